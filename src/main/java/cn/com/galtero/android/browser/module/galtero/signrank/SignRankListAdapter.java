/*
 * Turns the base adapter's list of ReceivedPraise items into ranking rows showing avatar,
 * nickname, formatted time and a rank label. Rows are recycled: a ViewHolder with the four child
 * views is stored in the row's tag when it is first inflated and reused after that. The rank label
 * comes only from the row's position in the data, so the data's order decides the ranking shown.
 */
package cn.com.galtero.android.browser.module.galtero.signrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.model.ReceivedPraise;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

/**
 * 签到排行榜 列表适配器
 *
 */
public class SignRankListAdapter extends BaseDataAdapter<ReceivedPraise> {

    private static final String TAG = SignRankListAdapter.class.getSimpleName();

    private SmileyParser mSmileyParser = null;
    /** 页面类型：今日签到 or 累计签到*/
    private int type = SignRankingFragment.TYPE_SIGN_TODAY;

    /**
     * Without a list view or type argument, type keeps its default of TYPE_SIGN_TODAY.
     */
    public SignRankListAdapter(Context mCtx) {
        super(mCtx);
        mSmileyParser = new SmileyParser(mCtx);
    }
    
    public SignRankListAdapter(Context mCtx, ListView listView, int type) {
        super(mCtx, listView);
        mSmileyParser = new SmileyParser(mCtx);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sign_ranking_item, null);
            holder.avatarIV = (CircularImage) convertView.findViewById(R.id.sign_user_avator);
            holder.nickNameTV = (TextView) convertView.findViewById(R.id.sign_username);
            holder.signTimeTV = (TextView) convertView.findViewById(R.id.sign_time);
            holder.rankNumTV = (TextView) convertView.findViewById(R.id.ranking_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous user's avatar, so it is cleared before the
            // new image loads in.
            holder.avatarIV.setImageBitmap(null);
        }
        final ReceivedPraise data = getData(position);
        // The avatar URL is built from the user id with a 100 by 100 size.
        ImageLoader.load(AccountUtils.pieceAvatarUrl(data.getUserId(), 100, 100), holder.avatarIV, null, null);
        holder.nickNameTV.setText(data.getNickName());
        holder.signTimeTV.setText(TimeUtils.getTimeStringForTalkingRecord(data.getPraiseTime()));
        // The position is 0-based and the rank is 1-based, so row position 4 shows "5".
        final String rank = String.valueOf(position + 1);
        // The first three positions get a medal label in place of a number. Every position from 3
        // onward shows the numeric rank.
        switch (position) {
        case 0:
            // 1
            holder.rankNumTV.setText("金");
            break;
        case 1:
            // 2
            holder.rankNumTV.setText("银");
            break;
        case 2:
            // 3
            holder.rankNumTV.setText("铜");
            break;
        default:
            holder.rankNumTV.setText(rank);
            break;
        }
        return convertView;
    }

    /**
     * Built once for each inflated row, so findViewById is not repeated when the row is recycled.
     */
    class ViewHolder {
        /** 头像 */
        CircularImage avatarIV;
        /** 昵称  */
        TextView nickNameTV;
        /** 今日签到 OR 累计签到排行 */
        TextView signTimeTV;
        /** 排名（第几行） */
        TextView rankNumTV;

    }

}
