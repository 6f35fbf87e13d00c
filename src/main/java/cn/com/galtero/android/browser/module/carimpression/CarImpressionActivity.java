/*
 * Shows a car brand browser: a header with up to five recently visited serials and a hot-brand
 * grid sits above an alphabetical pinned-header brand list, and choosing a brand slides in a layer
 * listing that brand's serials grouped by manufacturer. onCreate builds the views, then fires the
 * hot-brand and brand-list requests. A brand tap stores brandId and calls getCarserialList, whose
 * reply is dropped if brandId or the in-sale filter changed while it was pending. Tapping a serial
 * or a history entry records the visit and opens the detail screen, and onResume reloads the
 * history. Env.carSerialLayerOpend is kept in step with the sliding layer's open state.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BasePinnedHeaderAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CarSerialVisitDBManager;
import cn.com.galtero.android.browser.model.Brands;
import cn.com.galtero.android.browser.model.Carserial;
import cn.com.galtero.android.browser.model.HotBands;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListViewNew;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import com.velrelin.android.basic.Mofang;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CarImpressionActivity extends Activity {
    /**
     * Fixed slots for the visit history, filled by initVisitTv; index i shows carVisit.get(i), and
     * onClickListener relies on that same index.
     */
    private TextView[] visitTvs;
    private static final int MAX_VISIT_NUM = 5;
    /**
     * Most recent visits read from the database, replaced on every setVisitData call; it never
     * holds more than MAX_VISIT_NUM entries.
     */
    private List<Carserial.CarSerialItem> carVisit = new ArrayList<Carserial.CarSerialItem>();
    /**
     * Backing list for the hot-brand grid; grid position i maps directly to hotBrands.get(i) in
     * brandItemClickListener.
     */
    private List<HotBands.BrandsEntity> hotBrands = new ArrayList<HotBands.BrandsEntity>();

    /**
     * All brands flattened in section order, so that (list position minus header count) indexes
     * the brand that was tapped.
     */
    private ArrayList<Brands.SectionsEntity.BrandsEntity> brandsList = new ArrayList<Brands.SectionsEntity.BrandsEntity>();
    /**
     * Section index to brands of that section, in server order, which the LinkedHashMap keeps;
     * this is what the brand adapter and alphabet bar are built from.
     */
    private LinkedHashMap<String, List<Brands.SectionsEntity.BrandsEntity>> brandMaps = new LinkedHashMap<String, List<Brands.SectionsEntity.BrandsEntity>>();
    /**
     * Flat serial list of the current brand in manufacturer order; carSerialItemClickListener
     * indexes it by click position.
     */
    private ArrayList<Carserial.CarSerialItem> carSerialItems = new ArrayList<Carserial.CarSerialItem>();
    /**
     * Manufacturer name to kept serials for the current brand; replaced wholesale by each accepted
     * reply.
     */
    private LinkedHashMap<String, List<Carserial.CarSerialItem>> carSerialMaps = new LinkedHashMap<String, List<Carserial.CarSerialItem>>();
    private HotBandAdapter mHotBrandAdapter;
    private LinearLayout hotBrandLayout;
    private LinearLayout brandHeaderLayout;
    private PinnedHeaderListView brandListView, carSerialListview;
    private AlphabetListViewNew alphabetListView;
    private ProgressBar carSerialProgress;
    private CustomExceptionView carSerialExcepitonView;
    private SlidingLayer carSerialSlidingLayer;
    /**
     * Last clicked position in the brand list, or -1 before any click; tapping the same row while
     * the layer is open closes it instead of reloading.
     */
    private int lastPosition = -1;
    private RadioButton inSaleButton, allButton;
    /**
     * Current serial filter: true keeps only sell status 3 or 4, false keeps every serial.
     */
    private boolean inSaleType;
    private GridView hotBrandGrid;
    private View headerView;
    private LinearLayout visitLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.activity_car_impression);
        // Views and the brand adapter holder must exist before either request is sent, because
        // their callbacks write into mHotBrandAdapter and brandListView.
        initView();
        getHotBand();
        getBandList();
    }

    /**
     * Wires the five history slots inside the inflated brand header and fills them at once, so the
     * header is populated before it is added to the list.
     */
    private void initVisitTv(View view) {
        visitTvs = new TextView[MAX_VISIT_NUM];
        visitLayout = (LinearLayout) view.findViewById(R.id.ll_car_impression_visit);
        visitTvs[0] = (TextView) view.findViewById(R.id.carserial_tv0);
        visitTvs[1] = (TextView) view.findViewById(R.id.carserial_tv1);
        visitTvs[2] = (TextView) view.findViewById(R.id.carserial_tv2);
        visitTvs[3] = (TextView) view.findViewById(R.id.carserial_tv3);
        visitTvs[4] = (TextView) view.findViewById(R.id.carserial_tv4);
        setVisitData();
    }

    private void setVisitData() {
        // Reloads the history on each call, so visits recorded in the detail screen show up when
        // this activity resumes.
        carVisit = CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).getReadHistory4Size(MAX_VISIT_NUM);
        int len = carVisit.size();
        // Shows and wires the first len slots and hides the rest; with 2 visits, slots 0 and 1 are
        // visible and slots 2 to 4 are gone.
        for (int i = 0; i < MAX_VISIT_NUM; i++) {
            if (i < len) {
                visitTvs[i].setVisibility(View.VISIBLE);
                visitTvs[i].setText(carVisit.get(i).getName());
                visitTvs[i].setOnClickListener(onClickListener);
            } else {
                visitTvs[i].setVisibility(View.GONE);
            }
        }
        // With no visits at all, the whole history block is hidden rather than left empty.
        if (len == 0) {
            visitLayout.setVisibility(View.GONE);
        } else {
            visitLayout.setVisibility(View.VISIBLE);
        }
    }

    private TextView mTopTitleTV = null;
    private ImageView mTopBackIV;

    private void initView() {
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV.setText("车印象");
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopBackIV.setOnClickListener(onClickListener);
        // The header is inflated with no parent so it can be attached to the brand list with
        // addHeaderView further down.
        brandHeaderLayout = (LinearLayout) LayoutInflater.from(CarImpressionActivity.this).inflate(R.layout.activity_car_impression_head, null);
        initVisitTv(brandHeaderLayout);
        hotBrandLayout = (LinearLayout) brandHeaderLayout.findViewById(R.id.ll_car_impression_hot_brand);
        hotBrandGrid = (GridView) brandHeaderLayout.findViewById(R.id.hot_brand_gridview);
        mHotBrandAdapter = new HotBandAdapter(this);
        hotBrandGrid.setAdapter(mHotBrandAdapter);
        // The grid and the brand list share one listener, which tells them apart by comparing the
        // parent view.
        hotBrandGrid.setOnItemClickListener(brandItemClickListener);
        brandListView = (PinnedHeaderListView) findViewById(R.id.brand_pinnedheaderlistview);
        // Adding the header shifts every brand row down by getHeaderViewsCount(), which the click
        // listener subtracts again.
        brandListView.addHeaderView(brandHeaderLayout);
        brandListView.setOnItemClickListener(brandItemClickListener);
        // Each pinned list gets its own floating section header view; the serial list's one is
        // kept in headerView so its text can be reset on a new brand tap.
        brandListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinnedheaderlistview_header_layout_new, brandListView, false));
        carSerialListview = (PinnedHeaderListView) findViewById(R.id.car_serial_pinnedheaderlistview);
        carSerialListview.setOnItemClickListener(carSerialItemClickListener);
        headerView = getLayoutInflater().inflate(R.layout.pinnedheaderlistview_header_layout_new, carSerialListview, false);
        carSerialListview.setPinnedHeaderView(headerView);
        carSerialProgress = (ProgressBar) findViewById(R.id.car_serial_progressbar);
        carSerialExcepitonView = (CustomExceptionView) findViewById(R.id.exception_view);
        carSerialExcepitonView.setOnClickListener(onClickListener);
        alphabetListView = (AlphabetListViewNew) findViewById(R.id.brand_alphabetlistview);
        alphabetListView.setTopMargin(35);
        inSaleButton = (RadioButton) findViewById(R.id.in_sale);
        allButton = (RadioButton) findViewById(R.id.all);
        inSaleButton.setOnClickListener(onClickListener);
        allButton.setOnClickListener(onClickListener);
        carSerialSlidingLayer = (SlidingLayer) findViewById(R.id.car_serial_sliding);
        // Keeps a 75dp left margin and pins the layer to the right edge, so a strip of the brand
        // list stays visible while the layer is open.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) carSerialSlidingLayer.getLayoutParams();
        rlp.setMargins(DisplayUtils.convertDIP2PX(this, 75f), 0, 0, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        carSerialSlidingLayer.setLayoutParams(rlp);
        // Only onClose does any work; the other three callbacks are intentionally empty.
        carSerialSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {

            @Override
            public void onOpen() {
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClose() {
                // Closing by any route clears the shared open flag and the highlighted brand row;
                // the adapter null check covers a close before the brand list has loaded.
                Env.carSerialLayerOpend = false;
                if (brandListAdapter != null) {
                    brandListAdapter.setSelectedPosition(-1);
                    brandListAdapter.notifyDataSetInvalidated();
                }
            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Used when hot brands can't be shown: hides that section and gives the history block full
     * width, wrap height and no margins.
     */
    private void setHotBrandLayout() {
        hotBrandLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        visitLayout.setLayoutParams(layoutParams);
    }

    private void getHotBand() {
        GalteRoHttpUtils.getHotBand(this, new GalteRoHttpCallBack(this) {

            // Holds the last parsed reply for this request only.
            HotBands hotBand;

            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                setHotBrandLayout();
            }

            @Override
            public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                // Parses on the callback's onResponse path; a null result, for example from a body
                // that failed to parse, hides the hot-brand section.
                hotBand = JsonUtils.fromJson(pcResponse.getResponse(), HotBands.class);
                if (hotBand != null) {
                    // Appends to hotBrands, and the same list object is handed to the adapter
                    // before the redraw.
                    hotBrands.addAll(hotBand.getBrands());
                    mHotBrandAdapter.setData(hotBrands);
                    mHotBrandAdapter.notifyDataSetChanged();
                } else {
                    setHotBrandLayout();
                }
            }
        });
    }

    /**
     * Written by doInBackground of getBandList or by the fallback in onFailure, then read by
     * setBrandList.
     */
    private Brands                      bands;
    private CarBrandListAdapter<Brands.SectionsEntity.BrandsEntity>  brandListAdapter;

    /**
     * Created anew on each non-empty serial reply; null until the first one arrives.
     */
    protected CarSerialsAdapter<Carserial.CarSerialItem>         carSerialsListAdapter;

    private void getBandList() {
        GalteRoHttpUtils.getBandList(this, new GalteRoHttpCallBack(this) {
            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                // fall back to the bundled brand list
                try {
                    JSONObject jsonObject = InternalConfigUtil.getJsonObjectByFile(CarImpressionActivity.this, "brand.config");
                    bands = JsonUtils.fromJson(jsonObject.toString(), Brands.class);
                    setBrandList();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                bands = JsonUtils.fromJson(pcResponse.getResponse(), Brands.class);
                return null;
            }

            @Override
            public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                // A null parse leaves the list empty; onFailure is not called in that case, so the
                // bundled fallback is not used.
                if (bands != null) {
                    setBrandList();
                }
            }
        });
    }

    /**
     * Builds brandMaps and brandsList from bands and attaches a new adapter; it requires bands to
     * be non-null and to have at least one section.
     */
    private void setBrandList() {
        List<Brands.SectionsEntity> brandList = bands.getSections();
        // The first section is dropped before the maps are built, so it never reaches the list,
        // the alphabet bar or brandsList.
        brandList.remove(0);
        for (int i = 0; i < brandList.size(); i++) {
            List<Brands.SectionsEntity.BrandsEntity> bandItems = brandList.get(i).getBrands();
            brandMaps.put(brandList.get(i).getIndex(), bandItems);
            brandsList.addAll(brandList.get(i).getBrands());
        }
        brandListAdapter = new CarBrandListAdapter<Brands.SectionsEntity.BrandsEntity>(this, brandMaps, brandListView, alphabetListView);
        // Any scroll of the brand list closes an open serial layer.
        brandListAdapter.setScrollListViewListener(new BasePinnedHeaderAdapter.ScrollListViewListener() {
            @Override
            public void onScroll() {
                if (carSerialSlidingLayer != null && carSerialSlidingLayer.isOpened()) {
                    carSerialSlidingLayer.closeLayer(true);
                }
            }
        });
        // The adapter also acts as the scroll listener, which is how the onScroll callback above
        // is triggered.
        brandListView.setOnScrollListener(brandListAdapter);
        brandListView.setAdapter(brandListAdapter);
        // Called after setAdapter so the adapter knows how many header rows come before the first
        // brand.
        brandListAdapter.setHeaderCout(brandListView.getHeaderViewsCount());
    }

    /**
     * Loads serials for the current brandId with the given filter into the sliding layer; brandId
     * must already be set by the caller.
     */
    private void getCarserialList(final boolean isInsale) {
        // Empties the visible list straight away so the previous brand's serials are not shown
        // while the request runs; on the first call there is no adapter yet, so nothing is
        // cleared.
        if (carSerialMaps != null && carSerialsListAdapter != null) {
            carSerialMaps.clear();
            carSerialItems.clear();
            carSerialsListAdapter.setCarSerialList(null);
            carSerialsListAdapter.notifyDataSetChanged();
        }
        // Captures brandId and uses fresh per-request collections, so a reply that arrives late
        // cannot mix its data into another request's.
        final String requestBrandId = brandId;
        final ArrayList<Carserial.CarSerialItem> loadedItems = new ArrayList<Carserial.CarSerialItem>();
        final LinkedHashMap<String, List<Carserial.CarSerialItem>> loadedMaps = new LinkedHashMap<String, List<Carserial.CarSerialItem>>();
        GalteRoHttpUtils.getCarserial(this, brandId, new GalteRoHttpCallBack(this) {
            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                // On failure the spinner is replaced by the exception view, whose click retries
                // with the current filter.
                carSerialProgress.setVisibility(View.GONE);
                carSerialExcepitonView.setVisibility(View.VISIBLE);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                Carserial carserial = JsonUtils.fromJson(pcResponse.getResponse(), Carserial.class);
                // Only manufacturers with at least one kept serial go into loadedItems and
                // loadedMaps, both in manufacturer order, which onResponse copies into
                // carSerialItems and carSerialMaps. If every serial is filtered out, the
                // map stays empty and onResponse shows the no-data view.
                if (carserial != null) {
                    List<Carserial.CarserialSection> manufacturers = carserial.getManufacturers();
                    for (int i = 0; i < manufacturers.size(); i++) {
                        List<Carserial.CarSerialItem> saleSerials = null;
                        List<Carserial.CarSerialItem> serials = manufacturers.get(i).getSerials();
                        // A manufacturer with null or empty serials gets no list and is skipped
                        // below.
                        if (serials != null && serials.size() > 0) {
                            int size = serials.size();
                            saleSerials = new ArrayList<Carserial.CarSerialItem>();
                            for (int j = 0; j < size; j++) {

                                Carserial.CarSerialItem carSerialItem = serials.get(j);
                                int status = carSerialItem.getSellStatus();
                                // With the in-sale filter on, only sell status 3 or 4 is kept; for
                                // statuses [1, 3, 4, 2] the kept list is the second and third
                                // items.
                                if (isInsale) {
                                    if (status == 3 || status == 4) {
                                        saleSerials.add(carSerialItem);
                                    }
                                } else {
                                    saleSerials.add(carSerialItem);
                                }
                            }
                        }
                        // A manufacturer whose serials are all filtered out is left out of both
                        // the flat list and the map, so no empty section is shown.
                        if (saleSerials != null && saleSerials.size() > 0) {
                            loadedItems.addAll(saleSerials);
                        }
                        if (saleSerials != null && saleSerials.size() > 0) {
                            loadedMaps.put(manufacturers.get(i).getName(), saleSerials);
                        }
                    }
                }
                return null;
            }

            @Override
            public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                // Drops the reply when the user has since picked another brand or switched the
                // filter; for example, a reply for brand 12 arriving after a tap on brand 15
                // changes nothing.
                if (!requestBrandId.equals(brandId) || isInsale != inSaleType) {
                    return;
                }
                carSerialItems.clear();
                carSerialItems.addAll(loadedItems);
                carSerialMaps.clear();
                carSerialMaps.putAll(loadedMaps);
                carSerialProgress.setVisibility(View.GONE);
                carSerialExcepitonView.setVisibility(View.GONE);
                // An empty map means nothing passed the filter, so the no-data message is shown
                // instead of building an adapter.
                if (carSerialMaps.size() <= 0) {
                    carSerialExcepitonView.setEnableNoDataVisibile(true, "暂无数据");
                } else {
                    // A new adapter is built over carSerialMaps on every non-empty reply, and the
                    // list's scroll listener is switched to it as well.
                    carSerialsListAdapter = new CarSerialsAdapter<Carserial.CarSerialItem>(CarImpressionActivity.this, carSerialMaps);
                    carSerialListview.setOnScrollListener(carSerialsListAdapter);
                    carSerialListview.setAdapter(carSerialsListAdapter);
                    carSerialsListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shared by the filter buttons, the history slots, the back icon and the exception view; the
     * view id chooses the action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The filter buttons reload the current brand's serials with the new filter;
                // setting inSaleType first makes the reply's staleness check accept it.
                case R.id.in_sale:
                    inSaleType = true;
                    getCarserialList(inSaleType);
                    break;
                case R.id.all:
                    inSaleType = false;
                    getCarserialList(inSaleType);
                    break;
                case R.id.carserial_tv0:
                    // History slot i opens carVisit.get(i); a slot only gets this listener once
                    // setVisitData has made it visible, so i is below carVisit.size() at that
                    // moment.
                    carSerialId = carVisit.get(0).getId();
                    carSerialTitle = carVisit.get(0).getName();
                    // Recording the visit before opening the detail screen means the slot order
                    // changes when setVisitData runs on return.
                    CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).updateVisitRecord(carVisit.get(0));
                    toCarImpressionDetailActivity();
                    break;
                case R.id.carserial_tv1:
                    carSerialId = carVisit.get(1).getId();
                    carSerialTitle = carVisit.get(1).getName();
                    CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).updateVisitRecord(carVisit.get(1));
                    toCarImpressionDetailActivity();
                    break;
                case R.id.carserial_tv2:
                    carSerialId = carVisit.get(2).getId();
                    carSerialTitle = carVisit.get(2).getName();
                    CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).updateVisitRecord(carVisit.get(2));
                    toCarImpressionDetailActivity();
                    break;
                case R.id.carserial_tv3:
                    carSerialId = carVisit.get(3).getId();
                    carSerialTitle = carVisit.get(3).getName();
                    CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).updateVisitRecord(carVisit.get(3));
                    toCarImpressionDetailActivity();
                    break;
                case R.id.carserial_tv4:
                    carSerialId = carVisit.get(4).getId();
                    carSerialTitle = carVisit.get(4).getName();
                    CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).updateVisitRecord(carVisit.get(4));
                    toCarImpressionDetailActivity();
                    break;
                case R.id.top_banner_left_iv:
                    finish();
                    // Leaves with a fade-out animation, the same as the hardware back key once the
                    // layer is closed.
                    overridePendingTransition(0, R.anim.right_fade_out);
                    break;
                case R.id.exception_view:
                    // Retry: the spinner is shown again before the request is repeated with the
                    // current filter.
                    carSerialProgress.setVisibility(View.VISIBLE);
                    getCarserialList(inSaleType);
                    break;
            }
        }
    };

    /**
     * Id of the brand whose serials are loading or shown; getCarserialList reads it and compares
     * it when the reply arrives.
     */
    private String brandId;
    private int carSerialId;
    private String carSerialTitle;

    AdapterView.OnItemClickListener carSerialItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position indexes the flat carSerialItems list; the chosen serial is
            // recorded as a visit and then passed to the detail screen as carSerialId and
            // carSerialName.
            carSerialId = carSerialItems.get(position).getId();
            carSerialTitle = carSerialItems.get(position).getName();
            Carserial.CarSerialItem carSerialItem = carSerialItems.get(position);
            CarSerialVisitDBManager.getInstance(CarImpressionActivity.this).updateVisitRecord(carSerialItem);
            Bundle bundle = new Bundle();
            bundle.putInt("carSerialId", carSerialId);
            bundle.putString("carSerialName", carSerialTitle);
            IntentUtils.startActivity(CarImpressionActivity.this, CarImpressionDetailActivity.class, bundle);
        }
    };

    AdapterView.OnItemClickListener brandItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // On any tap, the spinner is shown and the old serials and pinned header text are
            // cleared before the branch for grid or list runs.
            carSerialProgress.setVisibility(View.VISIBLE);
            if (carSerialItems != null && !carSerialItems.isEmpty()) {
                carSerialItems.clear();
            }
            if (carSerialMaps != null && carSerialsListAdapter != null) {
                carSerialMaps.clear();
                carSerialsListAdapter.setCarSerialList(carSerialMaps);
                carSerialsListAdapter.setHeaderContent(headerView, "");
                carSerialsListAdapter.notifyDataSetChanged();
            }
            // Grid taps map position straight to hotBrands; they leave the filter as it is and do
            // not update lastPosition.
            if (parent == hotBrandGrid) {
                brandId = String.valueOf(hotBrands.get(position).getId());
                // A closed layer is opened, flagged, and loaded; if it is already open, the same
                // position closes it and any other position reloads in place.
                if (!carSerialSlidingLayer.isOpened()) {
                    carSerialSlidingLayer.openLayer(true);
                    Env.carSerialLayerOpend = true;
                    getCarserialList(inSaleType);
                } else {
                    if (lastPosition == position) {
                        carSerialSlidingLayer.closeLayer(true);
                    } else {
                        getCarserialList(inSaleType);
                    }
                }
            } else if (parent == brandListView) {
                // Taps on the header rows at the top fall through, and only lastPosition is
                // updated.
                if (position >= brandListView.getHeaderViewsCount()) {
                    // a newly chosen brand starts on the "in sale" filter
                    inSaleButton.setChecked(true);
                    inSaleType = true;
                    // With one header row, tapping list position 3 highlights adapter row 2 and
                    // loads brandsList.get(2).
                    brandListAdapter.setSelectedPosition(position - brandListView.getHeaderViewsCount());
                    brandListAdapter.notifyDataSetInvalidated();
                    brandId = String.valueOf(brandsList.get(position - brandListView.getHeaderViewsCount()).getId());
                    if (!carSerialSlidingLayer.isOpened()) {
                        carSerialSlidingLayer.openLayer(true);
                        Env.carSerialLayerOpend = true;
                        getCarserialList(inSaleType);
                    } else {
                        // Tapping the brand already shown closes the layer and clears the shared
                        // flag; the highlight is cleared by the layer's onClose callback.
                        if (lastPosition == position) {
                            Env.carSerialLayerOpend = false;
                            carSerialSlidingLayer.closeLayer(true);
                        } else {
                            getCarserialList(inSaleType);
                        }
                    }
                }
                // Updated for every brand-list tap, including header rows, so the next tap can
                // compare against it.
                lastPosition = position;
            }
        }

    };

    /**
     * Opens the detail screen with the serial id and name set just before by a history slot click.
     */
    private void toCarImpressionDetailActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("carSerialId", carSerialId);
        bundle.putString("carSerialName", carSerialTitle);
        IntentUtils.startActivity(CarImpressionActivity.this, CarImpressionDetailActivity.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open serial layer first; only a second press leaves the activity.
        if (carSerialSlidingLayer.isOpened()) {
            carSerialSlidingLayer.closeLayer(true);
            Env.carSerialLayerOpend = false;
        } else {
            finish();
            overridePendingTransition(0, R.anim.right_fade_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the history block, since the detail screen may have recorded new visits.
        setVisitData();
        // The resume hook gets this activity and a page label; it is paired with the pause hook in
        // onPause, and the detail counter is increased asynchronously on each resume.
        Mofang.onResume(this, "车印象详情页");
        CountUtils.incCounterAsyn(Count.CAR_IMPRESSION_DETAIL_COUNT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
