/*
 * Turns each brace-wrapped code from {201} to {210} in a string into a text emoticon followed by a
 * space and leaves other text unchanged; a null string throws.
 */
package cn.com.galtero.android.browser.utils;

/**
 * 表情转义
 */
public class SmilyTxtUtil {
	
	public static String parse(String txt){
		return txt
		.replace("{201}", "(≧▽≦) ")
		.replace("{202}", "(-_-メ) ")
		.replace("{203}", "(⊙﹏⊙)b ")
		.replace("{204}", "(#‵′)凸 ")
		.replace("{205}", "(ー_ー) ")
		.replace("{206}", "ｂ(≧▽≦)ｄ ")
		.replace("{207}", "(╬￣皿￣) ")
		.replace("{208}", "m(_ _)m ")
		.replace("{209}", "(＞︿＜) ")
		.replace("{210}", "╮(╯3╰)╭ ");
	}
}
