/*
 * Holds the custom JPush message permission name as a constant.
 */
package cn.com.galtero.android.browser;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.galtero.android.browser.permission.JPUSH_MESSAGE";
  }
}
