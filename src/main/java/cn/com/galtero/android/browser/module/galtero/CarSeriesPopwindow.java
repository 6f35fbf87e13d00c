/*
 * Shows a full-screen popup for picking a car brand and then one of its series: a brand list with
 * an alphabet index, plus a sliding layer that holds the series list. The constructor reads brands
 * through CarSeriesHelper, inflates the layout, wires views in initView and then binds brands in
 * setDisplayCarBrandData, so views exist before data is bound. Tapping a brand opens the layer and
 * requests its series over HTTP; the callback parses JSON and ends in loadSuccess or loadFailure,
 * which drive the LoadView states and the series adapter. Tapping a series hands the selected
 * brand and that series to the registered listener. The click listener, loader and display methods
 * share currentPosition, lastPosition, selectedCarbrand, carBrandList and carSerialListB.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.module.bbs.BBSPosthelper;
import cn.com.galtero.android.browser.module.bbs.event.BBSCarSeriesCloseLayerEvent;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.LoadView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系选择
 * 
 * */
public class CarSeriesPopwindow {

	/**
	 * Log tag passed to Logs calls in this class.
	 */
	private static final String TAG = CarSeriesPopwindow.class.getSimpleName();

	/** 弹出框 */
	private PopupWindow popupWindow;
	/**
	 * Activity that supplies layout inflaters and is passed to the helpers, adapters, HTTP calls
	 * and toasts.
	 */
	private Activity context;
	/** 品牌列表 */
	private PinnedHeaderListView carBrandListView;
	/** 车系列表 */
	private PinnedHeaderListView carSerialListView;

	/**
	 * Sliding layer that holds the series list; whether it is open decides if a brand tap loads
	 * series or closes the layer.
	 */
	private SlidingLayer carSerialLayout;

	/** 全局data list */
	private List<CarBrand.CarBrandB> carBrandList;

	/**
	 * Letter index beside the brand list; setDisplayCarBrandData binds it with the listener field
	 * so a letter jumps to its brand section.
	 */
	private AlphabetListView alphabet;
	/** 品牌列表adapter和车系列表adapter */
	private PopBBSCarSeriesBrandSectionListAdapter carBrandAdapter;
	private PopCarSerialListSectionListViewAdapter carSerialAdapter;

	/**
	 * Distinct brand letters, rebuilt from carBrandList by setDisplayCarBrandData.
	 */
	private List<String> alphabetList;
	/**
	 * Series bound to the series list; a series tap indexes it directly by the row position.
	 */
	private ArrayList<CarSerialList.CarSerialListB> carSerialListB;
	/** 车系加载页面loadView */
	private LoadView carSerialLoadView;

	/** 车系列表的后退按键 */
	private ImageView carSerialBack;

	/**
	 * 当前保存的位置
	 * */
	private int currentPosition = -1;
	/**
	 * 上次保存的位置
	 * */
	private int lastPosition = -2;

	/**
	 * Receives the chosen brand and series; series taps do nothing while it is null.
	 */
	private OnCarserisePopWindowFloatingLayerItemClickListener onPopWindowFloatingLayerItemClickListener;

	public interface OnCarserisePopWindowFloatingLayerItemClickListener {
		void onItemClick(CarBrand.CarBrandB brand, CarSerialList.CarSerialListB seires);
	}

	public OnCarserisePopWindowFloatingLayerItemClickListener getOnPopWindowFloatingLayerItemClickListener() {
		return onPopWindowFloatingLayerItemClickListener;
	}

	public void setOnPopWindowFloatingLayerItemClickListener(
			OnCarserisePopWindowFloatingLayerItemClickListener onPopWindowFloatingLayerItemClickListener) {
		this.onPopWindowFloatingLayerItemClickListener = onPopWindowFloatingLayerItemClickListener;
	}

