/*
 * Contract for checking, adding, cancelling and listing collected items by int id, some overloads
 * also taking a forum id. Items are added or cancelled singly or as lists, and synchro
 * synchronizes them.
 */
package cn.com.galtero.android.browser.service.collect;

import java.util.List;

public interface CollectService {
	/**
	 * 判断是否收藏
	 */
	public boolean isCollect(String forumId, int id);

	/**
	 * 判断是否收藏
	 */
	public boolean isCollect(int id);

	/**
	 * 收藏
	 */
	public void collect(Collect collect);

	/**
	 * 收藏
	 */
	public void collect(List<Collect> collects);
	
	/**
	 * 收藏
	 */
	public void collect(int id, String digest, String forumId, String forumName);

	/**
	 * 取消收藏
	 */
	public void cancel(String forumId, int id);

	/**
	 * 取消收藏
	 */
	public void cancel(Collect collect);

	/**
	 * 取消收藏
	 */
	public void cancel(List<Collect> collect);

	/**
	 * 获取收藏列表
	 */
	public List<Collect> getCollectList(int id);

	/**
	 * 同步
	 */
	public void synchro();

}
