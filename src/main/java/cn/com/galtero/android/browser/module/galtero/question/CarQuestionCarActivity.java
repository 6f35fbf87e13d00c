/*
 * Screen for picking a car model. It places one CarQuestionCarFragment, given the series string
 * under "tag", into m_frame_layout and finishes with a result for the caller. The back icon sets
 * result code 2 before closing, while a pick in the fragment sets result 1 with id and name
 * extras. The hardware back key finishes without setting a result here.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

public class CarQuestionCarActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_question_car);

        initView();

        Bundle bundle = new Bundle();
        bundle.putString("tag", "车系");
        CarQuestionCarFragment fragment = new CarQuestionCarFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.m_frame_layout, fragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, in
        // which case the fragment may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initView()
    {
        ((TextView) findViewById(R.id.top_banner_center_title)).setText("选择车型");
        findViewById(R.id.top_banner_left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.top_banner_left_iv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Result code 2 marks leaving through the back icon, separate from the 1 that
                // CarQuestionCarFragment sets on a pick.
                setResult(2);
                onBackPressed();
            }
        });
    }

    /**
     * 实现基类的方法 监控手机返回键
     */
    public void onBackPressed()
    {
        // Shared exit for the icon, the back key and the fragment's selection, each using the
        // right_fade_out animation.
        finish();
        overridePendingTransition(0, R.anim.right_fade_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Mofang.onResume(this, "提问选车页");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Mofang.onPause(this);
    }
}