	/**
	 * 当前选择的品牌
	 * */
	private CarBrand.CarBrandB selectedCarbrand = null;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the series back arrow is handled, and it only closes a layer that is already
			// open.
			if (v.getId() == R.id.bbs_carseries_serial_back) {
				if (carSerialLayout != null && carSerialLayout.isOpened()) {
					carSerialLayout.closeLayer(true);
				}
			}
		}
	};

	/**
	 * Both lists share this listener and are told apart by comparing the parent view by identity.
	 */
	private AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Example, with currentPosition starting at -1 and lastPosition at -2 so a first tap
			// never counts as a repeat: tap row 3 with the layer closed and it loads row 3; tap
			// row 5 while open and it loads row 5; tap row 5 again and the layer closes.
			// lastPosition is updated only after the branch is chosen.
			if (parent == carBrandListView) {
				currentPosition = position;

				if (!carSerialLayout.isOpened()) {
					// layer is closed
					if(carBrandList!=null && position < carBrandList.size()){
						selectedCarbrand = carBrandList.get(position);
						loadCarSerialData(selectedCarbrand);
					}
				} else {
					if (carSerialLayout.isOpened()
							&& currentPosition != lastPosition) {
						if(carBrandList!=null && position < carBrandList.size()){
							selectedCarbrand = carBrandList.get(position);
							loadCarSerialData(selectedCarbrand);
						}
					} else if (carSerialLayout.isOpened()
							&& currentPosition == lastPosition) {
						carSerialLayout.closeLayer(true);
					}
				}
				// The tapped brand row is highlighted in every branch, including the one that
				// closes the layer.
				carBrandAdapter.setSelectItemPosition(position)
						.notifyDataSetChanged();
				
				lastPosition = currentPosition;

			} else if (parent == carSerialListView) {
				if (onPopWindowFloatingLayerItemClickListener != null) {
					// selectedCarbrand is the brand from the most recent brand tap, so it may not
					// match the brand whose series are shown if a later request failed.
					CarSerialList.CarSerialListB selectedCarseries = carSerialListB
							.get(position);
					onPopWindowFloatingLayerItemClickListener
							.onItemClick(selectedCarbrand, selectedCarseries);
					if (selectedCarseries != null) {
						// The adapter is refreshed with the tapped series id, so it can mark that
						// series as selected.
						carSerialAdapter
							.refreshData(selectedCarseries.getId());
					}
				}
			}
		}
	};
	/**
	 * The parsed body travels through the response field rather than the return value:
	 * doInBackground stores it, and onResponse passes it to loadSuccess only when it is non-null.
	 */
	private GalteRoHttpCallBack jsonHttoHandler = new GalteRoHttpCallBack(context) {
		JSONObject response;
		
		@Override
		public void onFailure(int code, Exception e) {
			super.onFailure(code, e);
			loadFailure();
		};
		
		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON goes to onReceiveFailure instead of being
				// returned.
				onReceiveFailure(e);
			}
			return null;
		}
		
		@Override
		public void onResponse(Object t, HttpManager.PCResponse pcResponse) {
			if (response != null) {
				loadSuccess(response);
			}
		};
	};

	/**
	 * The helper's first brand entry is removed before anything is bound, so row positions line up
	 * with the remaining brands.
	 */
	public CarSeriesPopwindow(Activity context) {
		this.context = context;
		// 根据车系类取得所有的车系品牌
		CarBrand carBrand = CarSeriesHelper.getCarBrandDataList(context);
		carBrandList = CarSeriesHelper.getCarBrandDataList(carBrand);
		carBrandList.remove(0);
		alphabetList = CarSeriesHelper.getAlphatbetList(carBrand);

		View view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_exact_seek, null);
		// 初始化所有的Views
		initView(view);
		// 显示车系品牌数据
		setDisplayCarBrandData();

		// 弹出框
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.ExactSeekOutAndIn);
		// A background drawable is set so the PopupWindow can handle outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public CarSeriesPopwindow(Activity context,
			List<CarBrand.CarBrandB> carBrandList) {
		this(context);
		// Runs after this(context) has already bound the brand adapter and alphabet, so they are
		// rebound to the given list here. Later lookups by currentPosition use this list.
		this.carBrandList = carBrandList;
		setDisplayCarBrandData();
	}
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Focus and outside touch are set after showing, and update() applies them to the window
	 * already on screen.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 初始化视图
	 * */
	private void initView(View view) {
		alphabet = (AlphabetListView) view
				.findViewById(R.id.bbs_carseries_brand_alphabetlistview);
		carBrandListView = (PinnedHeaderListView) view
				.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
		// The header is inflated with the list as parent but not attached, so it gets layout
		// params matching that list.
		carBrandListView
				.setPinnedHeaderView(context
						.getLayoutInflater()
						.inflate(
								R.layout.car_pinnedheaderlistview_header_layout_padding15,
								carBrandListView, false));
		alphabet.setTextSize(10);

		carSerialBack = (ImageView) view
				.findViewById(R.id.bbs_carseries_serial_back);
		carSerialLoadView = (LoadView) view
				.findViewById(R.id.bbs_carseries_serial_loadView);
		carSerialListView = (PinnedHeaderListView) view
				.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview);
		carSerialLayout = (SlidingLayer) view
				.findViewById(R.id.bbs_carseries_serial_list_layout);
		// onOpen and onClose tell the brand adapter the layer state; onOpened and onClosed only
		// log.
		carSerialLayout.setOnInteractListener(new SlidingLayer.OnInteractListener() {

			@Override
			public void onOpened() {
				Logs.d(TAG, "onOpened");
			}

			@Override
			public void onOpen() {
				layerOpened(true);
			}

			@Override
			public void onClosed() {
				Logs.d(TAG, "onClosed");
			}

			@Override
			public void onClose() {
				layerOpened(false);
			}
		});

		if (carSerialLoadView != null) {
			carSerialLoadView
					.setClickReLoadListener(new LoadView.LoadViewReloadListener() {

						@Override
						public void reLoad() {
							// Retry after an error repeats the request for the brand last tapped.
							loadCarSerialData(selectedCarbrand);
						}
					});
		}

		// The layer gets the width from BBSPosthelper; the series list and its LoadView are 5 dip
		// narrower and right-aligned inside it.
		setRelativeLayoutParams(BBSPosthelper.getInstance(context)
				.getCarSerialLayoutWidth(context), carSerialLayout);
		setFrameLayoutParams(
				BBSPosthelper.getInstance(context).getCarSerialLayoutWidth(
						context)
						- DisplayUtils.convertDIP2PX(context, 5),
				carSerialListView);
		setFrameLayoutParams(
				BBSPosthelper.getInstance(context).getCarSerialLayoutWidth(
						context)
						- DisplayUtils.convertDIP2PX(context, 5),
				carSerialLoadView);
		carSerialBack.setOnClickListener(onClickListener);
		carBrandListView.setOnItemClickListener(listViewItemClick);
		carSerialListView.setOnItemClickListener(listViewItemClick);
	}

	/**
	 * 什么时候要关闭车系选择框
	 * */
	public void onEvent(BBSCarSeriesCloseLayerEvent event) {
		// A null event is ignored, and only a layer that is open gets closed.
		if (event != null) {
			if (carSerialLayout != null && carSerialLayout.isOpened()) {
				carSerialLayout.closeLayer(true);
			}
		}
	}

	protected void loadCarSerialData(CarBrand.CarBrandB brand) {
		String id;
		String url = null;
		// With no brand a toast is shown and nothing opens or loads.
		if (brand == null) {
			ToastUtils.show(context, "该品牌暂无车系");
			return;
		} else {
			id = brand.getId();
		}
		
		// The URL is chosen from the brand at currentPosition, not from the brand argument. A
		// non-empty hotSerial picks CAR_SERIAL_HOT; otherwise the brand id is appended, so id "12"
		// gives CAR_SERIAL + "12?type=2". "?type=2" is added in both cases.
		if(carBrandList!=null && carBrandList.size()>currentPosition && carBrandList.get(currentPosition)!=null){
			String hot = carBrandList.get(currentPosition).getHotSerial();
			if(hot!=null && !"".equals(hot)){
				url = HttpURLs.CAR_SERIAL_HOT;
			} else {
				url = HttpURLs.CAR_SERIAL + id;
			}
			url+="?type=2";
			Logs.d(TAG, "loadCarSerialData url = " + url);
		}
		// The progress state shows and the layer opens before the request, and the old series are
		// cleared so they are not shown while loading.
		setLoadViewVisible(true, false, false);
		carSerialLayout.openLayer(true);

		if (carSerialAdapter != null) {
			carSerialAdapter.clear();
		}
		CacheParams cp = new CacheParams(2, true);
		GalteRoHttpUtils.getString(context, url, jsonHttoHandler);
	}

	protected void loadSuccess(JSONObject response) {
		// Progress is hidden first; the helper then turns the JSON into a CarSerialList.
		setLoadViewVisible(false, false, false);
		CarSerialList carSerial = CarSeriesHelper
				.getCarSerialListJsonData(response);
		setDisplayCarSerialData(carSerial);
	}

	/**
	 * 车系数据绑定
	 * 
	 * @param carSerial
	 */
	private void setDisplayCarSerialData(CarSerialList carSerial) {
		// A null parse result leaves the list untouched. An empty list switches to the no-data
		// state, named after the brand at currentPosition. Otherwise a new adapter is built each
		// time and also serves as the list's scroll listener, for its pinned headers.
		if (carSerial != null) {
			carSerialListB = CarSeriesHelper
					.getCarSerialDataList(carSerial);
			if (carSerialListB == null || carSerialListB.isEmpty()) {
				setLoadViewVisible(false, false, true);

				if(carBrandList!=null && currentPosition<carBrandList.size() && carSerialLoadView!=null){
					carSerialLoadView.setNoDataContent("暂无\"" + carBrandList.get(currentPosition).getName() + "\"相关车系");
				}

			} else {
				setLoadViewVisible(false, false, false);
				if (context != null) {
					carSerialAdapter = new PopCarSerialListSectionListViewAdapter(
							context.getLayoutInflater(), carSerialListB, context);
					carSerialListView.setAdapter(carSerialAdapter);
					carSerialListView.setOnScrollListener(carSerialAdapter);
					carSerialAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void loadFailure() {
		// The list is emptied in place so the adapter already bound to the view shows no rows;
		// then the exception state is shown, whose reload tap retries the request.
		if (carSerialListB != null) {
			carSerialListB.clear();
			if (carSerialAdapter != null) {
				carSerialAdapter.notifyDataSetChanged();
			}
		}
		setLoadViewVisible(false, true, false);
		carSerialAdapter = new PopCarSerialListSectionListViewAdapter(context
				.getLayoutInflater(), carSerialListB, context);
	}

	/**
	 * Flags map in order to the LoadView's progress, error and no-data states; a missing LoadView
	 * is skipped.
	 */
	private void setLoadViewVisible(boolean progressVisible, boolean exceptionVisible,
			boolean noDataVisible) {
		if (carSerialLoadView != null) {
			carSerialLoadView.setVisible(progressVisible, exceptionVisible, noDataVisible);
		}
	}

	/**
	 * 数据绑定
	 * */
	private void setDisplayCarBrandData() {
		// An empty or null brand list ends this method before anything is bound, leaving any
		// earlier adapter and alphabet in place.
		if (carBrandList == null || carBrandList.isEmpty()) {
			carBrandList = new ArrayList<CarBrand.CarBrandB>();
		}

		if ((carBrandList == null) || carBrandList.isEmpty()) {
			return;
		}

		// The letters are recomputed from the current list, so the constructor's helper letters
		// are replaced here.
		alphabetList = getAlphatbetList(carBrandList);
		Logs.d(TAG, "alphabetList: " + alphabetList);
		Logs.d(TAG, "carBrandList: " + carBrandList);
		carBrandAdapter = new PopBBSCarSeriesBrandSectionListAdapter(context
				.getLayoutInflater(), carBrandList, context);
		// Scrolling the brand list closes an open series layer.
		carBrandAdapter
				.setOnScrollListener(new PopBBSCarSeriesBrandSectionListAdapter.CarBrandSectionAdapterOnScrollListener() {

					@Override
					public void onScroll() {
						if (carSerialLayout != null
								&& carSerialLayout.isOpened()) {
							carSerialLayout.closeLayer(true);
						}
					}
				});
		carBrandAdapter.notifyDataSetChanged();
		alphabet.setAdapter(carBrandListView, carBrandAdapter, listener,
				alphabetList);
		carBrandListView.setAdapter(carBrandAdapter);
		carBrandListView.setOnScrollListener(carBrandAdapter);

		// The data list is set again after the adapter is attached to the list view.
		carBrandAdapter.setDataList(carBrandList).notifyDataSetChanged();
		alphabet.setVisibility(View.VISIBLE);
	}

	/**
	 * 车系数据绑定
	 * 
	 * @param carSerialList
	 */
	private void setDisplayCarSerialData(CarBrand.CarBrandB brand,
			List<CarSerialList.CarSerialListB> carSerialList) {
		// Variant that binds a series list that is already in memory. A null list becomes an empty
		// one. A List that is not an ArrayList makes the cast throw, which the catch logs. An
		// empty list puts an empty list into the existing adapter and shows the no-data state.
		try {
			if (carSerialList == null || carSerialList.isEmpty()) {
				carSerialList = new ArrayList<CarSerialList.CarSerialListB>();
			}

			carSerialListB = (ArrayList<CarSerialList.CarSerialListB>) carSerialList;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < carSerialList.size(); i++) {
				sb.append(carSerialList.get(i).getName() + "\n");
			}
			if (carSerialListB == null || carSerialListB.isEmpty()) {
				if (carSerialAdapter != null) {
					carSerialAdapter.setDataList(carSerialListB);
					carSerialAdapter.notifyDataSetChanged();
				}
				setLoadViewVisible(false, false, true);

				if(carBrandList!=null && currentPosition<carBrandList.size() && carSerialLoadView!=null ){
					carSerialLoadView.setNoDataContent("暂无\"" + carBrandList.get(currentPosition).getName() + "\"相关车系");
				}

			} else {
				setLoadViewVisible(false, false, false);
				if (context != null) {
					carSerialAdapter = new PopCarSerialListSectionListViewAdapter(
							context.getLayoutInflater(), carSerialListB, context);
					carSerialListView.setAdapter(carSerialAdapter);
					carSerialListView.setOnScrollListener(carSerialAdapter);
					carSerialAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "setDisplayCarSerialData Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Gives the view width w and full height, right-aligned and top-aligned to
	 * car_brand_alphabetlistview; the parent must be a RelativeLayout.
	 */
	public static void setRelativeLayoutParams(int w, View v) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				RelativeLayout.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
		v.setLayoutParams(param);
	}

	/**
	 * 设置FrameLayout的参数
	 * */
	public static void setFrameLayoutParams(int w, View v) {
		// A null view is skipped; the view gets width w, full height and right gravity inside its
		// FrameLayout.
		if (v != null) {
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w,
					FrameLayout.LayoutParams.FILL_PARENT);
			param.gravity = Gravity.RIGHT;
			v.setLayoutParams(param);
		}
	}

	/**
	 * Maps a tapped letter to the first brand row of that section through the brand adapter.
	 */
	AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {

		@Override
		public int getPosition(String s) {
			return carBrandAdapter.getPositionbySection(s);
		}
	};

	private void layerOpened(boolean isOpened) {
		// Before brand data is bound the adapter is null, so layer changes are ignored.
		if (carBrandAdapter != null) {
			carBrandAdapter.setLayerIsOpened(isOpened).notifyDataSetChanged();
		}
	}

	/**
	 * Collects distinct letters in first-seen order, so letters A, A, B, A give [A, B]. A null
	 * list or a failing entry is caught and whatever was collected so far is returned.
	 */
	private List<String> getAlphatbetList(List<CarBrand.CarBrandB> carBrandList) {
		List<String> list = new ArrayList<String>();
		try {
			for (int i = 0; i < carBrandList.size(); i++) {
				String temp = carBrandList.get(i).getLetter();
				if (!list.contains(temp)) {
					list.add(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
