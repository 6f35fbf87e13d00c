/*
 * Holds only the name of an item's section, which stays null until setSection is called.
 */
package cn.com.galtero.android.common.widget.sectionlist;

/**
 * 分组列表的一项: section 为所属分组的名称(如首字母).
 */
public class SectionListItem {

	private String section;

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
