/*
 * Read-only string source for WheelView. A null list counts as empty, and an out-of-range index
 * gives null, which WheelView skips when drawing.
 */
package cn.com.galtero.android.common.widget.wheel;

import java.util.List;

/**
 * 以字符串列表为内容的滚轮 adapter
 */
public class AbStringWheelAdapter {

	private final List<String> mItems;

	public AbStringWheelAdapter(List<String> items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems == null ? 0 : mItems.size();
	}

	/**
	 * 第 index 项, 越界时返回 null
	 */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return mItems.get(index);
	}
}
