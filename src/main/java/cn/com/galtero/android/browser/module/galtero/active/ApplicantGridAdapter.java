/*
 * Shows a grid of applicant avatars. getView reuses item views through a Holder, sizes each avatar
 * as a square from the screen width and loads an avatar URL built from the member's user id into a
 * CircularImage, with a default drawable until it loads.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class ApplicantGridAdapter extends BaseDataAdapter<MemberInfo>{

    private static final String TAG = ApplicantGridAdapter.class.getSimpleName();
	private List<MemberInfo> list = null;

	public ApplicantGridAdapter(Context mCtx, List<MemberInfo> bkList) {
		super(mCtx);
		this.list = bkList;
	}

	@Override
	public int getCount() {
		// A null list gives zero items.
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int width;
	private int heigh;
	
	// six square avatars share the remaining screen width
	private void getImageWidthHeight(Context context) {
        // Example: on a 1080-pixel screen with a 120-pixel margin, each avatar is (1080 - 120) / 6
        // = 160 pixels square; integer division drops any remainder.
        int picsWidth = Env.screenWidth
                - context.getResources().getDimensionPixelSize(R.dimen.margin180);
        width = picsWidth / 6;
        heigh = width;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_applicant_grid_item_layout, null);
			holder.ivLogo = (CircularImage) convertView.findViewById(R.id.iv_logo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A reused view is cleared first so the previous member's avatar does not show while
			// the new one loads.
			holder.ivLogo.setImageBitmap(null);
		}
		
		// Recomputed on every bind, so a change in Env.screenWidth applies to the next view shown.
		getImageWidthHeight(mContext);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, heigh);
        holder.ivLogo.setLayoutParams(layoutParams);
        
		// A missing position or null member leaves the cleared cell without an avatar.
		if(null != list && position < list.size()) {
			MemberInfo bean = list.get(position);
			if(bean != null) {
				ImageLoader.load(
						AccountUtils.pieceAvatarUrl("" + bean.getUserId()),
						holder.ivLogo,
						R.drawable.app_member_avatar_default_rectangle,
						-1, null);
			}
		}

		return convertView;
	}
	
	class Holder {
		CircularImage ivLogo;
	}
}
