/*
 * Shows a popup, sized MATCH_PARENT both ways, with two linked wheels. The first wheel lists car
 * brands read from the bundled "bbs.config" forum tree. The second lists the series under
 * whichever brand is currently chosen. The constructor inflates the layout, then runs initView,
 * initData and setListener in that order, because initData puts adapters on the wheels that
 * initView looks up. Turning the brand wheel refills the series list through refreshCitys. A click
 * anywhere on the root view reports the current brand and series to the listener, then dismisses
 * the popup.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.BBSPosthelper;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.wheel.AbOnWheelChangedListener;
import cn.com.galtero.android.common.widget.wheel.AbStringWheelAdapter;
import cn.com.galtero.android.common.widget.wheel.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择车系
 */
public class SelectCarseriesPopwindow {

	private Context context;
	private List<Forum> carBrands;
	private List<Forum> carSerials;
	private Forum selectedCarbrand;
	private Forum selectedCarSerial;
	/**
	 * Display strings that back the two wheel adapters. carSerialList is cleared and refilled in
	 * place by refreshCitys rather than replaced.
	 */
	private List<String> carbrandList = new ArrayList<String>();
	private List<String> carSerialList = new ArrayList<String>();

	public PopupWindow popupWindow;

	private WheelView wheelViewBrand;
	private WheelView wheelviewSeries;
	public View view;
	private OnselectCarseriesListener onselectCarseriesListener;

	private AbStringWheelAdapter carbrandAdapter;
	private AbStringWheelAdapter carseriesAdapter;

	public interface OnselectCarseriesListener {
		public void onSelectComplete(Forum carBrand, Forum carSerial);
	}

	public SelectCarseriesPopwindow(Context context) {
		this.context = context;
		view = null;
		view = LayoutInflater.from(context).inflate(R.layout.popwindow_select_area_layout, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The popup is given a background drawable so that the outside-touch setting applied in
		// showAsDropDown can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.pop_anim_bottom_up);
		initView();
		initData();
		setListener();
	}

	public void initView() {
		wheelViewBrand = (WheelView) view.findViewById(R.id.wheelview_province);
		wheelviewSeries = (WheelView) view.findViewById(R.id.wheelview_city);
		wheelViewBrand.setCenterSelectDrawable(context.getResources().getDrawable(R.drawable.wheel_center_bg));
		wheelviewSeries.setCenterSelectDrawable(context.getResources().getDrawable(R.drawable.wheel_center_bg));

		wheelViewBrand.setDrawCenterRect(true);
		wheelviewSeries.setDrawCenterRect(true);
		wheelViewBrand.setCyclic(false);
		wheelviewSeries.setCyclic(false);
		wheelViewBrand.setCurrentItem(0);
		wheelviewSeries.setCurrentItem(0);
		// Both bounds are inclusive, so 480 and 720 give size 25. A width of 1080 or 320 falls to
		// the else branch and gives 30.
		if (Env.screenWidth <= 720 && Env.screenWidth >= 480) {
			wheelViewBrand.setValueTextSize(25);
			wheelviewSeries.setValueTextSize(25);
		} else {
			wheelViewBrand.setValueTextSize(30);
			wheelviewSeries.setValueTextSize(30);
		}
	}

	public void setListener() {

		view.setOnClickListener(onClickListener);
	}

	public void initData() {
		initProvinceCitys();
		carbrandAdapter = new AbStringWheelAdapter(carbrandList);
		carseriesAdapter = new AbStringWheelAdapter(carSerialList);

		wheelViewBrand.setAdapter(carbrandAdapter);
		wheelviewSeries.setAdapter(carseriesAdapter);

		wheelViewBrand.addChangingListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The series wheel is reset to its first item before its list changes, so it does
				// not keep an index from the previous brand's list, which may be longer.
				wheelviewSeries.setCurrentItem(0);
				refreshCitys(newValue);
				// A fresh adapter wraps the same list object that refreshCitys just refilled, so
				// the wheel picks up the new entries.
				carseriesAdapter = new AbStringWheelAdapter(carSerialList);
				wheelviewSeries.setAdapter(carseriesAdapter);
			}
		});

		wheelviewSeries.addChangingListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// carSerials is the list of the brand chosen last, because refreshCitys reassigns
				// it on every brand change.
				selectedCarSerial = carSerials.get(newValue);
			}
		});

	}

	public void initProvinceCitys() {
		try {
			Forum mRootForum = BBSPosthelper.readForumJson(
					InternalConfigUtil.getJsonObjectByFile(context, "bbs.config"), new Forum(),
					BBSPosthelper.ROOT_LEVEL, null);
			// Brands are the children of the root's first child.
			carBrands = mRootForum.getChildren().get(0).getChildren();
			if (carBrands != null && carBrands.size() > 0) {
				selectedCarbrand = carBrands.get(0);
				for (Forum carBrand : carBrands) {
					// Each brand label is the second space-separated token of its pname, so "A B"
					// is shown as "B". A pname with no space throws, and the catch below ends the
					// loading with the lists only partly filled.
					carbrandList.add(carBrand.getPname().split(" ")[1]);
				}
				carSerials = carBrands.get(0).getChildren();
				if (carSerials != null && carSerials.size() > 0) {
					selectedCarSerial = carSerials.get(0);
					for (Forum carSerial : carSerials) {
						carSerialList.add(carSerial.getPname());
					}
				} else {
					selectedCarSerial = null;
				}
			}
		} catch (IOException e) {
			// On any failure the lists stay empty or partial and selectedCarbrand may stay null,
			// so a later click reports nothing and only dismisses.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * newValue is the brand wheel's new index into carBrands. The series selection becomes that
	 * brand's first series, or null when it has none.
	 */
	public void refreshCitys(int newValue) {
		carSerialList.clear();
		selectedCarbrand = carBrands.get(newValue);
		if (selectedCarbrand != null) {
			carSerials = selectedCarbrand.getChildren();
			if (carSerials != null && carSerials.size() > 0) {
				selectedCarSerial = carSerials.get(0);
				for (Forum carSerial : carSerials) {
					carSerialList.add(carSerial.getPname());
				}
			} else {
				selectedCarSerial = null;
			}
		}
	}

	/**
	 * The listener fires only once a brand exists. The series passed to it may be null.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedCarbrand != null && onselectCarseriesListener != null) {
				onselectCarseriesListener.onSelectComplete(selectedCarbrand, selectedCarSerial);
			}
			dismiss();
		}
	};

	public void showAsDropDown(View parent) {
		// The popup is shown below the anchor with no offset first. The focus and outside-touch
		// settings below are then applied through update().
		popupWindow.showAsDropDown(parent, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		// The context must be an Activity because of this cast; the constructor does not check it.
		SoftInputUtils.closedSoftInput((Activity) context);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public OnselectCarseriesListener getOnselectCarseriesListener() {
		return onselectCarseriesListener;
	}

	public void setOnselectCarseriesListener(OnselectCarseriesListener onselectCarseriesListener) {
		this.onselectCarseriesListener = onselectCarseriesListener;
	}

}
