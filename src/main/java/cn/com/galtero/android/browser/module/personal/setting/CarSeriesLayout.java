/*
 * Shows a car brand list with a letter index, and a sliding layer on the right that lists the
 * series of the brand the user taps. Construction inflates the layout, builds the brand list and
 * its index from CarSeriesHelper, and wires the click listeners. A brand tap fetches that brand's
 * series over HTTP into the layer, and the reply is parsed off the main path before it is shown.
 * The brand and series tap handlers, the loader and the display methods all share the selected
 * brand, the current and last tapped positions, and the series list and adapter. A series tap
 * reports the brand and series to the floating-layer listener.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.module.galtero.CarSeriesHelper;
import cn.com.galtero.android.browser.module.galtero.PopBBSCarSeriesBrandSectionListAdapter;
import cn.com.galtero.android.browser.module.galtero.PopCarSerialListSectionListViewAdapter;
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
 * The context passed in must be an Activity, because every constructor casts it and later code
 * uses its layout inflater.
 */
public class CarSeriesLayout extends RelativeLayout
{
	private AlphabetListView alphabet;
	private PinnedHeaderListView carBrandListView; //车品牌列表
	private PinnedHeaderListView carSerialListView;	//车系列表
	private ImageView carSerialBack;	//列表层的返回
	private LoadView carSerialLoadView; // 加载状态view
	private SlidingLayer carSerialLayout; // 车系列表层
	private Activity context;
	private List<String> alphabetList;
	private PopBBSCarSeriesBrandSectionListAdapter carBrandAdapter;
	private List<CarBrand.CarBrandB> carBrandList; // 车品牌list
	private PopCarSerialListSectionListViewAdapter carSerialAdapter;
	private ArrayList<CarSerialList.CarSerialListB> carSerialList;
	/**
	 * Brand position of the latest tap; -1 until the first tap.
	 */
	private int currentPosition = -1;
	/**
	 * Brand position of the tap before; it starts at -2 so that the first tap can never count as a
	 * repeat of the previous one.
	 */
	private int lastPosition = -2;
	/**
	 * Brand whose series are loading or showing; a reload from the load view requests this brand
	 * again.
	 */
	private CarBrand.CarBrandB selectedCarbrand = null;
	private OnCarseriesLeftItemClickListener onCarseriesLeftItemClickListener;
	private OnCarserisePopWindowFloatingLayerItemClickListener onPopWindowFloatingLayerItemClickListener;
	/**
	 * Label of the synthetic first series row; setListener fills it before any series can be
	 * shown.
	 */
	private String allSeries = "";

	private static final String TAG = CarSeriesLayout.class.getSimpleName();

	private PopupWindow popupWindow;

	public CarSeriesLayout(Context context) {
		super(context);
		// Throws ClassCastException when the context is not an Activity.
		this.context = (Activity) context;
		// initView must run first, because initData and setListener use the list views it finds.
		initView();
		initData();
		setListener();
	}

