package cn.com.galtero.android.browser.service.collect;

/**
 * 收藏项（CollectService 的参数与返回）
 */
public class Collect {
}
