package cn.com.galtero.android.browser.module.bbs.event;

/**
 * 论坛关闭车系submenuFrament事件
 */
public class BBSCarSeriesCloseLayerEvent {

}
