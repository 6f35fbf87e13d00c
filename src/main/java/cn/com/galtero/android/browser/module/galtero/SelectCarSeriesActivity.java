/*
 * Screen where the user picks a car brand and then a series through a CarSeriesLayout and returns
 * both to the caller. When both are non-null, it puts them into the result Intent under the two
 * keys below, sets result code 300 and closes. If the series id equals the brand id, the series id
 * and name are blanked first. A tap on the left list swaps the back icon for the cancel button,
 * and both only close the screen. It reports resume and pause to Mofang.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.module.personal.setting.CarSeriesLayout;

import com.velrelin.android.basic.Mofang;

/**
 * 选择车系页面
 */
public class SelectCarSeriesActivity extends Activity {

    private ImageView leftIv;
    private Button rightBtn;
    private CarSeriesLayout carseriesLayout = null;
    
    /**
     * Extra keys under which the chosen CarSerialListB and CarBrandB are returned to the caller.
     */
    public static final String SELECTED_CARSERIES="selectedCarseries";
    public static final String SELECTED_CARBRAND="selectedCarbrand";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_carseries);
        initView();
        setListener();

    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        rightBtn = (Button) findViewById(R.id.top_banner_right_bt);

        leftIv.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.cancel);

        TextView title = (TextView) findViewById(R.id.top_banner_center_title);
        title.setText(R.string.select_carseries_txt);

        carseriesLayout = (CarSeriesLayout) findViewById(R.id.carseries_layout);
    }

    private void setListener() {
        leftIv.setOnClickListener(onClickListener);
        rightBtn.setOnClickListener(onClickListener);
        // The floating-layer callback returns the selection, and the left-list callback switches
        // the header buttons.
        carseriesLayout.setOnPopWindowFloatingLayerItemClickListener(onCarserisePopWindowFloatingLayerItemClickListener);
        carseriesLayout.setOnCarseriesLeftItemClickListener(onCarseriesLeftItemClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both header controls only call onBackPressed, so cancelling returns no result.
                case R.id.top_banner_left_iv:
                    onBackPressed();
                    break;
                case R.id.top_banner_right_bt:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };
    
    
    /**
     * 浮层列表项，被点击回调
     */
    private CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener onCarserisePopWindowFloatingLayerItemClickListener = new CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener() {
        
        @Override
        public void onItemClick(CarBrand.CarBrandB selectedCarbrand, CarSerialList.CarSerialListB selectedCarseries) {
            // A result is returned only when both a brand and a series are chosen; otherwise the
            // tap is ignored.
            if(selectedCarbrand!=null&&selectedCarseries!=null){
                try{
                    // 车系id与品牌id相同时，清空车系的id和名称
                    if(selectedCarbrand.getId().equals(selectedCarseries.getId())){
                        // The passed series object itself is changed, so the caller gets empty
                        // strings for the series id and name when the two ids match.
                        selectedCarseries.setId("");
                        selectedCarseries.setName("");
                    }
                    Intent intent=new Intent();
                    intent.putExtra(SELECTED_CARBRAND, selectedCarbrand);
                    intent.putExtra(SELECTED_CARSERIES, selectedCarseries);
                    // The caller is expected to check for result code 300, which tells this result
                    // apart from the area screen's 200.
                    setResult(300, intent);
                    onBackPressed();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            
            
        }
    };


    /**
     * 车系界面左边列表项被点击回调。
     */
    private CarSeriesLayout.OnCarseriesLeftItemClickListener onCarseriesLeftItemClickListener = new CarSeriesLayout.OnCarseriesLeftItemClickListener() {

        @Override
        public void onItemClick() {
            // After the left list is used, the back icon is hidden and the cancel button takes its
            // place.
            leftIv.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // The page is reported to Mofang under the label "选择车系页" and paired with the onPause call
        // below.
        Mofang.onResume(this, "选择车系页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
