/*
 * Binds the ten smiley texts of the message boards to their ten face images through the
 * SmileyParser constructor.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

import cn.com.galtero.android.browser.R;

/**
 * 留言表情解析: the ten smiley texts of R.array.default_txt_smiley_texts, shown as the face201 to
 * face210 images of the message boards.
 */
public class LeaveMessageSmileyParser extends SmileyParser {

	/**
	 * Ten ids, listed from face201 to face210 in the order the class comment pairs with the ten
	 * texts.
	 */
	private static final int[] FACE_RES_IDS = { R.drawable.face201_2x, R.drawable.face202_2x,
			R.drawable.face203_2x, R.drawable.face204_2x, R.drawable.face205_2x,
			R.drawable.face206_2x, R.drawable.face207_2x, R.drawable.face208_2x,
			R.drawable.face209_2x, R.drawable.face210_2x };

	public LeaveMessageSmileyParser(Context context) {
		super(context, R.array.default_txt_smiley_texts, FACE_RES_IDS);
	}
}
