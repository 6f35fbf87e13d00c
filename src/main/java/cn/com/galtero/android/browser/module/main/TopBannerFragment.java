package cn.com.galtero.android.browser.module.main;

import cn.com.galtero.android.browser.BaseFragment;

/**
 * 带顶部标题栏（top_banner_*）的首页Tab页面基类
 */
public class TopBannerFragment extends BaseFragment {
}
