/*
 * Hosts an AreaLayout for choosing a province and a city, and acts on the choice. onCreate
 * inflates the layout and then runs initView, initData and setListener in order. The layout's
 * constructor has already built its adapters, so the city id from the starting intent can be
 * passed in at once. When a city is tapped, the choice either goes back to the caller as a result
 * or is saved to preferences and announced with an AreaSelectedEvent. The page then leaves through
 * onBackPressed.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.event.AreaSelectedEvent;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

/**
 * 地区设置
 *
 */
public class AreaSettingActivity extends BaseMultiImgActivity {


    /**
     * The result code is set only when the page was opened with isFromModifyActivity true; the
     * chosen ids and names travel as extras.
     */
    public static final int AREA_RESULT_CODE = 8;

    /**
     * log tag
     */
    private static final String TAG = AreaSettingActivity.class.getSimpleName();

    private ImageView imageViewBack;
    /**
     * 地区Layout
     */
    private AreaLayout areaLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_setting);
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.app_setting_city_txt);
        imageViewBack = (ImageView) findViewById(R.id.top_banner_left_iv);
        areaLayout = (AreaLayout) findViewById(R.id.area_layout);

        imageViewBack.setVisibility(View.VISIBLE);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        imageViewBack.setOnClickListener(onClickListener);
        areaLayout.setOnAreaFloatingLayerItemClickListener(onAreaFloatingLayerItemClickListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            /**
             * 城市代号
             */
            String selectedCityId = intent.getStringExtra("city_id");
            // Missing extras fall back to null and false, so without them a choice is saved to
            // preferences rather than returned. A null city id is passed on to the layout as it
            // is.
            isFromModifyActivity = intent.getBooleanExtra("isFromModifyActivity", false);
            Logs.i(TAG, "selectedCityId:" + selectedCityId);
            areaLayout.setSelctedCityId(selectedCityId);
        }
    }

    /**
     * 地区悬浮列表点击监听器
     */
    private AreaLayout.OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener = new AreaLayout.OnAreaFloatingLayerItemClickListener() {
        @Override
        public void onItemClick(Province selectedProvince, City selectedCity) {
            try {
                // A tap that lacks either a province or a city is ignored, and the page stays
                // open.
                if (selectedProvince != null && selectedCity != null) {
                    if (isFromModifyActivity) {
                        // The launching intent is reused as the result data, so it goes back with
                        // its original extras alongside the four new ones.
                        Intent intent = AreaSettingActivity.this.getIntent();
                        intent.putExtra("provinceId", selectedProvince.getProvId());
                        intent.putExtra("provinceName", selectedProvince.getProvName());
                        intent.putExtra("cityId", selectedCity.getCityId());
                        intent.putExtra("cityName", selectedCity.getCityName());
                        AreaSettingActivity.this.setResult(AREA_RESULT_CODE, intent);

                    } else {
                        // The values are stored in the "club" preference group under province_id,
                        // province_name, city_id and city_name. The event is posted only after all
                        // four are written, so any handler that reads them gets the new area.
                        PreferencesUtils.setPreferences(AreaSettingActivity.this.getApplicationContext(), "club", "province_id", selectedProvince.getProvId());
                        PreferencesUtils.setPreferences(AreaSettingActivity.this.getApplicationContext(), "club", "province_name", selectedProvince.getProvName());
                        PreferencesUtils.setPreferences(AreaSettingActivity.this.getApplicationContext(), "club", "city_id", selectedCity.getCityId());
                        PreferencesUtils.setPreferences(AreaSettingActivity.this.getApplicationContext(), "club", "city_name", selectedCity.getCityName());
                        BusProvider.getEventBusInstance().post(new AreaSelectedEvent());
                    }
                    // onBackPressed closes the page only after the result or the preferences have
                    // been set.
                    onBackPressed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 点击监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_banner_left_iv://返回
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to Mofang under this name; onPause above is its paired call.
        Mofang.onResume(this, "地区设置页");
    }

    /**
     * 是否来自修改用户页面带回参数
     */
    private boolean isFromModifyActivity;
}