	public CarSeriesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initView();
		initData();
		setListener();
	}

	public CarSeriesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
		initView();
		initData();
		setListener();
	}

	/**
	 * this(context) has already built the brand adapter from the helper's list. The brand display
	 * is then rebuilt from the passed list, which later taps and URL building also index into.
	 */
	public CarSeriesLayout(Activity context, List<CarBrand.CarBrandB> carBrandList) {
		this(context);
		this.carBrandList = carBrandList;
		setDisplayCarBrandData();
	}

 
	public OnCarserisePopWindowFloatingLayerItemClickListener getOnPopWindowFloatingLayerItemClickListener() {
		return onPopWindowFloatingLayerItemClickListener;
	}

	public void setOnPopWindowFloatingLayerItemClickListener(OnCarserisePopWindowFloatingLayerItemClickListener onPopWindowFloatingLayerItemClickListener) {
		this.onPopWindowFloatingLayerItemClickListener = onPopWindowFloatingLayerItemClickListener;
	}

	public OnCarseriesLeftItemClickListener getOnCarseriesLeftItemClickListener() {
		return onCarseriesLeftItemClickListener;
	}

	public void setOnCarseriesLeftItemClickListener(OnCarseriesLeftItemClickListener onCarseriesLeftItemClickListener) {
		this.onCarseriesLeftItemClickListener = onCarseriesLeftItemClickListener;
	}

	private void initView() {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The inflated tree is added as this layout's only content, so every later findViewById is
		// looked up inside it.
		View view = layoutInflater.inflate(R.layout.popwindow_exact_seek, null);
		view.setPadding(0, 0, 0, 0);
		addView(view);

		alphabet = (AlphabetListView) view.findViewById(R.id.bbs_carseries_brand_alphabetlistview);// 字母索引 
		
		carBrandListView = (PinnedHeaderListView) view.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);// 车品牌列表 
		carBrandListView.setPinnedHeaderView(context.getLayoutInflater().inflate(R.layout.car_pinnedheaderlistview_header_layout_padding15_new,
				carBrandListView, false));
		alphabet.setTextSize(10);

		carSerialBack = (ImageView) view.findViewById(R.id.bbs_carseries_serial_back);// 车系列表返回按钮 
		carSerialLoadView = (LoadView) view.findViewById(R.id.bbs_carseries_serial_loadView);// 车系列表loadview

		carSerialListView = (PinnedHeaderListView) view.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview); // 车系列表
		carSerialLayout = (SlidingLayer) view.findViewById(R.id.bbs_carseries_serial_list_layout); // 车系列表layout

		// The open and close callbacks forward the layer state to the brand adapter through
		// layerOpened, so that the brand rows can redraw for an open or closed layer.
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
			// 车系列表加载失败点击重新加载
			carSerialLoadView.setClickReLoadListener(new LoadView.LoadViewReloadListener() {
				@Override
				public void reLoad() {
					loadCarSerialData(selectedCarbrand);
				}
			});
		}

		// The layer width comes from BBSPosthelper; the series list and load view inside it are
		// 5dp narrower and right-aligned, which leaves a strip on the layer's left edge.
		setRelativeLayoutParams(BBSPosthelper.getInstance(context).getCarSerialLayoutWidth(context), carSerialLayout);
		setFrameLayoutParams(BBSPosthelper.getInstance(context).getCarSerialLayoutWidth(context) - DisplayUtils.convertDIP2PX(context, 5.0F), carSerialListView);
		setFrameLayoutParams(BBSPosthelper.getInstance(context).getCarSerialLayoutWidth(context) - DisplayUtils.convertDIP2PX(context, 5.0F), carSerialLoadView);
		carSerialBack.setOnClickListener(onClickListener);
		carBrandListView.setOnItemClickListener(listViewItemClick);
		carSerialListView.setOnItemClickListener(listViewItemClick);
	}

	/**
	 * 初始化数据，包含车品牌、字母索引数据
	 */
	public void initData() {
		// 车品牌数据
		CarBrand carBrand = CarSeriesHelper.getCarBrandDataList(context);
		// The list from the helper must be non-empty, or remove(0) on the next line throws
		// IndexOutOfBoundsException.
		carBrandList = CarSeriesHelper.getCarBrandDataList(carBrand);

		carBrandList.remove(0);// 首字母下面第一个不在列表中显示
		// This alphabet list is built from the whole CarBrand, but setDisplayCarBrandData replaces
		// it with letters taken from the trimmed brand list whenever that list is non-empty.
		alphabetList = CarSeriesHelper.getAlphatbetList(carBrand);

		setDisplayCarBrandData();
	}

	private void setListener() {
		// The "all series" label is read here, so a brand tap before the constructor ends would
		// show an empty label for the first series row.
		allSeries = getResources().getString(R.string.all_series_txt);
		carSerialBack.setOnClickListener(onClickListener);
		carBrandListView.setOnItemClickListener(listViewItemClick);
		carSerialListView.setOnItemClickListener(listViewItemClick);
	}

	 

	/**
	 * Only the back arrow of the series layer is handled; it closes the layer with animation, and
	 * only if the layer is open.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bbs_carseries_serial_back) {// 车系列表返回
				if (null != carSerialLayout && carSerialLayout.isOpened()) {

					carSerialLayout.closeLayer(true);
				}
			}
		}

	};

	 
	/**
	 * Closes the series layer when a close event arrives; it has no effect when the event is null
	 * or the layer is already closed.
	 */
	public void  onEvent(BBSCarSeriesCloseLayerEvent event)
	{
		if (event != null&&null != carSerialLayout && carSerialLayout.isOpened()) { 
			carSerialLayout.closeLayer(true);	
		}
	}
	
	/**
	 * One listener serves both lists, and comparing parent tells brand taps from series taps.
	 */
	private AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping brand 3 with the layer closed loads 3 and sets lastPosition to 3. Tapping 3
			// again with the layer open closes it. Tapping 5 instead loads 5 into the open layer.
			if (parent == carBrandListView) {
				// 记录当前位置
				currentPosition = position;

				// 车系层为关闭
				if (!carSerialLayout.isOpened()) {

					if (carBrandList != null && position < carBrandList.size()) {
						selectedCarbrand = carBrandList.get(position);
						loadCarSerialData(selectedCarbrand);

					}
					// 车系层为开启 且 选中列表项不等于上次选中项
				}
				else if (carSerialLayout.isOpened() && currentPosition != lastPosition) {
					if (carBrandList != null && position < carBrandList.size()) {
						selectedCarbrand = carBrandList.get(position);
						loadCarSerialData(selectedCarbrand);
					}
					// 车系层为开启 且 选中列表项等于上次选中项
				}
				else if (carSerialLayout.isOpened() && currentPosition == lastPosition) {
					carSerialLayout.closeLayer(true);
				}

				// The highlight follows the tapped row in every branch, including the one that
				// closes the layer.
				carBrandAdapter.setSelectItemPosition(position).notifyDataSetChanged();

				// This has to come after the branch checks, because they compare the new tap with
				// the previous one.
				lastPosition = currentPosition;

				if (onCarseriesLeftItemClickListener != null) {
					onCarseriesLeftItemClickListener.onItemClick();
				}

				// 车系列表
			}
			else if (parent == carSerialListView) {

				if (onPopWindowFloatingLayerItemClickListener != null) {
					// Series positions count the synthetic "all series" row at index 0, so
					// position 0 passes an entry that carries the brand's own id.
					CarSerialList.CarSerialListB selectedCarseries = carSerialList.get(position);
					onPopWindowFloatingLayerItemClickListener.onItemClick(selectedCarbrand, selectedCarseries);
					if (selectedCarseries != null ) { 
						carSerialAdapter.refreshData(selectedCarseries.getId());
					} 
				}
			}
		}

	};

	/**
	 * 加载车系数据
	 */
	protected void loadCarSerialData(CarBrand.CarBrandB carbrand) {

		if (carbrand == null) {
			ToastUtils.show(context, "该品牌暂无车系");
			return;
		}

		String id = carbrand.getId();
		String url = null;
			// The URL is chosen from the brand at currentPosition, not from the carbrand argument.
			// A brand with a non-empty hot-series value uses the hot-series endpoint without its
			// id; any other brand gets its id appended. Both forms end with ?type=2.
			if (carBrandList!=null&&carBrandList.size() > currentPosition && carBrandList.get(currentPosition) != null) {
				// 热门品牌
				String hot = carBrandList.get(currentPosition).getHotSerial();
				if (hot != null && !"".equals(hot)) {
					url = HttpURLs.CAR_SERIAL_HOT;
				} else {
					url = HttpURLs.CAR_SERIAL + id;
				}
				url += "?type=2";

				Logs.d(TAG, "loadCarSerialData url = " + url);
			}
	

		// 清空数据adapter
		setLoadViewVisible(true, false, false);
		// Before the request goes out, the layer opens with a progress state and the old series
		// rows are cleared, so stale series never show while the new ones load.
		carSerialLayout.openLayer(true);
		if (carSerialAdapter != null) {
			carSerialAdapter.clear();
		}
		CacheParams cacheParams = new CacheParams(2, true);
		GalteRoHttpUtils.getString(context, url, jsonHttoHandler);
	}

	/**
	 * Parsing happens in doInBackground and the result is kept in the response field. onResponse
	 * passes it to loadSuccess only when it is non-null, so a JSON error leads to onReceiveFailure
	 * and not to a display.
	 */
	private GalteRoHttpCallBack jsonHttoHandler = new GalteRoHttpCallBack(context) {
		@Override
		public void onFailure(int errorNo, Exception e) {
			super.onFailure(errorNo, e);
			loadFailure();
		}
		
		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				String content = response.getResponse();
				JSONObject json = new JSONObject(content);
				this.response = json;
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		JSONObject response;

		@Override
		public void onResponse(Object t, HttpManager.PCResponse response) {
			if (this.response != null) {
				loadSuccess(this.response);
			}
		}

	};
	
	/**
	 * The letter index asks the brand adapter which list position a section letter starts at, and
	 * uses that position to jump the brand list.
	 */
	AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {

		@Override
		public int getPosition(String section) {
			return carBrandAdapter.getPositionbySection(section);
		}

	};

	/**
	 * Hides the progress state, turns the JSON into a CarSerialList through the helper, and passes
	 * it to the display method that inserts the "all series" row.
	 */
	protected void loadSuccess(JSONObject response) {
		setLoadViewVisible(false, false, false);
		CarSerialList carSerial = CarSeriesHelper.getCarSerialListJsonData(response);

		setDisplayCarSerialData(carSerial);
	}

	/**
	 * 更新车系界面显示，列表首项为该品牌的全部车系
	 */
	private void setDisplayCarSerialData(CarSerialList carSerial) {
		// A null CarSerialList leaves the view unchanged; a null series list shows the no-data
		// state with the tapped brand's name in the message.
		if (carSerial != null) {
			carSerialList = CarSeriesHelper.getCarSerialDataList(carSerial);
			if (carSerialList != null) {
				// Adds a first row named with the "all series" label that carries the selected
				// brand's id, so one extra row precedes the fetched series; two fetched series
				// become three rows.
				CarSerialList.CarSerialListB carSerialListB = new CarSerialList.CarSerialListB();
				carSerialListB.setId(selectedCarbrand.getId());
				carSerialListB.setName(allSeries);
				carSerialList.add(0, carSerialListB);
				setLoadViewVisible(false, false, false);
				if (this.context != null) {
					// A new adapter is built on each load and also becomes the scroll listener,
					// which keeps the pinned header in step with the new rows.
					carSerialAdapter = new PopCarSerialListSectionListViewAdapter(context.getLayoutInflater(), carSerialList, context);
					carSerialListView.setAdapter(carSerialAdapter);
					carSerialListView.setOnScrollListener(carSerialAdapter);
					carSerialAdapter.notifyDataSetChanged();
				}
			}
			else {
				setLoadViewVisible(false, false, true);
				if (carBrandList!=null&&currentPosition < carBrandList.size() && carSerialLoadView != null) {
					carSerialLoadView.setNoDataContent("暂无\"" + carBrandList.get(currentPosition).getName() + "\"相关车系");
				}
			}
		}
	}

	/**
	 * 加载车系失败处理方法
	 */
	private void loadFailure() {
		// 清空数据adapter
		if (carSerialList != null) {
			// The list is shared with the current adapter, so clearing it and notifying empties
			// the visible rows before the error state shows.
			carSerialList.clear();
			carSerialAdapter.notifyDataSetChanged();
		}

		setLoadViewVisible(false, true, false);
		carSerialAdapter = new PopCarSerialListSectionListViewAdapter(context.getLayoutInflater(), carSerialList, context);
	}

	/**
	 * 设置loading，nodata，error等状态的显示
	 * 
	 * @param progressVisible
	 *            loading状态的显示
	 * @param exceptionVisible
	 *            error状态的显示
	 * @param noDataVisible
	 *            nodata状态的显示
	 */
	private void setLoadViewVisible(boolean progressVisible, boolean exceptionVisible, boolean noDataVisible) {
		if (carSerialLoadView != null) {
			carSerialLoadView.setVisible(progressVisible, exceptionVisible, noDataVisible);
		}
	}

	/**
	 * 设置车品牌界面数据显示
	 */
	private void setDisplayCarBrandData() {
		// An empty or null brand list is replaced by an empty list and nothing is bound, so the
		// index and the brand adapter stay as they were.
		if (carBrandList == null || carBrandList.isEmpty()) {
			carBrandList = new ArrayList<CarBrand.CarBrandB>();

		}
		if (carBrandList == null || carBrandList.isEmpty()) {

		}
		else {
			alphabetList = getAlphatbetList(carBrandList);

			Logs.d(TAG, "alphabetList: " + alphabetList);
			Logs.d(TAG, "carBrandList: " + carBrandList);

			carBrandAdapter = new PopBBSCarSeriesBrandSectionListAdapter(context.getLayoutInflater(), carBrandList, context);
			// Scrolling the brand list closes an open series layer, so the series shown never
			// drift away from the brand row that was tapped.
			carBrandAdapter.setOnScrollListener(new PopBBSCarSeriesBrandSectionListAdapter.CarBrandSectionAdapterOnScrollListener() {
				@Override
				public void onScroll() {
					if (carSerialLayout != null && carSerialLayout.isOpened()) {
						carSerialLayout.closeLayer(true);
					}
				}
			});
			carBrandAdapter.notifyDataSetChanged();
			// The letter index is bound to the same adapter and list view as the brand list, with
			// letters taken from carBrandList in order of first appearance.
			alphabet.setAdapter(carBrandListView, carBrandAdapter, listener, alphabetList);
			carBrandListView.setAdapter(carBrandAdapter);
			carBrandListView.setOnScrollListener(carBrandAdapter);
			carBrandAdapter.setDataList(carBrandList).notifyDataSetChanged();
			alphabet.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 更新车系界面显示
	 */
	private void setDisplayCarSerialData(CarBrand.CarBrandB brand, List<CarSerialList.CarSerialListB> children) {
		// Builds the series view straight from a given list, with no "all series" row. Null and
		// empty lists both lead to the no-data state, and any exception is logged and ignored.
		try {
			if (children == null || children.isEmpty()) {
				children = new ArrayList<CarSerialList.CarSerialListB>();
			}
			// The cast needs an ArrayList at runtime, or it throws; the catch below then takes
			// over.
			carSerialList = (ArrayList<CarSerialList.CarSerialListB>) children;

			// 可用于打印车型数据
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < children.size(); i++) {
				sb.append(children.get(i).getName() + "\n");
			}

			if (carSerialList == null || carSerialList.isEmpty()) {
				// 清空数据adapter
				if (carSerialAdapter != null) {
					carSerialAdapter.setDataList(carSerialList);
					carSerialAdapter.notifyDataSetChanged();
				}

				setLoadViewVisible(false, false, true);
				if (carBrandList!=null&&currentPosition < carBrandList.size() && carSerialLoadView != null) {
					carSerialLoadView.setNoDataContent("暂无\"" + carBrandList.get(currentPosition).getName() + "\"相关车系");
				}
			}
			else {
				setLoadViewVisible(false, false, false);
				if (this.context != null) {
					carSerialAdapter = new PopCarSerialListSectionListViewAdapter(context.getLayoutInflater(), carSerialList, context);
					carSerialListView.setAdapter(carSerialAdapter);
					carSerialListView.setOnScrollListener(carSerialAdapter);
					carSerialAdapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e) {
			Logs.e(TAG, "setDisplayCarSerialData Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * RelativeLayout 设置LayoutParams
	 */
	public static void setRelativeLayoutParams(int w, View v) {
		// The view gets width w, full height, and sits against the parent's right edge, with its
		// top aligned to the view whose id is car_brand_alphabetlistview.
		LayoutParams param = new LayoutParams(w, LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
		v.setLayoutParams(param);
	}

	/**
	 * FrameLayout 设置LayoutParams
	 */
	public static void setFrameLayoutParams(int w, View v) {
		// A null view is skipped; the load view is checked this way because it may be absent from
		// the layout.
		if (v != null) {
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
			param.gravity = Gravity.RIGHT;
			v.setLayoutParams(param);
		}
	}

	private void layerOpened(boolean isOpened) {
		if (null != carBrandAdapter) {
			carBrandAdapter.setLayerIsOpened(isOpened).notifyDataSetChanged();
		}
	}

	/**
	 * 获取开头字母列表
	 */
	private List<String> getAlphatbetList(List<CarBrand.CarBrandB> list) {
		// Keeps each letter once, in order of first appearance: brands lettered A, A, B, A give
		// [A, B]. Any exception returns the letters collected until then.
		List<String> alphabetList = new ArrayList<String>();
		try {
			String temp;
			for (int i = 0; i < list.size(); i++) {
				temp = list.get(i).getLetter();
				if (!alphabetList.contains(temp)) {
					alphabetList.add(temp);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return alphabetList;
	}

	/**
	 * 下拉框左边车品牌选择监听
	 */
	public interface OnCarseriesLeftItemClickListener {
		void onItemClick();
	}

	/**
	 * Receives the selected brand together with the tapped series. For the first row, the series
	 * carries the brand's id and the "all series" label.
	 */
	public interface OnCarserisePopWindowFloatingLayerItemClickListener {
		void onItemClick(CarBrand.CarBrandB selectedCarbrand, CarSerialList.CarSerialListB selectedCarseries);
	}

	/**
	 * The popup is only stored and returned here; no code in this class shows or dismisses it.
	 */
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

}
