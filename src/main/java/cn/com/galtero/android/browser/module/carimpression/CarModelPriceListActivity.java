/*
 * Lists a car series' models in pinned-header sections, built by CarModelService.getCarModelList
 * from the JSON and series name passed in the intent extras. Tapping a row posts the chosen
 * CarModelItem on the shared event bus and closes the screen. The choice therefore reaches
 * whatever subscribes to that type, not an activity result. The inner adapter draws each row's
 * title, lowest price and configuration, and shows the section header only on a section's first
 * row.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.BasePinnedHeaderAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarModels;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;

import java.util.LinkedHashMap;
import java.util.List;

public class CarModelPriceListActivity extends BaseFragmentActivity {
    private ImageView mTopCloseIV;
    private String contentJson,carseriesName,title;
    private PinnedHeaderListView mListView;
    private CarModelPriceListAdapter adapter;
    private TextView mTopTitleTV = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_model_list_activity_layout);
        // Must run before the adapter is built, since it fills contentJson and title; without
        // extras both stay null and are passed on as null.
        getIntentData();
        mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
        mTopTitleTV.setText("车型选择");
        mTopCloseIV = (ImageView) findViewById(R.id.title_left_iv);
        mTopCloseIV.setVisibility(View.VISIBLE);
        mTopCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customFinish();
            }
        });
        mListView = (PinnedHeaderListView) findViewById(R.id.car_model_price_list_activity_listview);
        // Inflating with the list as parent but attachToRoot false gives the pinned header proper
        // layout params without adding it as a child.
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.pinnedheaderlistview_header_layout, mListView, false));
        adapter = new CarModelPriceListAdapter(this, CarModelService.getCarModelList(contentJson,title));
        mListView.setAdapter(adapter);
        // setOnScrollListener accepts the adapter, so the base adapter itself receives the list's
        // scroll events.
        mListView.setOnScrollListener(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarModels.CarModelItem moduleItem = (CarModels.CarModelItem) adapter.getItem(position);
                BusProvider.getEventBusInstance().post(moduleItem);
                // finish is called right after posting, so the screen closes once the event is
                // handed to the bus.
                finish();
            }
        });
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            contentJson = extras.getString("jsonContent");
            // The series name extra is read under "carSeriesName" and becomes the title passed to
            // getCarModelList.
            title = extras.getString("carSeriesName");
        }
    }

    /**
     * 车系--车型adapter
     */
    class CarModelPriceListAdapter extends BasePinnedHeaderAdapter<CarModels.CarModelItem> {
        public CarModelPriceListAdapter(Context context, LinkedHashMap<String, List<CarModels.CarModelItem>> mMap) {
            super(context, mMap);
        }

        @Override
        protected View getListView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.car_model_price_list_item, null);
                holder.header = (TextView) convertView.findViewById(R.id.pinnedheaderlistview_header);
                holder.title = (TextView) convertView.findViewById(R.id.car_model_title);
                holder.minPrice = (TextView) convertView.findViewById(R.id.car_model_minprice);
                holder.config = (TextView) convertView.findViewById(R.id.car_model_config);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The bounds check leaves the recycled row unchanged for positions past the end of
            // datas.
            if (datas != null && position < datas.size()) {
                int section = getSectionForPosition(position);
                CarModels.CarModelItem carModelItem = datas.get(position);
                if (null != carModelItem) {
                    // Only the section's first row shows the header text; the rest hide it so the
                    // pinned header is not duplicated.
                    if(getPositionForSection(section) == position){
                        holder.header.setVisibility(View.VISIBLE);
                        holder.header.setText(sections.get(section));
                    } else {
                        holder.header.setVisibility(View.GONE);
                    }
                    holder.title.setText(carModelItem.getTitle());
                    // A null price, the literal text "null", or the no-quote label itself all
                    // display the no-quote label; any other value, e.g. "12.98", shows as
                    // "¥12.98万".
                    if (carModelItem.getMinPrice() == null || carModelItem.getMinPrice().equals("null") || carModelItem.getMinPrice().equals("暂无报价")) {
                        holder.minPrice.setText("暂无报价");
                    } else {
                        holder.minPrice.setText("¥" + carModelItem.getMinPrice() + "万");
                    }
                    holder.config.setText(carModelItem.getConfig());
                }
            }

            return convertView;
        }

        @Override
        protected void setHeaderContent(View header, String section) {
            // With a null header or section the call does nothing, so the pinned header keeps its
            // previous text.
            if (header != null && section != null) {
                final TextView textView = (TextView) header.findViewById(R.id.pinnedheaderlistview_header);
                textView.setText(section);
            }
        }

        class ViewHolder {
            TextView header;
            TextView title;
            TextView minPrice;
            TextView config;
        }
    }

}
