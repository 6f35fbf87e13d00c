/*
 * Adapts a list of forum posts to rows showing author, view and reply counts, a recommend or pick
 * badge, a time and a title that ends in a picture icon when the post has images. The type given
 * at construction decides the time shown: last reply time for TYPE_REPLY, creation time for
 * TYPE_CREATE. Any other type leaves the time text the recycled row already had. resetData
 * replaces the contents but does not notify the list, so callers must call notifyDataSetChanged
 * themselves.
 */
package cn.com.galtero.android.browser.module.galtero.clubbbs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PublishPostBean;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubPostAdapter extends BaseAdapter{

    private static String TAG = ClubPostAdapter.class.getSimpleName();
    public static int TYPE_REPLY = 0;
    public static int TYPE_CREATE = 1;
    private Context    mContext = null;
	private List<PublishPostBean> mData = null;
	private int type = -1;
    
    public ClubPostAdapter(Context mCtx, int type) {
        mContext = mCtx;
        mData = new ArrayList<PublishPostBean>();
        this.type = type;
    }
    
    /**
     * Elements are copied into the adapter's own list, so later changes to the caller's list do
     * not show; passing null makes addAll throw a NullPointerException.
     */
    public void resetData(List<PublishPostBean> list) {
        if (mData != null) {
            mData.clear();
            mData.addAll(list);
        }
    }
    
	@Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

	@Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        // New rows cache their child views in a Holder set as the tag; recycled rows read it back
        // and skip the findViewById lookups.
        if (convertView == null) { 
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_club_bbs_item, null);
            mHolder.authorTV = (TextView) convertView.findViewById(R.id.club_bbs_item_author);
            mHolder.picIV = (ImageView) convertView.findViewById(R.id.club_bbs_item_ispic);
            mHolder.readTV = (TextView) convertView.findViewById(R.id.club_bbs_item_reply);
            mHolder.timeTV = (TextView) convertView.findViewById(R.id.club_bbs_item_time);
            mHolder.titleTV = (TextView) convertView.findViewById(R.id.club_bbs_item_title);
            mHolder.tagIV = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        if (mData != null && position < mData.size()) {
            PublishPostBean bean = mData.get(position);
            mHolder.authorTV.setText(bean.getNickName());
            mHolder.readTV.setText(bean.getViewCount() + "阅/" + bean.getReplyCount() + "回");
            // Recommend wins over pick when both are set; INVISIBLE rather than GONE keeps the
            // badge's space, so titles stay aligned across rows.
            if (bean.isRecommend()) {
            	mHolder.tagIV.setImageResource(R.drawable.bbs_recommend0);
            	mHolder.tagIV.setVisibility(View.VISIBLE);
            } else if (bean.isPick()) {
            	mHolder.tagIV.setImageResource(R.drawable.bbs_jinghua);
            	mHolder.tagIV.setVisibility(View.VISIBLE);
            } else {
            	mHolder.tagIV.setVisibility(View.INVISIBLE);
            }
            if (type == TYPE_REPLY) {
                mHolder.timeTV.setText(TimeUtils.getTimeStr(bean.getLastPost()));
            } else if (type == TYPE_CREATE) {
                mHolder.timeTV.setText(TimeUtils.getTimeStr(bean.getCreatTime()));
            }

            String tilte = HTMLSpirit.ReplaceSpecialchar(bean.getTitle());
            // For a title "abc" (length 3) the text is "abc ## " (length 7); the span runs from 4
            // to 3 + 3 = 6, so the image replaces "##" with one space on each side.
            SpannableString spannable = new SpannableString(tilte + " ## ");
            ImageSpan imageSpan = new ImageSpan(mContext,R.drawable.bbs_have_image,ImageSpan.ALIGN_BASELINE);
            spannable.setSpan(imageSpan,tilte.length()+1,tilte.length()+" ##".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The spannable is built for every row but used only for posts with pictures; other
            // rows get the plain cleaned title.
            if(bean.isPic()){
                mHolder.titleTV.setText(spannable);
            }else{
                mHolder.titleTV.setText(tilte);
            }
        }
        return convertView;
    }
    
    class Holder {
        TextView titleTV;
        TextView authorTV;
        TextView readTV;
        TextView timeTV;
        ImageView picIV;
        ImageView tagIV;
    }
}
