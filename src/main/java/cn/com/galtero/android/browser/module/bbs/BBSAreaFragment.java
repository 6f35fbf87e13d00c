/*
 * Shows a brand list with an alphabet index. Tapping a brand slides open a right-hand layer
 * listing that brand's child forums with the brand itself first, and tapping a child opens that
 * forum. The base class supplies mRootForum and brandList, which updateFragment binds to the brand
 * adapter. The layer's state is mirrored into the global Env.isBBSCarListLayerOpened flag, the
 * brand adapter and the parent BBSHomeFragment's pager swiping. onCreateView must run before
 * initView, because the layer sizing reads mBbsPosthelper, and the event bus registration it makes
 * is undone in onDestroyView.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.adapter.BBSBrandSectionListAdapter;
import cn.com.galtero.android.browser.module.bbs.adapter.BBSCarSerialListSectionListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.event.BBSCarSeriesCloseLayerEvent;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.LoadView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class BBSAreaFragment extends BBSBaseFragment {
    private static final String TAG = BBSAreaFragment.class.getSimpleName();
    /**
     * Brand row tapped most recently, where -1 means none. It starts different from lastPosition,
     * so the first tap is never taken as a repeat tap.
     */
    private int currentPosition = -1;
    private int lastPosition = -2;
    private SlidingLayer carSerialLayout;
    private PinnedHeaderListView carSerialListView;
    private PinnedHeaderListView carBrandListView;
    private LoadView carSerialLoadView;
    private ImageView carSerialBack;
    private BBSBrandSectionListAdapter carBrandAdapter;
    private BBSCarSerialListSectionListViewAdapter carSerialAdapter;
    private AlphabetListView alphabet;
    private ArrayList<Forum> carBrandList;
    /**
     * Child forums currently shown in the layer. The layer's click handler indexes it by row, so
     * it must stay in step with carSerialAdapter's data.
     */
    private ArrayList<Forum> carSerialListB = new ArrayList<Forum>();
    private BBSPosthelper mBbsPosthelper;
    private ArrayList<String> alphabetList;

    /**
     * Lets the alphabet index scroll the brand list by asking the brand adapter for the row where
     * a letter's section starts.
     */
    AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {
        @Override
        public int getPosition(String letter) {
            return carBrandAdapter.getPositionbySection(letter);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bbs_carseries_serial_back: if(carSerialLayout != null && carSerialLayout.isOpened()) {
                    carSerialLayout.closeLayer(true);
                } break;
            }
        }
    };

    private AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // Brand taps toggle the layer. A closed layer opens for the brand, an open layer with
            // another brand reloads, and an open layer with the same brand closes. Example:
            // tapping row 3 opens, tapping row 5 reloads, and tapping row 5 again closes.
            if (l == carBrandListView) {
                currentPosition = position;
                if (!carSerialLayout.isOpened()) {
                    if (carBrandList != null && position < carBrandList.size())
                        loadCarSerialData(carBrandList.get(position), carBrandList.get(position).getChildren());
                } else if (carSerialLayout.isOpened() && currentPosition != lastPosition) {
                    if (carBrandList != null && position < carBrandList.size())
                        loadCarSerialData(carBrandList.get(position), carBrandList.get(position).getChildren());
                } else if (carSerialLayout.isOpened() && currentPosition == lastPosition) {
                    carSerialLayout.closeLayer(true);
                }
                // The tapped row is highlighted in every case, and lastPosition is updated
                // afterwards, so the next tap compares against this one.
                carBrandAdapter.setSelectItemPosition(position).notifyDataSetChanged();
                lastPosition = currentPosition;
            } else if (l == carSerialListView) {
                // Uses carSerialListB rather than the adapter, relying on both holding the same
                // rows in the same order.
                BBSPosthelper.startForumActivity(getActivity(), String.valueOf(carSerialListB.get(position).getPid()), carSerialListB.get(position).getPname());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If getting the helper or registering on the bus throws NullPointerException, the
        // fragment logs it and returns no view, so initView never runs.
        try {
            mBbsPosthelper = BBSPosthelper.getInstance(getActivity());
            BusProvider.getEventBusInstance().register(this);
        } catch (NullPointerException e) {
            Logs.d(TAG, "Can`t init bbsPostHelper Because of no context!");
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /* Fragment初始化 */
    @Override
    protected View initView(LayoutInflater inflater) {
        Logs.d(TAG, "initView");
        View mView = inflater.inflate(R.layout.bbs_carseries_fragment, null);
        // Finds and wires the brand list, alphabet and layer first; that step needs mBbsPosthelper
        // from onCreateView.
        initView(mView);
        mExceptionView = (LinearLayout) mView.findViewById(R.id.exceptionView);
        mProgressBar = (LinearLayout) mView.findViewById(R.id.app_progressbar);
        mExceptionButton = (ImageView) mView.findViewById(R.id.app_exception_reload);
        mExceptionText = (ImageView) mView.findViewById(R.id.app_exception_text);
        initOver = true;
        return mView;
    }

    @Override
    protected void initData() {
        Logs.d(TAG, "initData");
        super.initData();
    }

    @Override
    protected void updateFragment() {
        Logs.d(TAG, "updateFragment");
        try {
            // Without a root forum nothing is bound. Any exception while binding is logged and
            // swallowed.
            if (mRootForum != null) {
                carBrandList = brandList;
                setDisplayCarBrandData(); // 设置车品牌列表显示数据
            } else { Logs.d(TAG, "mRootForum == null"); }
        } catch (Exception e) { e.printStackTrace(); }
        Logs.d(TAG, "dispaly View finish");
    }

    /**
     * Delivered through the event bus registered in onCreateView; it closes the layer only when
     * the layer is open.
     */
    public void onEvent(BBSCarSeriesCloseLayerEvent event) {
        if(event != null && carSerialLayout != null && carSerialLayout.isOpened()) { carSerialLayout.closeLayer(true); }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layer's views are gone, so the shared flag is cleared here as well as in the layer
        // callbacks, and the bus registration from onCreateView is removed.
        Env.isBBSCarListLayerOpened = false;
        BusProvider.getEventBusInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is re-applied on every resume, so a night-mode change made while away takes
        // effect.
        initMode();
    }

    /**
     * Relies on views found in initView; the load view is optional and is only themed when
     * present.
     */
    private void initMode() {
        if (Env.isNightMode) {
            setNightModel();
            if (carSerialLoadView != null) carSerialLoadView.setNightModel(getActivity());
        } else {
            setDayModel();
            if (carSerialLoadView != null) carSerialLoadView.setDayModel(getActivity());
        }
        // Rebinds the rows of both lists, each only if its adapter exists yet.
        notifyDataSetChanged();
    }

    private void setDayModel() {
        // A new pinned header view is inflated each time so that its day or night layout matches
        // the theme.
        carBrandListView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.car_pinnedheaderlistview_header_layout_padding15, carBrandListView, false));
        carSerialListView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        carBrandListView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        carSerialListView.setDivider(getActivity().getResources().getDrawable(R.drawable.app_listview_item_divider));
        carBrandListView.setDivider(getActivity().getResources().getDrawable(R.drawable.app_listview_item_divider));
        carSerialBack.setImageResource(R.drawable.car_slip);
        mExceptionButton.setImageResource(R.drawable.app_reload_button);
        mExceptionText.setImageResource(R.drawable.app_reload_text_night);
        mExceptionView.setBackgroundResource(R.drawable.app_exception_bg);
    }

    private void setNightModel() {
        carBrandListView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.car_pinnedheaderlistview_header_layout_padding15_night, carBrandListView, false));
        carSerialListView.setBackgroundColor(getActivity().getResources().getColor(R.color.app_night_mode));
        carBrandListView.setBackgroundColor(getActivity().getResources().getColor(R.color.app_night_mode));
        carSerialListView.setDivider(getActivity().getResources().getDrawable(R.drawable.app_listview_item_divider_night));
        carBrandListView.setDivider(getActivity().getResources().getDrawable(R.drawable.app_listview_item_divider_night));
        carSerialBack.setImageResource(R.drawable.car_slip_night);
        mExceptionView.setBackgroundResource(R.drawable.app_exception_bg_night);
        mExceptionButton.setImageResource(R.drawable.app_reload_button_night);
        mExceptionText.setImageResource(R.drawable.app_reload_text_night);
    }

    private void notifyDataSetChanged() {
        if (carBrandAdapter != null) carBrandAdapter.notifyDataSetChanged();
        if (carSerialAdapter != null) carSerialAdapter.notifyDataSetChanged();
    }

    private void setDisplayCarBrandData() {
        // An empty or null list is replaced by a new empty list, which then skips adapter setup,
        // so the brand list stays unbound and the alphabet is not made visible.
        if (carBrandList == null || carBrandList.isEmpty()) {
            carBrandList = new ArrayList<Forum>();
        }
        Logs.d(TAG, "setDisplayCarBrandData -- carBrandList.size = " + carBrandList.size());
        if (carBrandList != null && !carBrandList.isEmpty()) {
            carBrandAdapter = new BBSBrandSectionListAdapter(getActivity().getLayoutInflater(), carBrandList, getActivity());
            // Any scroll reported by the brand adapter closes an open layer.
            carBrandAdapter.setOnScrollListener(new BBSBrandSectionListAdapter.CarBrandSectionAdapterOnScrollListener() {
                @Override
                public void onScroll() {
                    if (carSerialLayout != null && carSerialLayout.isOpened()) { carSerialLayout.closeLayer(true); }
                }
            });
            carBrandAdapter.notifyDataSetChanged();
            // Ties the alphabet to the brand list and adapter, with listener turning a letter into
            // a row position.
            alphabet.setAdapter(carBrandListView, carBrandAdapter, listener, alphabetList);
            carBrandListView.setAdapter(carBrandAdapter);
            carBrandListView.setOnScrollListener(carBrandAdapter);
            carBrandAdapter.setDataList(carBrandList).notifyDataSetChanged();
            alphabet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the first space-separated token of each brand name, keeping first-seen order and no
     * duplicates. Example: the names "A x", "A y" and "B z" give [A, B]. A null list or any
     * failing entry stops the loop, and the tokens gathered so far are returned.
     */
    private ArrayList<String> getAlphatbetList(ArrayList<Forum> carBrandList) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < carBrandList.size(); i++) {
                String temp = carBrandList.get(i).getPname().split(" ")[0];
                if (!list.contains(temp)) {
                    list.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void initView(View view) {
        Logs.d(TAG, "initView");
        alphabet = (AlphabetListView) view.findViewById(R.id.bbs_carseries_brand_alphabetlistview);
        carBrandListView = (PinnedHeaderListView) view.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
        alphabet.setTextSize(10);
        carSerialListView = (PinnedHeaderListView) view.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview);
        carSerialLayout = (SlidingLayer) view.findViewById(R.id.bbs_carseries_serial_list_layout);
        carSerialBack = (ImageView) view.findViewById(R.id.bbs_carseries_serial_back);
        carSerialLoadView = (LoadView) view.findViewById(R.id.bbs_carseries_serial_loadView);
        // The load view's reload retries the last tapped brand, bounds-checked against the current
        // brand list.
        if (carSerialLoadView != null)
            carSerialLoadView.setClickReLoadListener(new LoadView.LoadViewReloadListener() {
                @Override
                public void reLoad() {
                    if (carBrandList != null && currentPosition >= 0 && currentPosition < carBrandList.size())
                        loadCarSerialData(carBrandList.get(currentPosition), carBrandList.get(currentPosition).getChildren());
                }
            });

        // The layer takes the helper's width, and the child list and load view inside it are 5dp
        // narrower and right-aligned. Example: a 600px layer where 5dp converts to 10px gives
        // 590px children.
        setRelativeLayoutParams(mBbsPosthelper.getCarSerialLayoutWidth(getActivity()), carSerialLayout);
        setFrameLayoutParams(mBbsPosthelper.getCarSerialLayoutWidth(getActivity())
                - DisplayUtils.convertDIP2PX(getActivity(), 5), carSerialListView);
        setFrameLayoutParams(mBbsPosthelper.getCarSerialLayoutWidth(getActivity())
                - DisplayUtils.convertDIP2PX(getActivity(), 5), carSerialLoadView);

        carSerialBack.setOnClickListener(onClickListener);
        carBrandListView.setOnItemClickListener(listViewItemClick);
        carSerialListView.setOnItemClickListener(listViewItemClick);

        // onOpen and onClose do the full work: they set the shared flag, tell the brand adapter,
        // and turn the parent pager's swiping off or on. onOpened and onClosed only set the flag
        // again.
        carSerialLayout.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpened() {
                Env.isBBSCarListLayerOpened = true;
            }

            @Override
            public void onOpen() {
                Env.isBBSCarListLayerOpened = true;
                layerOpened(true);
                if (getParentFragment() instanceof BBSHomeFragment) {
                    ((BBSHomeFragment) getParentFragment()).setViewPagerSlide(false);
                }
            }

            @Override
            public void onClosed() {
                Env.isBBSCarListLayerOpened = false;
            }

            @Override
            public void onClose() {
                Env.isBBSCarListLayerOpened = false;
                layerOpened(false);
                if (getParentFragment() instanceof BBSHomeFragment) {
                    ((BBSHomeFragment) getParentFragment()).setViewPagerSlide(true);
                }
            }
        });
    }

    /**
     * Gives a view width w, full parent height, right alignment and top alignment with the view
     * whose id is car_brand_alphabetlistview. These params only take effect inside a
     * RelativeLayout.
     */
    public static void setRelativeLayoutParams(int w, View v) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
        v.setLayoutParams(param);
    }

    /**
     * Sets width w and full height, pinned to the right of a FrameLayout parent; a null view is
     * ignored.
     */
    public static void setFrameLayoutParams(int w, View v) {
        if (v != null) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.RIGHT;
            v.setLayoutParams(param);
        }
    }

    /**
     * Lets the brand adapter redraw its rows for the layer's open or closed state.
     */
    private void layerOpened(boolean isOpened) {
        if (carBrandAdapter != null)
            carBrandAdapter.setLayerIsOpened(isOpened).notifyDataSetChanged();
    }

    private void setLoadViewVisible(boolean progressVisible, boolean exceptionVisible, boolean noDataVisible) {
        if (carSerialLoadView != null)
            carSerialLoadView.setVisible(progressVisible, exceptionVisible, noDataVisible);
    }

    /**
     * Shows the progress indicator and opens the layer before filling it. The children come from
     * the brand itself, so the list is filled straight away in the same call.
     */
    protected void loadCarSerialData(final Forum brand, List<Forum> children) {
        setLoadViewVisible(true, false, false);
        carSerialLayout.openLayer(true);
        Logs.d(TAG, "loadCarSerialData() size = " + (children != null ? children.size() : 0));
        setDisplayCarSerialData(brand, children);
    }

    private void setDisplayCarSerialData(Forum brand, List<Forum> children) {
        Logs.d(TAG, "setDisplayCarSerialData");
        try {
            if (children != null && !children.isEmpty()) {
                // The brand is prepended only when the first child differs from it in both id and
                // name. This is the brand's own children list and it is changed in place, so on a
                // second tap the brand is already first and is not added again. Example: brand 10
                // with children [11, 12] becomes [10, 11, 12].
                Forum cityFirst = children.get(0);
                if (!brand.getPid().equals(cityFirst.getPid()) && !brand.getPname().equals(cityFirst.getPname())) { // 首项不是当前论坛时，将其插到最前
                    children.add(0, brand);
                }
            } else { 
                // With no children, the layer lists only the brand.
                children = new ArrayList<Forum>();
                children.add(brand); 
            }
            // carSerialListB is refilled in place rather than replaced, so it stays the list the
            // click handler reads.
            carSerialListB.clear();
            carSerialListB.addAll(children);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < children.size(); i++) {
                sb.append(children.get(i).getPname() + "\n");
            }
            Logs.d(TAG, sb.toString());
            if (carSerialListB == null || carSerialListB.isEmpty()) {
                if (carSerialAdapter != null) {
                    carSerialAdapter.setDataList(carSerialListB);
                    carSerialAdapter.notifyDataSetChanged();
                }
                setLoadViewVisible(false, false, true);
                if (carBrandList != null && currentPosition < carBrandList.size() && carSerialLoadView != null) {
                    String txtNoSubClub = getActivity().getResources().getString(R.string.no_sub_club_txt);
                    carSerialLoadView.setNoDataContent(txtNoSubClub);
                }

            } else {
                setLoadViewVisible(false, false, false);
                if (getActivity() != null) {
                    // Each load builds a fresh adapter over carSerialListB. When the fragment is
                    // detached, no adapter is built and the list keeps its old one.
                    carSerialAdapter = new BBSCarSerialListSectionListViewAdapter(getActivity().getLayoutInflater(), carSerialListB, getActivity());
                    carSerialListView.setAdapter(carSerialAdapter);
                    carSerialListView.setOnScrollListener(carSerialAdapter);
                    carSerialAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            // Failures, such as a null brand id, are logged and swallowed. The load view is left
            // as last set, which may be the progress indicator from loadCarSerialData.
            Logs.e(TAG, "setDisplayCarSerialData Exception: " + e.toString());
            e.printStackTrace();
        }
    }

}
