/*
 * Builds a star-rating view by inflating a layout with six ImageViews: slot 0 holds the hollow
 * star and slots 1 to 5 the filled one. The constructor inflates it once. setView then only
 * toggles visibility and returns the same View, so it can be called again to change the rating.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.com.galtero.android.browser.R;

public class StarView {
	ImageView imageView_0 = null;
	ImageView imageView_1 = null;
	ImageView imageView_2 = null;
	ImageView imageView_3 = null;
	ImageView imageView_4 = null;
	ImageView imageView_5 = null;
	View view = null;

	private Context context;

	public StarView(Context context, Drawable hollowStar, Drawable fillStar) {
		this.context = context;
		CreateStarView(hollowStar, fillStar);
	}

	/**
	 * Ratings 1 to 5 show that many filled stars, in slots 1 to n; any other value, such as 0, a
	 * negative number or 6, shows only the hollow star. For example, 3 shows slots 1, 2 and 3.
	 */
	public View setView(int starnum) {
		if (starnum == 1) {
			imageView_0.setVisibility(View.GONE);
			imageView_1.setVisibility(View.VISIBLE);
			imageView_2.setVisibility(View.GONE);
			imageView_3.setVisibility(View.GONE);
			imageView_4.setVisibility(View.GONE);
			imageView_5.setVisibility(View.GONE);
		} else if (starnum == 2) {
			imageView_0.setVisibility(View.GONE);
			imageView_1.setVisibility(View.VISIBLE);
			imageView_2.setVisibility(View.VISIBLE);
			imageView_3.setVisibility(View.GONE);
			imageView_4.setVisibility(View.GONE);
			imageView_5.setVisibility(View.GONE);
		} else if (starnum == 3) {
			imageView_0.setVisibility(View.GONE);
			imageView_1.setVisibility(View.VISIBLE);
			imageView_2.setVisibility(View.VISIBLE);
			imageView_3.setVisibility(View.VISIBLE);
			imageView_4.setVisibility(View.GONE);
			imageView_5.setVisibility(View.GONE);
		} else if (starnum == 4) {
			imageView_0.setVisibility(View.GONE);
			imageView_1.setVisibility(View.VISIBLE);
			imageView_2.setVisibility(View.VISIBLE);
			imageView_3.setVisibility(View.VISIBLE);
			imageView_4.setVisibility(View.VISIBLE);
			imageView_5.setVisibility(View.GONE);
		} else if (starnum == 5) {
			imageView_0.setVisibility(View.GONE);
			imageView_1.setVisibility(View.VISIBLE);
			imageView_2.setVisibility(View.VISIBLE);
			imageView_3.setVisibility(View.VISIBLE);
			imageView_4.setVisibility(View.VISIBLE);
			imageView_5.setVisibility(View.VISIBLE);
		} else {
			imageView_0.setVisibility(View.VISIBLE);
			imageView_1.setVisibility(View.GONE);
			imageView_2.setVisibility(View.GONE);
			imageView_3.setVisibility(View.GONE);
			imageView_4.setVisibility(View.GONE);
			imageView_5.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Also called by the constructor. Calling it again replaces view and all six slots, so a View
	 * returned earlier is no longer updated by setView.
	 */
	public View CreateStarView(Drawable hollowStar, Drawable fillStar) {
		try {
			// With a null parent the root's layout_ attributes are dropped, so the container it is
			// added to decides its size.
			view = LayoutInflater.from(context).inflate(R.layout.coustom_star_view_layout, null);
			imageView_0 = (ImageView) view.findViewById(R.id.imageview_0);
			imageView_1 = (ImageView) view.findViewById(R.id.imageview_1);
			imageView_2 = (ImageView) view.findViewById(R.id.imageview_2);
			imageView_3 = (ImageView) view.findViewById(R.id.imageview_3);
			imageView_4 = (ImageView) view.findViewById(R.id.imageview_4);
			imageView_5 = (ImageView) view.findViewById(R.id.imageview_5);
			// 设置星星
			imageView_0.setImageDrawable(hollowStar);
			imageView_1.setImageDrawable(fillStar);
			imageView_2.setImageDrawable(fillStar);
			imageView_3.setImageDrawable(fillStar);
			imageView_4.setImageDrawable(fillStar);
			imageView_5.setImageDrawable(fillStar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
