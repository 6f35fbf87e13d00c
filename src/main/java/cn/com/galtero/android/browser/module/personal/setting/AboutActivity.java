/*
 * Shows a static about page: onCreate hides the window title, inflates the layout and calls
 * initView. initView fills the banner title, the styled body text and the version label, and makes
 * the banner's left icon close the page. onResume and onPause report the page to Mofang as a pair,
 * with the page name given on resume.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.MTextView;

import com.velrelin.android.basic.Mofang;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call stays ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infor_center_about);
        initView();
    }

    private MTextView aboutContent;

    private ImageView leftIv;

    /**
     * 初始化
     */
    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        String activityName = getResources().getString(R.string.app_setting_about);
        TextView mainTitleViewText = ((TextView) findViewById(R.id.top_banner_center_title));
        mainTitleViewText.setText(activityName);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customFinish comes from BaseFragmentActivity; the icon is made visible first so
                // that it can be tapped.
                customFinish();
            }
        });
        aboutContent = (MTextView) findViewById(R.id.about_content);
        aboutContent.setLineSpacingDP(10);
        aboutContent.setTextColor(Color.rgb(85, 85, 85));
        // The body text comes from a string resource and goes through MTextView's setMText. The
        // 10dp line spacing and the grey (85, 85, 85) are set just before it.
        aboutContent.setMText(getResources().getString(R.string.about_us_content));
        textViewVersonName = (TextView) findViewById(R.id.textView_verson_name);
        textViewVersonName.setText("V4.8.0");

    }

    private TextView textViewVersonName;

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "关于我们页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
