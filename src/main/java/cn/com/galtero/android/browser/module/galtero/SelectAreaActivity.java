/*
 * Screen where the user picks a province and city through an AreaLayout and returns the choice to
 * the caller. Once both values are non-null, it puts them into the result Intent under the two
 * keys below, sets result code 200 and closes. A tap on the left list swaps the back icon for the
 * cancel button, and both of them only close the screen. It reports resume and pause to Mofang.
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
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.module.personal.setting.AreaLayout;

import com.velrelin.android.basic.Mofang;

/**
 * 选择地区页面
 */
public class SelectAreaActivity extends Activity {

    private static final String TAG = SelectAreaActivity.class.getSimpleName();
    private ImageView leftIv;
    private Button rightBtn;
    private AreaLayout areaLayout = null;
    
    /**
     * Extra keys under which the chosen Province and City are returned to the caller.
     */
    public static final String SELECTED_PROVIVCE="selectedProvince";
    public static final String SELECTED_CITY="selectedCity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initView();
        setListener();

    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        rightBtn = (Button) findViewById(R.id.top_banner_right_bt);

        leftIv.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.cancel);

        TextView title = (TextView) findViewById(R.id.top_banner_center_title);
        title.setText(R.string.select_area_text);

        areaLayout = (AreaLayout) findViewById(R.id.area_layout);
    }

    private void setListener() {
        // The back icon and the cancel button share one click handler. The two AreaLayout
        // callbacks wire up the selection and the header change.
        leftIv.setOnClickListener(onClickListener);
        rightBtn.setOnClickListener(onClickListener);
        areaLayout.setOnAreaFloatingLayerItemClickListener(onAreaFloatingLayerItemClickListener);
        areaLayout.setOnAreaLeftItemClickListener(onAreaLeftItemClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both header controls only call onBackPressed, so cancelling returns without
                // setting a result.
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
    private AreaLayout.OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener = new AreaLayout.OnAreaFloatingLayerItemClickListener() {
        
        @Override
        public void onItemClick(Province selectedProvince, City selectedCity) {
            // A result is returned only when both province and city are chosen; otherwise the
            // click is ignored and the screen stays open.
            if(selectedProvince!=null&&selectedCity!=null){
                try{
                    Intent intent=new Intent();
                    intent.putExtra(SELECTED_PROVIVCE, selectedProvince);
                    intent.putExtra(SELECTED_CITY, selectedCity);
                    // The caller is expected to check for result code 200, not RESULT_OK, before
                    // reading the two extras.
                    setResult(200, intent);
                    // setResult comes first because the result has to be set before onBackPressed
                    // finishes the activity.
                    onBackPressed();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            
            
        }
    };


    /**
     * 地区界面左边列表项被点击回调。
     */
    private AreaLayout.OnAreaLeftItemClickListener onAreaLeftItemClickListener = new AreaLayout.OnAreaLeftItemClickListener() {

        @Override
        public void OnItemClick() {
            //隐藏顶部返回图标，显示取消按钮
            leftIv.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // The page is reported to Mofang under the label "选择地区页" and paired with the onPause call
        // below.
        Mofang.onResume(this, "选择地区页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
