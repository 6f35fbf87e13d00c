/*
 * Shows a full-screen popup for picking a province and then one of its cities: a pinned-header
 * province list with an alphabet index, and a sliding layer on the right holding the city list of
 * the tapped province. Provinces are read once from CityDBManager in the constructor; a province
 * tap fills cityList, builds a new city adapter and opens the layer, and a city tap reports the
 * province and city to the registered OnAreaPopWindowFloatingLayerItemClickListener.
 * currentPosition, lastPosition and selectedProvince are shared by the click handler, the reload
 * callback and the city loader. The layer is closed by the back button, a repeated province tap, a
 * scroll reported by the province adapter, or a BBSCarSeriesCloseLayerEvent passed to onEvent.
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
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.module.bbs.BBSPosthelper;
import cn.com.galtero.android.browser.module.bbs.event.BBSCarSeriesCloseLayerEvent;
import cn.com.galtero.android.common.widget.LoadView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class AreaPopwindow {

    private final static String TAG = AreaPopwindow.class.getSimpleName();

    private Activity context;
    /**
     * Helper that supplies the width of the sliding city layer.
     */
    private BBSPosthelper BBSPosthelper_2;

    private AlphabetListView alphabet;
    private PinnedHeaderListView provinceListView;
    private ImageView cityBack;
    private LoadView cityLoadView;
    private PinnedHeaderListView cityListView;
    private SlidingLayer carSerialLayout;

    private ClubAreaBrandSectionListAdapter provinceAdapter;
    private ClubAreaListSectionListViewAdapter cityAdapter;

    private PopupWindow popupWindow;

    private List<Province> provinces;
    /**
     * The start values -1 and -2 differ, so the very first province tap is never treated as a
     * repeat of the previous one.
     */
    private int currentPosition = -1;// 点击的省份列表条目位置
    private int lastPosition = -2;// 上一次点击的条目位置
    private List<String> alphabetList;// 字母索引
    /**
     * Backs the city adapter; cleared and refilled on each load, and indexed by position when a
     * city is tapped.
     */
    private List<City> cityList = new ArrayList<City>();
    /**
     * Set on each province tap that loads cities; used by the reload button and as the province in
     * the result of a city tap.
     */
    private Province selectedProvince = null;

    private OnAreaPopWindowFloatingLayerItemClickListener onPopWindowFloatingLayerItemClickListener;

    public OnAreaPopWindowFloatingLayerItemClickListener getOnPopWindowFloatingLayerItemClickListener() {
        return onPopWindowFloatingLayerItemClickListener;
    }

    public void setOnPopWindowFloatingLayerItemClickListener(
            OnAreaPopWindowFloatingLayerItemClickListener onPopWindowFloatingLayerItemClickListener) {
        this.onPopWindowFloatingLayerItemClickListener = onPopWindowFloatingLayerItemClickListener;
    }

    /**
     * initView must run before setDisplayCarBrandData, because the latter attaches adapters to the
     * views that initView looks up; provinces are read before those adapters are built.
     */
    public AreaPopwindow(Activity context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_exact_seek, null);
        initView(view);
        provinces = CityDBManager.getInstance(context).getProvince();
        setDisplayCarBrandData();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.ExactSeekOutAndIn);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // window on platform versions that need one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAsDropDown(View view) {
        // Focus and outside touch are turned on after showing, and update() applies them to the
        // window already on screen.
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void initView(View parent) {
        BBSPosthelper_2 = BBSPosthelper.getInstance(context);

        alphabet = (AlphabetListView) parent.findViewById(R.id.bbs_carseries_brand_alphabetlistview);
        provinceListView = (PinnedHeaderListView) parent.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
        alphabet.setTextSize(10);
        cityBack = (ImageView) parent.findViewById(R.id.bbs_carseries_serial_back);
        cityLoadView = (LoadView) parent.findViewById(R.id.bbs_carseries_serial_loadView);
        cityListView = (PinnedHeaderListView) parent.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview);
        carSerialLayout = (SlidingLayer) parent.findViewById(R.id.bbs_carseries_serial_list_layout);
        // onOpen and onClose tell the province adapter whether the layer is open so it can redraw
        // its rows; onOpened and onClosed only log.
        carSerialLayout.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                layerOpened(true);
            }

            @Override
            public void onOpened() {
                Logs.d(TAG, "onOpened");
            }

            @Override
            public void onClose() {
                layerOpened(false);
            }

            @Override
            public void onClosed() {
                Logs.d(TAG, "onClosed");
            }
        });

        // 刷新
        if (cityLoadView != null) {
            // Reload runs the city load again for the last selected province; before any province
            // tap it does nothing.
            cityLoadView.setClickReLoadListener(new LoadView.LoadViewReloadListener() {
                @Override
                public void reLoad() {
                    if (selectedProvince != null) {
                        loadCarSerialData(selectedProvince, selectedProvince.getCitys());
                    }
                }
            });
        }
        // The layer takes the helper's width, while the city list and load view inside it are 5 dp
        // narrower and aligned right.
        setRelativeLayoutParams(BBSPosthelper_2.getCarSerialLayoutWidth(context), carSerialLayout);
        setFrameLayoutParams(
                (BBSPosthelper_2.getCarSerialLayoutWidth(context) - DisplayUtils.convertDIP2PX(context, 5)), cityListView);
        setFrameLayoutParams(
                (BBSPosthelper_2.getCarSerialLayoutWidth(context) - DisplayUtils.convertDIP2PX(context, 5)), cityLoadView);
        cityBack.setOnClickListener(onClickListener);
        // One listener serves both lists and tells them apart by comparing the parent view.
        provinceListView.setOnItemClickListener(listViewItemClick);
        cityListView.setOnItemClickListener(listViewItemClick);
    }

    /**
     * Closes the city layer if it is open; a null event is ignored.
     */
    public void onEvent(BBSCarSeriesCloseLayerEvent event) {
        if (event != null) {
            if (carSerialLayout != null) {
                if (carSerialLayout.isOpened()) {
                    carSerialLayout.closeLayer(true);
                }
            }
        }
    }

    // 城市列表返回按钮点击事件
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bbs_carseries_serial_back) {
                if (carSerialLayout != null) {
                    if (carSerialLayout.isOpened()) {
                        carSerialLayout.closeLayer(true);
                    }
                }
            }
        }
    };

    /**
     * Province tap: with the layer closed it loads that province's cities and opens the layer;
     * with it open and a different row it loads the new row; with it open and the same row it
     * closes. E.g. tap row 3 opens, row 3 again closes, row 3 once more reopens, since the closed
     * state is checked first. The row is then highlighted and remembered as lastPosition.
     */
    private AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 省份列表
            if (parent == provinceListView) {
                currentPosition = position;
                // 城市列表没打开
                if (!carSerialLayout.isOpened()) {
                    if (provinces != null && position < provinces.size()) {
                        selectedProvince = provinces.get(position);
                        loadCarSerialData(selectedProvince, provinces.get(position).getCitys()); // 城市列表
                    }
                } else if (carSerialLayout.isOpened() && currentPosition != lastPosition) {// 城市列表已经打开且点击的条目与上一次不同，加载点击条目的子项
                    if (provinces != null && position < provinces.size()) {
                        selectedProvince = provinces.get(position);
                        loadCarSerialData(selectedProvince, provinces.get(position).getCitys()); // 城市列表
                    }
                } else if (carSerialLayout.isOpened() && currentPosition == lastPosition) { // 城市列表已经打开且点击的条目与上一次相同，关闭列表

                    carSerialLayout.closeLayer(true);
                }
                provinceAdapter.setSelectItemPosition(position).notifyDataSetChanged();
                lastPosition = currentPosition;
            }
            // 城市列表
            else if (parent == cityListView) {
                // A city tap is ignored when no listener is set. When the tapped entry carries the
                // province's own id, or the province id is one of the seven listed, the listener
                // gets a City with empty id and name in place of the tapped one; the city adapter
                // then marks that id as selected.
                if (onPopWindowFloatingLayerItemClickListener != null) {
                    City city = cityList.get(position);
                    //如果用户选择的为省份则将cityid与cityname置空
                    String provId = selectedProvince.getProvId();
                    String cityId = city.getCityId();
                    if (provId.equals(cityId)) {
                        city = new City();
                        city.setCityId("");
                        city.setCityName("");
                    }
                    //选择直辖市
                    if (provId.equals("110000") || provId.equals("120000") || provId.equals("310000")
                            || provId.equals("500000")
                            || provId.equals("810000") || provId.equals("820000") || provId.equals("710000")) {
                        city = new City();
                        city.setCityId("");
                        city.setCityName("");
                    }
                    onPopWindowFloatingLayerItemClickListener.onItemClick(selectedProvince, city);
                    if (city != null) {
                        cityAdapter.refreshData(city.getCityId());
                    }
                }
            }
        }
    };

    /**
     * A null or empty database result is replaced by an empty list and no adapter is built, so
     * provinceAdapter stays null, which is why layerOpened checks it. The scroll callback closes
     * the city layer whenever the province adapter reports a scroll.
     */
    private void setDisplayCarBrandData() {
        if (provinces == null || provinces.isEmpty()) {
            provinces = new ArrayList<Province>();
        }
        if (provinces != null && !provinces.isEmpty()) {
            alphabetList = new ArrayList<String>();
            Logs.d(TAG, "alphabetList: " + alphabetList);
            Logs.d(TAG, "carBrandList: " + provinces);
            provinceAdapter = new ClubAreaBrandSectionListAdapter(context.getLayoutInflater(), provinces, context);
            provinceAdapter.setOnScrollListener(new ClubAreaBrandSectionListAdapter.CarBrandSectionAdapterOnScrollListener() {
                @Override
                public void onScroll() {
                    if (carSerialLayout != null && carSerialLayout.isOpened()) {
                        carSerialLayout.closeLayer(true);
                    }
                }
            });
            provinceAdapter.notifyDataSetChanged();
            // The alphabet view uses the listener field below to turn an index letter into a
            // province row.
            alphabet.setAdapter(provinceListView, provinceAdapter, listener, alphabetList);
            provinceListView.setAdapter(provinceAdapter);
            provinceListView.setOnScrollListener(provinceAdapter);
            provinceAdapter.setDataList(provinces).notifyDataSetChanged();
            alphabet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress state, opens the layer, then fills it; the fill runs on the same call, so
     * the progress state is replaced right away.
     */
    protected void loadCarSerialData(Province brand, List<City> citys) {
        setLoadViewVisible(true, false, false);
        carSerialLayout.openLayer(true);
        setDisplayCarSerialData(brand, citys);
    }

    private void setLoadViewVisible(boolean progressVisible, boolean exceptionVisible, boolean noDataVisible) {
        if (cityLoadView != null) {
            cityLoadView.setVisible(progressVisible, exceptionVisible, noDataVisible);
        }
    }

    /**
     * Puts a province entry, with the province's id and name, ahead of its cities so the whole
     * province can be picked, unless the first city already matches it by id or by name. The entry
     * is inserted into the list passed in, the province's own city list here, so it stays for
     * later loads and the first-element check keeps it from being added twice. With null or empty
     * cities the list holds only that entry. Any exception is printed and leaves the views as they
     * were.
     */
    private void setDisplayCarSerialData(Province prov, List<City> citys) {
        try {
            cityList.clear();
            if (citys != null && !citys.isEmpty()) {
                City _city = new City();
                _city.setCityId(prov.getProvId());
                _city.setCityName(prov.getProvName());
                City city = citys.get(0);
                if (!_city.getCityId().equals(city.getCityId()) &&
                        !_city.getCityName().equals(city.getCityName())) {
                    citys.add(0, _city);
                }
            } else {
                citys = new ArrayList<City>();
                City _city = new City();
                _city.setCityId(prov.getProvId());
                _city.setCityName(prov.getProvName());
                citys.add(_city);
            }
            cityList.addAll(citys);
            StringBuilder buff = new StringBuilder();
            for (int i = 0; i < citys.size(); i++) {
                buff.append(citys.get(i).getCityName() + "\n");
            }
            if (cityList != null && !cityList.isEmpty()) {
                setLoadViewVisible(false, false, false);
                if (context != null) {
                    // A new adapter is built on every load instead of updating the old one.
                    cityAdapter = new ClubAreaListSectionListViewAdapter(context.getLayoutInflater(), cityList,
                            context);
                    cityListView.setAdapter(cityAdapter);
                    cityListView.setOnScrollListener(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                }
            } else {
                if (cityAdapter != null) {
                    cityAdapter.setDataList(cityList);
                    cityAdapter.notifyDataSetChanged();
                }
                setLoadViewVisible(false, false, true);
                if (provinces != null && currentPosition < provinces.size()) {
                    if (cityLoadView != null) {
                        cityLoadView.setNoDataContent("暂无\"" + provinces.get(currentPosition).getProvName() + "\"相关车系");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes a view inside a RelativeLayout: the given width, full height, pinned to the parent's
     * right and top-aligned with R.id.car_brand_alphabetlistview.
     */
    public static void setRelativeLayoutParams(int width, View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
        view.setLayoutParams(params);
    }

    /**
     * Sizes a view inside a FrameLayout to the given width at full height, gravity right; a null
     * view is skipped.
     */
    public static void setFrameLayoutParams(int width, View view) {
        if (view != null) {
            FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            flparams.gravity = Gravity.RIGHT;
            view.setLayoutParams(flparams);
        }
    }

    /**
     * The null check covers the case where no provinces were loaded and so no adapter exists.
     */
    private void layerOpened(boolean carSerialLayoutOpened) {
        if (provinceAdapter != null) {
            provinceAdapter.setLayerIsOpened(carSerialLayoutOpened).notifyDataSetChanged();
        }
    }

    /**
     * @return 选定列表的首字符列表
     */
    private List<String> getAlphatbetList(List<Province> carBrandList) {
        // Collects, in list order and without duplicates, the part of each province name before
        // the first space, e.g. "A x", "A y", "B z" give [A, B]; an exception stops the loop and
        // returns what was collected so far.
        List<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < carBrandList.size(); i++) {
                String temp = carBrandList.get(i).getProvName().split(" ")[0];
                if (!list.contains(temp)) {
                    list.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first province row of the section for an index letter, as computed by
     * provinceAdapter.
     */
    AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {
        @Override
        public int getPosition(String temp) {
            return provinceAdapter.getPositionbySection(temp);
        }
    };

    /**
     * 浮动层条目点击事件处理接口
     * 
     */
    public interface OnAreaPopWindowFloatingLayerItemClickListener {
        /**
         * Gets the selected province and a city, whose id and name are empty when the whole
         * province was chosen.
         */
        public void onItemClick(Province carBrand, City carSerial);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Replacing the window means later show and dismiss calls act on the new one, not the one
     * built in the constructor.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
