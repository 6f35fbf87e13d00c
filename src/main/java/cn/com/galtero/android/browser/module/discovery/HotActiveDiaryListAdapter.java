/*
 * Renders a list of HotActiveDiary entries as rows with title, club label, nickname, publish time
 * and up to three thumbnails, and turns taps on the club label or nickname into navigation. The
 * constructor works out one thumbnail size from the screen width. getView reuses rows through a
 * ViewHolder stored in the view tag and applies that size only when a row is first inflated. The
 * context must be an Activity, because both click handlers cast it to start the next screen.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.HotActiveDiary;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.List;

public class HotActiveDiaryListAdapter extends BaseDataAdapter<HotActiveDiary> {

	private static final String TAG = HotActiveDiaryListAdapter.class.getSimpleName();

	private Context context;

	private List<HotActiveDiary> data;

	private ImageLoaderConfig imageLoaderConfig;

	public HotActiveDiaryListAdapter(Context context, List<HotActiveDiary> data) {
		super(context, data);
		this.context = context;
		this.data = data;
		// Every thumbnail load shares this config, so all three slots fall back to the same
		// default drawable.
		imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_list_thumb_default).build();

		// Must run before any getView call, since width and heigh feed the layout params of newly
		// inflated rows.
		getImageWidthHeight(context);
	}

	public int getCount() {
		// A null list yields zero rows instead of failing.
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Ids are row positions, not entry ids, so they change when the list changes.
		return position;
	}

	private int width;
	private int heigh;

	/**
	 * Three thumbnails share the screen width minus margin50 and keep a 3:2 ratio. For example,
	 * 1080 px minus 150 px gives 930 and a width of 310; heigh is 310/3 = 103, times 2 = 206,
	 * because integer division truncates before the multiply.
	 */
	private void getImageWidthHeight(Context context) {
		int picsWidth = Env.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.margin50);
		width = picsWidth / 3;
		heigh = width / 3 * 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.discovery_hot_active_diary_list_item, null);
			holder.textViewDiaryName = (TextView) convertView.findViewById(R.id.textView_diary_name);
			holder.textViewClubName = (TextView) convertView.findViewById(R.id.textView_club_name);
			holder.textviewNickname = (TextView) convertView.findViewById(R.id.textview_nickname);
			holder.textviewTime = (TextView) convertView.findViewById(R.id.textview_time);
			holder.llayoutImages = (LinearLayout) convertView.findViewById(R.id.llayout_images);
			holder.imageviewImg1 = (ImageView) convertView.findViewById(R.id.imageview_img1);
			holder.imageviewImg2 = (ImageView) convertView.findViewById(R.id.imageview_img2);
			holder.imageviewImg3 = (ImageView) convertView.findViewById(R.id.imageview_img3);

			// One params object is shared by all three image views. Recycled rows keep it, so a
			// size change only affects newly inflated rows.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
			holder.imageviewImg1.setLayoutParams(params);
			holder.imageviewImg2.setLayoutParams(params);
			holder.imageviewImg3.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.textViewClubName.setVisibility(View.VISIBLE);
		}

		// For an out-of-range position the row is returned without rebinding, so a recycled row
		// keeps its previous content.
		if (data != null && position < data.size()) {
			final HotActiveDiary hotActiveDiary = data.get(position);

			holder.textViewDiaryName.setText(hotActiveDiary.getTitle());
			holder.textViewClubName.setText("--来自" + hotActiveDiary.getClubName());
			holder.textviewNickname.setText(hotActiveDiary.getNickName());
			holder.textviewTime.setText(TimeUtils.getTimeStr(hotActiveDiary.getPubTime()));
			// An image slot whose URL is null or empty is hidden, so a row shows from zero to
			// three thumbnails. The explicit VISIBLE branch is needed because a recycled row may
			// have hidden the slot for an earlier entry.
			if (TextUtils.isEmpty(hotActiveDiary.getImage1())) {
				holder.imageviewImg1.setVisibility(View.GONE);
			} else {
				holder.imageviewImg1.setVisibility(View.VISIBLE);
				ImageLoader.load(hotActiveDiary.getImage1(), holder.imageviewImg1, imageLoaderConfig, null);
			}
			if (TextUtils.isEmpty(hotActiveDiary.getImage2())) {
				holder.imageviewImg2.setVisibility(View.GONE);
			} else {
				holder.imageviewImg2.setVisibility(View.VISIBLE);
				ImageLoader.load(hotActiveDiary.getImage2(), holder.imageviewImg2, imageLoaderConfig, null);
			}
			if (TextUtils.isEmpty(hotActiveDiary.getImage3())) {
				holder.imageviewImg3.setVisibility(View.GONE);
			} else {
				holder.imageviewImg3.setVisibility(View.VISIBLE);
				ImageLoader.load(hotActiveDiary.getImage3(), holder.imageviewImg3, imageLoaderConfig, null);
			}

			// Listeners are replaced on every bind and capture the final entry, so a recycled row
			// opens the entry it currently shows.
			holder.textViewClubName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The club screen gets only id, club name and nickname, copied from the diary
					// entry into a new GalteRo.
					GalteRo galteRo = new GalteRo();
					galteRo.setClubId(hotActiveDiary.getClubId());
					galteRo.setClubName(hotActiveDiary.getClubName());
					galteRo.setUserNickName(hotActiveDiary.getNickName());
					bundle.putSerializable("club", galteRo);
					IntentUtils.startActivity((Activity) context, ClubInfoAndNewsActivity.class, bundle);
				}
			});

			holder.textviewNickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The user id is turned into a String by concatenation, so the receiver reads
					// it with getString.
					bundle.putString("userId", "" + hotActiveDiary.getUserId());
					bundle.putString("nickName", hotActiveDiary.getNickName());
					IntentUtils.startActivity((Activity) context, OthersHomeActivity.class, bundle);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row so rebinding skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView textViewDiaryName;
		TextView textViewClubName;
		TextView textviewNickname;
		TextView textviewTime;
		LinearLayout llayoutImages;
		ImageView imageviewImg1;
		ImageView imageviewImg2;
		ImageView imageviewImg3;
	}
}
