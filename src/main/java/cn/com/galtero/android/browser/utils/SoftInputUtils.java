package cn.com.galtero.android.browser.utils;

public class SoftInputUtils {
}
