package cn.com.galtero.android.browser.Custom;

public class ClubContants {
}
