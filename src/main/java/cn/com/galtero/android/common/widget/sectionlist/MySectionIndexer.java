/*
 * Maps sections to list positions and back, using per-section item counts. The constructor turns
 * the counts into running start positions, and position lookups binary-search those starts.
 */
package cn.com.galtero.android.common.widget.sectionlist;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 由各分组名称和每组条数得到分组与位置的对应关系.
 * 例: sections [A,B,C], counts [2,1,2] → 分组起始位置 [0,2,3], 共 5 项.
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		// There is one start per count. Counts must not be negative, or the starts stop being
		// sorted and binarySearch no longer gives a defined result.
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		// Total of all counts; a position at or past it belongs to no section.
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * 分组的第一项的位置; 分组不存在时返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// The bounds check uses mSections, so sections and counts must have the same length.
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	/**
	 * 位置所在的分组; 位置越界时返回 -1
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);
		// 不在起始位置时 binarySearch 返回 -(插入点)-1, 所在分组为插入点的前一个;
		// 有空分组时起始位置重复, 取最后一个
		if (index < 0) {
			// With starts [0,2,3], position 1 gets -2 from binarySearch and so falls in section 0.
			return -index - 2;
		}
		// Counts [2,0,1] give starts [0,2,2]. Position 2 may hit index 1 or 2, and this loop
		// always ends at 2, the non-empty section.
		while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
			index++;
		}
		return index;
	}
}
