/*
 * Event that carries a forum whose pid is the given forum id, or an empty forum when made without
 * one.
 */
package cn.com.galtero.android.browser.module.bbs.event;

import cn.com.galtero.android.browser.model.Forum;

/**
 * 论坛页面，通知论坛收藏状态变更的事件
 */
public class BBSFormCollectEvent {
    public Forum forum;

    public BBSFormCollectEvent(String forumId) {
        this.forum = new Forum();
        forum.setPid(forumId);
    }

    public BBSFormCollectEvent() {
    }
}
