/*
 * Supplies the guide pages to the ViewPager: each page inflates an item layout and decodes the
 * drawable resource at its position into the image view. Only the last page shows the end text
 * view. Tapping it clears the first-run flag and opens either the city-switch screen, when no
 * province/city is stored, or the launcher, then finishes the host. The context must be an
 * Activity, because the click handler casts it to finish it.
 */
package cn.com.galtero.android.browser.module.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

public class AppGuideAdapter extends PagerAdapter {

	/**
	 * These three fields are overwritten on every instantiateItem call, so they refer only to the
	 * most recently created page.
	 */
	private RecyclingImageView imageView;
	private TextView endGuid;
	private Context context;
	private RelativeLayout layout = null;
	private List<Integer> list;
	
	public AppGuideAdapter(Context context, List<Integer> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// Returns null rather than a page for an empty list or an out-of-range position.
		if(null == list || list.isEmpty() || position >= list.size()){
			return null;
		}
		layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.app_guide_viewpager_item, null);
		imageView = (RecyclingImageView) layout.findViewById(R.id.app_guide_img);
		endGuid = (TextView) layout.findViewById(R.id.app_guide_end);
		imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), list.get(position)));
		// Only the final page gets the visible end view and its click handler; earlier pages keep
		// the layout's default visibility.
		if(position == list.size() - 1){
			endGuid.setVisibility(View.VISIBLE);
			endGuid.setOnClickListener(clickListener);
		}
		((ViewPager) view).addView(layout);
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		return layout;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page when notifyDataSetChanged is
		// called.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The flag is cleared before navigating so the guide is not shown again; the log line
			// reads it back afterwards.
			Utility.setFirstInOff(context);
			Logs.e("AppGuide", "isFirstIn: " + Utility.isFirstIn(context));
			if(TextUtils.isEmpty(Utility.getLocationProCity(context))){
				Intent intent = new Intent();
				// Extra "from" with value 1 is passed only on the city-switch route.
				intent.putExtra("from", 1);
				intent.setClass(context, CitySwitchWithAutoActivity.class);
				IntentUtils.startActivity(context, intent);
				((Activity)context).finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(context, NewLauncherActivity.class);
				IntentUtils.startActivity(context, intent);
				((Activity)context).finish();
			}
		}
	};
	
}
