/*
 * Builds a two-level picker: a pinned-header province list with an alphabet index, and a sliding
 * layer on the right that lists the cities of the tapped province. Every constructor runs
 * initView, initData and setListener in that order. So the views exist before provinces are read
 * from CityDBManager and the adapters are attached, and the adapters exist before any listener can
 * fire. A province tap opens, switches or closes the layer through showOrOffSlidingLayer, which
 * refills the shared cityList. A city tap reports the province and the city to
 * OnAreaFloatingLayerItemClickListener, and the back icon, a province-list scroll or a close event
 * shut the layer.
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
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.module.galtero.ClubAreaBrandSectionListAdapter;
import cn.com.galtero.android.browser.module.galtero.ClubAreaListSectionListViewAdapter;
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

/**
 * 城市设置Layout
 *
 */
public class AreaLayout extends RelativeLayout {
    /**
     * log tag
     */
    private static final String TAG = AreaLayout.class.getSimpleName();
    /**
     * 上下文
     */
    private Activity context;


    /**
     * 选择父菜单的位置
     */
    private int currentPosition = -1;

    /**
     * 上次选择父菜单的位置
     */
    private int lastPosition = -2;

    /**
     * 字母索引
     */
    private AlphabetListView alphabet;
    /**
     * 字母集合
     */
    private List<String> alphabetList;
    /**
     * 省份列表
     */
    private PinnedHeaderListView provinceListView;
    /**
     * 地区悬浮框
     */
    private SlidingLayer carSerialLayout;
    /**
     * 地区悬浮列表返回按钮
     */
    private ImageView cityBack;
    /**
     * 地区悬浮列表LoadView
     */
    private LoadView cityLoadView;
    /**
     * The city list inside the sliding layer; its row positions index straight into cityList, so
     * the list and the adapter data must stay in step.
     */
    private PinnedHeaderListView cityListView;

    /**
     * The backing list for cityAdapter, created once and refilled in place. The adapter is given
     * this same instance, so clearing it and adding to it is what changes the rows shown.
     */
    private List<City> cityList = new ArrayList<City>();
    /**
     * clubAreaBrandSectionListAdapter
     */
    private ClubAreaBrandSectionListAdapter provinceAdapter;
    /**
     * carSerialAdapter
     */
    private ClubAreaListSectionListViewAdapter cityAdapter;
    /**
     *BBSPosthelper
     */
    private BBSPosthelper BBSPosthelper_2;
    /**
     * providences
     */
    private List<Province> provinces;
    /**
     * 当前选择的省份
     */
    private Province selectedProvince = null;


    /**
     * The context is cast to Activity, so building this view with any other kind of Context fails
     * with ClassCastException. The other two constructors do the same three setup steps.
     */
    public AreaLayout(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
        initData();
        setListener();

    }

