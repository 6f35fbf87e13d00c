/*
 * Declares an adapter over MemberInfo for the member list, whose getView hands back the
 * convertView it receives unchanged.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.model.MemberInfo;

/**
 * 成员列表
 */
public class ClubMemberListAdapter extends BaseDataAdapter<MemberInfo> {
    public ClubMemberListAdapter(Context mCtx) {
        super(mCtx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
