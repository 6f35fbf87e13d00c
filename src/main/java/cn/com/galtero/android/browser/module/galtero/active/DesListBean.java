/*
 * Serializable holder for destinations already filled in: a count and the LocationResult list,
 * stored separately, so setting one never updates the other.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import cn.com.galtero.android.browser.model.LocationResult;

import java.io.Serializable;
import java.util.List;

public class DesListBean implements Serializable {

	private int count;// Int 已填写目的地数量
	private List<LocationResult> desList;// Json Array 已填写的目的地数据集合
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<LocationResult> getDesList() {
		return desList;
	}
	public void setDesList(List<LocationResult> desList) {
		this.desList = desList;
	}
	@Override
	public String toString() {
		return "DesListBean [count=" + count + ", desList=" + desList + "]";
	}
	
	
}