    public AreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
        initData();
        setListener();

    }

    public AreaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = (Activity) context;
        initView();
        initData();
        setListener();
    }

    public OnAreaFloatingLayerItemClickListener getOnAreaFloatingLayerItemClickListener() {
        return onAreaFloatingLayerItemClickListener;
    }

    public void setOnAreaFloatingLayerItemClickListener(OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener) {
        this.onAreaFloatingLayerItemClickListener = onAreaFloatingLayerItemClickListener;
    }

    public OnAreaLeftItemClickListener getOnAreaLeftItemClickListener() {
        return onAreaLeftItemClickListener;
    }

    public void setOnAreaLeftItemClickListener(OnAreaLeftItemClickListener onAreaLeftItemClickListener) {
        this.onAreaLeftItemClickListener = onAreaLeftItemClickListener;
    }

    private OnAreaLeftItemClickListener onAreaLeftItemClickListener;

    /**
     * Inflates the picker layout into this view and caches its parts. The layer's open and close
     * callbacks keep provinceAdapter informed through layerOpened. The reload hook repeats the
     * load for selectedProvince and does nothing before a province has been picked.
     */
    private void initView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_exact_seek, null);
        convertView.setPadding(0,0,0,0);
        addView(convertView);
        BBSPosthelper_2 = BBSPosthelper.getInstance(context);
        alphabet = (AlphabetListView) convertView.findViewById(R.id.bbs_carseries_brand_alphabetlistview);
        provinceListView = (PinnedHeaderListView) convertView.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
        alphabet.setTextSize(10);
        cityBack = (ImageView) convertView.findViewById(R.id.bbs_carseries_serial_back);
        cityLoadView = (LoadView) convertView.findViewById(R.id.bbs_carseries_serial_loadView);
        cityListView = (PinnedHeaderListView) convertView.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview);
        carSerialLayout = (SlidingLayer) convertView.findViewById(R.id.bbs_carseries_serial_list_layout);
        carSerialLayout.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            public void onOpen() {
                layerOpened(true);
            }

            public void onOpened() {
                Logs.d(TAG, "onOpened");
            }

            public void onClose() {
                layerOpened(false);
            }

            public void onClosed() {
                Logs.d(TAG, "onClosed");
            }
        });
        if (cityLoadView != null) {
            cityLoadView.setClickReLoadListener(new LoadView.LoadViewReloadListener() {
                @Override
                public void reLoad() {
                    if (selectedProvince != null) {
                        loadCarSerialData(selectedProvince, selectedProvince.getCitys());
                    }
                }
            });
        }
        // The layer takes the width that BBSPosthelper computes and is pinned to the right edge.
        // The city list and the load view inside it are 5dp narrower and are right-aligned within
        // the layer.
        setRelativeLayoutParams(BBSPosthelper_2.getCarSerialLayoutWidth(context), carSerialLayout);
        setFrameLayoutParams(BBSPosthelper_2.getCarSerialLayoutWidth(context) - DisplayUtils.convertDIP2PX(context, 5), cityListView);
        setFrameLayoutParams(BBSPosthelper_2.getCarSerialLayoutWidth(context) - DisplayUtils.convertDIP2PX(context, 5), cityLoadView);

    }

    /**
     * Reads the provinces from CityDBManager and builds the adapters. It is public, and calling it
     * again rebuilds provinceAdapter and cityAdapter over the fresh list.
     */
    public void initData() {
        provinces = CityDBManager.getInstance(context)
                .getProvince();
        setDisplayCarBrandData();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Both lists share one item listener, which tells them apart by comparing parent with each
        // list view.
        cityBack.setOnClickListener(onClickListener);
        provinceListView.setOnItemClickListener(listViewItemClick);
        cityListView.setOnItemClickListener(listViewItemClick);

    }

    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the layer's back icon is routed here. It closes the layer when the layer is
            // open and otherwise does nothing.
            if (v.getId() == R.id.bbs_carseries_serial_back) {
                if (carSerialLayout != null && carSerialLayout.isOpened()) {
                    carSerialLayout.closeLayer(true);
                }
            }
        }
    };


    private AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == provinceListView) {
                // The layer is opened, switched or closed first, and only then is the left-item
                // listener told about the tap.
                showOrOffSlidingLayer(position);
                if (onAreaLeftItemClickListener != null) {
                    onAreaLeftItemClickListener.OnItemClick();
                }
            } else if (parent == cityListView) {

                if (onAreaFloatingLayerItemClickListener != null) {
                    // position indexes cityList, whose first row is the province itself, built
                    // from its id and name by setDisplayCarSerialData. Tapping that row reports a
                    // City that carries the province's id and name.
                    City selectedCity =
                            cityList.get(position);
                    onAreaFloatingLayerItemClickListener.onItemClick(selectedProvince, selectedCity);

                    // The chosen id goes to cityAdapter.refreshData, the same call
                    // setSelctedCityId makes for the id supplied by the host. Nothing happens on a
                    // city tap when no floating-layer listener is set.
                    if (selectedCity != null)
                        cityAdapter.refreshData(selectedCity.getCityId());
                }
            }
        }
    };

    private OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener;


    /**
     * 展示和隐藏浮层
     *
     * @param position 点击的位置
     */
    private void showOrOffSlidingLayer(int position) {

        // The branches toggle on repeated taps. With the layer closed, any tap loads that province
        // and opens the layer. With the layer open and 3 the last tap, tapping 5 reloads the layer
        // with province 5, while tapping 3 again closes it. lastPosition starts at -2 and
        // currentPosition at -1, so they cannot match before the first tap.
        currentPosition = position;
        if (!carSerialLayout.isOpened()) {
            // A position at or past provinces.size() loads nothing, but the adapter's selected
            // position and lastPosition are still updated below.
            if (provinces != null && position < provinces.size()) {
                selectedProvince = provinces.get(position);
                loadCarSerialData(selectedProvince, provinces.get(position).getCitys());
            }
        } else if (carSerialLayout.isOpened() && currentPosition != lastPosition) {
            if (provinces != null && position < provinces.size()) {
                selectedProvince = provinces.get(position);
                loadCarSerialData(selectedProvince, provinces.get(position).getCitys());
            }
        } else if (carSerialLayout.isOpened() && currentPosition == lastPosition) {
            carSerialLayout.closeLayer(true);
        }
        // The selected position is pushed to the adapter on every tap, including the one that
        // closes the layer.
        provinceAdapter.setSelectItemPosition(position).notifyDataSetChanged();
        lastPosition = currentPosition;
    }

    /**
     * 加载车系别数据
     *
     * @param brand 父item
     */
    protected void loadCarSerialData(Province brand, List<City> children) {
        // Shows the progress state and opens the layer before filling it. setDisplayCarSerialData
        // runs in the same call and replaces the progress state once the list is filled.
        setLoadViewVisible(true, false, false);
        carSerialLayout.openLayer(true);
        setDisplayCarSerialData(brand, children);
    }

    private void setLoadViewVisible(boolean progressVisible, boolean exceptionVisible, boolean noDataVisible) {
        if (cityLoadView != null) {
            cityLoadView.setVisible(progressVisible, exceptionVisible, noDataVisible);
        }
    }

    /**
     * 填充品牌数据
     */
    private void setDisplayCarBrandData() {
        // A null result from the database becomes an empty list. The block below is then skipped
        // and provinceAdapter and cityAdapter stay null, so later calls that check them for null
        // do nothing.
        if (provinces == null || provinces.isEmpty()) {
            provinces = new ArrayList<Province>();
        }
        if (provinces != null && !provinces.isEmpty()) {//获取省份数据，地区有很多
            alphabetList = new ArrayList<String>();
            Logs.d(TAG, "alphabetList: " + alphabetList);
            Logs.d(TAG, "carBrandList: " + provinces);

            provinceAdapter = new ClubAreaBrandSectionListAdapter(context.getLayoutInflater(), provinces, context);
            cityAdapter = new ClubAreaListSectionListViewAdapter(context.getLayoutInflater(), cityList, context);
            // Any scroll reported by provinceAdapter closes an open layer, so an open layer does
            // not outlive a scroll of the province list.
            provinceAdapter.setOnScrollListener(new ClubAreaBrandSectionListAdapter.CarBrandSectionAdapterOnScrollListener() {
                @Override
                public void onScroll() {
                    if (carSerialLayout != null && carSerialLayout.isOpened()) {
                        carSerialLayout.closeLayer(true);
                    }
                }
            });


            provinceAdapter.notifyDataSetChanged();
            // The alphabet index is bound to the province list and turns letters into rows through
            // listener, which asks provinceAdapter.getPositionbySection.
            alphabet.setAdapter(provinceListView, provinceAdapter, listener, alphabetList);
            provinceListView.setAdapter(provinceAdapter);
            // provinceAdapter is registered as the list's scroll listener as well as its adapter.
            provinceListView.setOnScrollListener(provinceAdapter);
            provinceAdapter.setDataList(provinces).notifyDataSetChanged();
            alphabet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充车系别数据
     *
     * @param children
     */
    private void setDisplayCarSerialData(Province brand, List<City> children) {
        // All steps run inside one try. A failure is printed and swallowed, leaving the load view
        // as it was last set, which after loadCarSerialData is the progress state.
        try {
            // cityList is cleared first because cityAdapter holds this same list, so the previous
            // province's cities do not linger.
            cityList.clear();
            // A province without cities gets a one-row list made from its own id and name, so the
            // layer always offers at least the province itself.
            if (children == null || children.isEmpty()) {
                children = new ArrayList<City>();

                City item = new City();
                item.setCityId(brand.getProvId());
                item.setCityName(brand.getProvName());
                children.add(item);
            }
            //添加至头部
            else {
                City item = new City();
                item.setCityId(brand.getProvId());
                item.setCityName(brand.getProvName());
                City city = children.get(0);
                // The province row is put at the head only when both its id and its name differ
                // from the first city's. If either one matches, for example a first city whose id
                // equals the province id, the list is left as it is.
                if (!item.getCityId().equals(city.getCityId()) && !item.getCityName().equals(city
                        .getCityName())) {
                    children.add(0, item);
                }

            }
            cityList.addAll(children);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < children.size(); i++) {
                sb.append(children.get(i).getCityName() + "\n");
            }

            if (cityList != null && !cityList.isEmpty()) {
                // With rows present, the load view is hidden and the adapter is attached to the
                // city list again and refreshed.
                setLoadViewVisible(false, false, false);

                if (context != null) {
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
                // The no-data message names the province at currentPosition; the size check stops
                // it from reading past the end of provinces.
                if (provinces != null && currentPosition < provinces.size() && cityLoadView != null) {
                    cityLoadView.setNoDataContent("暂无\"" +
                            provinces.get(currentPosition).getProvName() + "\"相关车系");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置浮层布局
     *
     * @param windowWidth 浮层宽度
     */
    public static void setRelativeLayoutParams(int windowWidth, View layout) {
        // Replaces the view's layout params with a full-height box of the given width. The box is
        // pinned to the parent's right edge and its top is aligned with the view whose id is
        // car_brand_alphabetlistview.
        LayoutParams param = new LayoutParams(windowWidth, LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
        layout.setLayoutParams(param);
    }

    /**
     * 设置车系布局
     *
     * @param windowWidth 浮层宽度
     */
    public static void setFrameLayoutParams(int windowWidth, View layout) {
        // A null view is ignored. Otherwise the view gets full height, the given width and right
        // gravity, which suits a view whose parent is a FrameLayout.
        if (layout != null) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(windowWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.RIGHT;
            layout.setLayoutParams(param);
        }
    }

    /**
     * 初始化字母索引回调接口
     */
    AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {

        @Override
        public int getPosition(String alphabet) {
            // Maps an index letter to a province row. provinceAdapter exists only when provinces
            // were loaded, which is also the only case in which the index gets bound to this
            // listener.
            return provinceAdapter.getPositionbySection(alphabet);
        }
    };

    /**
     * 浮层是否展开
     *
     * @param isOpened
     */
    private void layerOpened(boolean isOpened) {
        // Tells provinceAdapter whether the layer is open and refreshes its rows. It is called
        // from the layer's onOpen and onClose callbacks.
        if (provinceAdapter != null) {
            provinceAdapter.setLayerIsOpened(isOpened).notifyDataSetChanged();
        }
    }

    /**
     * 获得字母列表
     */
    private List<String> getAlphatbetList(List<Province> carBrandList) {
        List<String> alphabetList = new ArrayList<>();
        try {
            for (int i = 0; i < carBrandList.size(); i++) {
                String firLit = carBrandList.get(i).getProvName().split(" ")[0];
                if (!alphabetList.contains(firLit)) {
                    alphabetList.add(firLit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alphabetList;
    }

    /**
     * 防止多次打开车系别layer
     *
     * @param event
     */
    public void onEvent(BBSCarSeriesCloseLayerEvent event) {
        // A non-null event closes an open layer; a null event or a closed layer is ignored.
        if (event != null)
            if (carSerialLayout != null && carSerialLayout.isOpened()) {
                carSerialLayout.closeLayer(true);
            }
    }

    public void setSelctedCityId(String seclectedCityId) {
        // Does nothing when no provinces were loaded, because cityAdapter is then null.
        if (cityAdapter != null) {
            cityAdapter.refreshData(seclectedCityId);
        }
    }

    /**
     * Receives the province behind the open layer together with the tapped city, which may be the
     * province's own row.
     */
    public interface OnAreaFloatingLayerItemClickListener {
        void onItemClick(Province selectedProvince, City selectedCity);
    }

    /**
     * Fired after each tap on a province row, once the layer has been opened, switched or closed.
     */
    public interface OnAreaLeftItemClickListener {
        void OnItemClick();
    }
}
