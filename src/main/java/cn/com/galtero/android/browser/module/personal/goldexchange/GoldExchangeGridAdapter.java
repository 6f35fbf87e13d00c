/*
 * Binds GoodsItem entries into square grid cells with picture, name, cost and a buy button, and
 * handles taps on that button. Both constructors cast the context to GoldExchangeActivity, so the
 * adapter works only inside that activity. A tap sends logged-out users to login. Otherwise it
 * compares the activity's coin balance with the item cost and either opens
 * ExchangeDetailTypInActivity with the item or asks the activity to show the shortfall dialog.
 */
package cn.com.galtero.android.browser.module.personal.goldexchange;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GoodsItem;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoldExchangeGridAdapter extends BaseDataAdapter<GoodsItem>{
	private static final String TAG = GoldExchangeGridAdapter.class.getSimpleName();
	/**
	 * Any context other than GoldExchangeActivity makes the cast throw ClassCastException.
	 */
	private GoldExchangeActivity context = null;
	
	/**
	 * Only the grid constructor sets these placeholder options; the single-argument constructor
	 * leaves them null.
	 */
	private DisplayImageOptions options;
	public GoldExchangeGridAdapter(Context mCtx) {
		super(mCtx);
		context = (GoldExchangeActivity)mCtx;
	}
	
	public GoldExchangeGridAdapter(Context mCtx, GridView gridView) {
		super(mCtx, gridView);
		context = (GoldExchangeActivity)mCtx;
		options = ImageLoaderUtils.newOptionInstance(R.drawable.app_list_thumb_default);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.galtero_goldexchange_item_layout, null);
			holder.picIV = (ImageView)convertView.findViewById(R.id.gift_item_pic);
			holder.titleTV = (TextView)convertView.findViewById(R.id.gift_item_name);
			holder.coinTV = (TextView)convertView.findViewById(R.id.gift_coin_cost);
			holder.stateTV = (TextView)convertView.findViewById(R.id.gift_confirm);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		    // A recycled cell is reset to the placeholder so the previous item's picture does not
		    // stay visible; an empty URL keeps the placeholder.
		    holder.picIV.setImageResource(R.drawable.app_list_thumb_default);
		}
		// Two columns with a 30dp total margin; e.g. a 1080 px screen at density 3 gives (1080 -
		// 90) / 2 = 495 px for a square picture.
		int width = (Env.screenWidth - DisplayUtils.dip2px(mContext, 30))/2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
		holder.picIV.setLayoutParams(lp);
		final GoodsItem item = getData(position);
		if (item != null) {
			String url = item.getImg();
			Logs.d(TAG, position + " url: " + url);
			if (! TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, holder.picIV, options);
			}
			holder.titleTV.setText(item.getName());
			holder.coinTV.setText(""+item.getCost());
			// State 0 gives an enabled buy button; any other state disables it and shows the
			// out-of-stock text.
			if (item.getState() == 0) { // 还可以兑奖
				holder.stateTV.setEnabled(true);
				holder.stateTV.setText(R.string.gold_change);
			} else {
				holder.stateTV.setEnabled(false);
				holder.stateTV.setText(R.string.out_of_store);
			}
			
			// The listener is replaced on every bind so it captures this position's item, not the
			// one the recycled cell showed before.
			holder.stateTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (!AccountUtils.isLogin(mContext)) {
							IntentUtils.startLogingActivity(context, null);
						} else {
							
							int total = 0 ;
							// Missing coin info counts as a balance of 0, so any item with a
							// positive cost leads to the shortfall dialog.
							if (context.mCoinInfo == null) {
								total = 0;
							} else {
								total = context.mCoinInfo.getGoldCount();
							}
							if (total >= item.getCost()){
								Logs.d(TAG, "买的起");
							Intent intent = new Intent(mContext, ExchangeDetailTypInActivity.class);
							intent.putExtra("bean", item);
							IntentUtils.startActivity(context, intent);
							
							} else {
								Logs.d(TAG, "买不起");
								// The shortfall is the cost minus the balance; e.g. balance 30 and
								// cost 100 shows 70.
								context.showExchangeTipDialog(Math.abs(total - item.getCost()));
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						
					}
				}
			});
		}
		return convertView;
	}
	
	class Holder {
		ImageView picIV;
		TextView titleTV;
		TextView coinTV;
		TextView stateTV;
	}
}
