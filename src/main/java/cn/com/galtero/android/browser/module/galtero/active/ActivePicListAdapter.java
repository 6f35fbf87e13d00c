/*
 * Lists activity pictures: each row is an image with its description below. The image is sized to
 * the screen width minus a margin, at a 3:2 ratio. The list given to the constructor backs the
 * count, the items and the rows. One layout params object is computed in the constructor and
 * shared by every inflated image. Descriptions pass through SmileyParser.replace before being set.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class ActivePicListAdapter extends BaseDataAdapter<ImageItem> {

	private static final String TAG = ActivePicListAdapter.class.getSimpleName();
	
	/**
	 * Held by reference; a null list gives a count of 0 and rows that are left as inflated.
	 */
	private List<ImageItem> list = null;
	private SmileyParser mSmileyParser = null;
	private int width;//图片的宽
	private int heigh;//图片的高
	private int marginBottom;
	/**
	 * One params object shared by every row's image, built in getImageWidthHeight.
	 */
	LinearLayout.LayoutParams layoutParams;//图片参数
	
	/**
	 * 构造
	 * @param context
	 * @param list
	 */
	public ActivePicListAdapter(Context context, List<ImageItem> list) {
		super(context);
		this.list = list;
		marginBottom = context.getResources().getDimensionPixelSize(R.dimen.margin10);
		mSmileyParser = new SmileyParser(context);
		// Must run in the constructor so layoutParams exists before the first getView.
		getImageWidthHeight(mContext);
	}

	@Override
	public int getCount() {
		return (null != list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position must lie within the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Width is the screen width less margin20; height is width / 3 * 2 in integer steps, e.g. 1040
	 * px wide gives 346 * 2 = 692 px.
	 */
	private void getImageWidthHeight(Context context) {
		int screenWidth = Env.screenWidth;
		int picsWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.margin20);//图片的宽度
		width = picsWidth;
		heigh = (width / 3) * 2;//图片的高
		layoutParams = new LinearLayout.LayoutParams(width,heigh);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_active_pics_list_item_layout, null);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivLogo.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the recycled image so the previous row's picture is not left in place before
			// the new load.
			holder.ivLogo.setImageBitmap(null);
			
		}
		// Positions outside the list return the view without binding.
		if (null == list || position >= list.size()) {
			return convertView;
		}
		
		
		ImageItem bean = list.get(position);
		if (null == bean) return convertView;
		// The image is made visible again for rows that have a path, since a recycled view may
		// have been hidden by an earlier row without one.
		if (!TextUtils.isEmpty(bean.getImagePath())) {
			holder.ivLogo.setVisibility(View.VISIBLE);
			ImageLoader.load(bean.getImagePath(),  holder.ivLogo, R.drawable.app_focus_defult, -1,null);
		}else {
			holder.ivLogo.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getDescription())) {
			holder.tvContent.setText(mSmileyParser.replace(bean.getDescription()));
		}else {
			// Set explicitly so a recycled row does not keep the old description.
			holder.tvContent.setText("");
		}
		
		
		return convertView;
	}
	
	/**
	 * Image and text of one row, found once at inflation and reused through the view tag.
	 */
	class ViewHolder{
		ImageView ivLogo;
		TextView tvContent;
	}

}
