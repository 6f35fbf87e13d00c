/*
 * Serializable holder for one province: its id, name, index letter and list of City objects, with
 * the string fields starting empty.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {

	// [{"provId":11,"provName":"北京","letter":"b"},
	private String provId = "";			//省份ID

	private String provName = "";			//省份名称

	private String letter = "";				//索引字母
	
	/**
	 * Null until setCitys is called; toString reports a size of 0 in that case instead of failing.
	 */
	private List<City> citys = null;

	
	//==============================================================
	//                      get / set
	//==============================================================
	public List<City> getCitys() {
		return citys;
	}

	public void setCitys(List<City> citys) {
		this.citys = citys;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public String toString() {
		// Produces one line ending in a newline, e.g. "ProvName: X, citys.size: 3"; the id and
		// letter are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("ProvName: " + getProvName()).append(
				", citys.size: " + (getCitys() == null ? 0 : getCitys().size())).append("\n");
				
		return sb.toString();
	}

	public String getProvId() {
		return provId;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

}
