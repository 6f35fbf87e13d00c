/*
 * Shows a car brand and series picker and returns the choice to the caller. When an item in
 * CarSeriesLayout is picked, the listener copies the brand and series names and ids into fields.
 * save() then puts the four values into a result intent with code 1003 and closes the screen. The
 * back arrow closes it without setting that result.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;

import com.velrelin.android.basic.Mofang;

public class PerfectCarSeriesActivity extends BaseMultiImgActivity implements View.OnClickListener {
    /**子视图*/
    private CarSeriesLayout mCarSeries=null;
    /**
     * All four values start empty, so save() always sends strings, never nulls from these
     * defaults.
     */
    private String brandName ="";
    private String brandId = "";
    private String seriesName = "";
    private String serialId = "";
    private TextView mTitle =null;
    private ImageView  mBack = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_carseries_perfect);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.top_banner_center_title);
        mTitle.setText("选择车型");
        mBack = (ImageView) findViewById(R.id.top_banner_left_iv);
        mBack.setVisibility(View.VISIBLE);


        mCarSeries = (CarSeriesLayout) findViewById(R.id.carseries_layout);
        mCarSeries.setOnPopWindowFloatingLayerItemClickListener(onCarserisePopWindowFloatingLayerItemClickListener);

        mBack.setOnClickListener(this);

    }

    private CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener onCarserisePopWindowFloatingLayerItemClickListener = new CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener() {

        @Override
        public void onItemClick(CarBrand.CarBrandB selectedCarbrand, CarSerialList.CarSerialListB selectedCarseries) {
            try {
                // The fields change only when both brand and series are present. save() still runs
                // in every case and returns whatever the fields hold, which is empty strings if
                // nothing was set earlier.
                if (null != selectedCarbrand && null != selectedCarseries){
                    getCarseriesInfo(selectedCarbrand,selectedCarseries);
                }
                save();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void getCarseriesInfo(CarBrand.CarBrandB carbrand, CarSerialList.CarSerialListB carseries) {
        try {
            if (null != carbrand) {
                brandName = carbrand.getName();
                brandId = carbrand.getId();
            } else {
                brandId = "";
                brandName = "";
            }

            if (carseries != null){
                seriesName = carseries.getName();
                serialId = carseries.getId();
                // A series id equal to the brand id means no specific series, so only the brand is
                // returned. For example, brand "5" with series "5" gives an empty serialId and
                // seriesName.
                if (brandId.equals(serialId)) {
                    seriesName = "";
                    serialId = "";
                }
            } else {
                seriesName = "";
                serialId = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void save() {
        Intent intent = new Intent();
        intent.putExtra("brandId", brandId);
        intent.putExtra("brandName", brandName);
        intent.putExtra("serialId", serialId);
        intent.putExtra("seriesName", seriesName);
        // The caller must check result code 1003. All four extras are always present, though they
        // may be empty.
        setResult(1003, intent);
        customFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                // Back leaves without calling save(), so no 1003 result is set.
                customFinish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "完善车型页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
