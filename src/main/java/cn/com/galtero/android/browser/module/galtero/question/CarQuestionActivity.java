/*
 * Hosts the question area as a two-page ViewPager of CarQuestionFragment instances, and gives each
 * page a different list URL built from the logged-in account. onCreate calls initData, findView,
 * setListener and initView in that order. The fragments must exist before the adapter reads
 * mFragments, and the views must be found before listeners and the adapter are attached.
 * GetHeightHandler checks the pager once a second until it has a positive top offset, then stores
 * that offset in the static viewPagerTopHeight. Because the field is static, later launches skip
 * the check. The submit button opens either phone binding or the question editor, depending on the
 * account's flags.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CarQuestionActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Pages read by FragmentAdapter by index. The list is filled once in initData, and its order
     * (first list, then related list) must match the title array.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;
    /**
     * Tab labels indexed by pager position. The array needs as many entries as mFragments, or
     * getPageTitle throws for any extra page.
     */
    private static final String[] title = new String[] { "最新提问", "与我相关" };
    /**
     * Static, so a height measured by GetHeightHandler outlives this activity. It stays 0 until a
     * measurement succeeds, and initView starts checking only while it is 0 or less.
     */
    public static int viewPagerTopHeight;

    public static int getviewPagerTopHeight()
    {
        return viewPagerTopHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 汽车问答首页被访问数
        CountUtils.incCounterAsyn(Count.CAR_QUESTION_DETAIL_COUNT);
        setContentView(R.layout.activity_car_question_main);
        // initData runs first because it fills mFragments, which the adapter created in initView
        // reads.
        initData();
        findView();
        setListener();
        initView();

    }

    /**
     * 寻找控件id
     */
    private ImageView leftIv;
    /**
     * Logged-in account read in initData. Its serial id and user id go into both fragment URLs.
     */
    private Account account;

    private void findView()
    {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        ((TextView) findViewById(R.id.top_banner_center_title)).setText("车问答");
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 设置监听器
     */
    private void setListener()
    {
        leftIv.setOnClickListener(this);
        findViewById(R.id.car_question_submit).setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        leftIv.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);
        // The handler is created before sendHandler so the delayed message has a target. Checking
        // starts only when no earlier launch has stored a height.
        getHeightHandler = new GetHeightHandler();
        if (viewPagerTopHeight <= 0)
        {
            sendHandler();
        }

    }

    /**
     * 初始化fragment数据
     */
    private void initData()
    {
        account = AccountUtils.getLoginAccount(CarQuestionActivity.this);
        Bundle bundle = new Bundle();
        // First page: questions ordered by createAt for a fixed forum id, with the account's
        // serial id as sgId and its user id as userId.
        bundle.putString(
                "url",
                HttpURLs.CAR_QUESTION_LIST + "?orderby=createAt&forumId=14637&sgId=" + account.getSerialId() + "&userId="
                        + account.getUserId());
        CarQuestionFragment carQuestionFragment = new CarQuestionFragment();
        carQuestionFragment.setArguments(bundle);
        mFragments.add(carQuestionFragment);
        // A fresh Bundle keeps the first fragment's arguments intact, since setArguments holds the
        // Bundle it was given and reusing it would overwrite that fragment's url.
        bundle = new Bundle();
        // Second page: a different endpoint, ordered by postat with type 0, keyed by uid and then
        // sgId.
        bundle.putString("url", HttpURLs.CAR_QUESITON_MINE + "?orderby=postat&type=0&uid=" + account.getUserId() + "&sgId="
                + account.getSerialId());
        CarQuestionFragment relativeFragment = new CarQuestionFragment();
        relativeFragment.setArguments(bundle);
        mFragments.add(relativeFragment);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 点击了头部返回图标
            case R.id.top_banner_left_iv: {
                finish();
                // The exit animation is applied right after finish, the same as in onBackPressed,
                // so both back paths look the same.
                overridePendingTransition(0, R.anim.right_fade_out);
                break;
            }
            // 点击了发帖
            case R.id.car_question_submit: {
                // When posting requires a bound phone and none is bound, the user goes to
                // BindPhoneActivity instead of the editor. Otherwise, and whenever posting is not
                // locked, the editor opens with the right_fade_in animation.
                if (AccountUtils.getLoginAccount(this).isPostBindLock())
                {
                    if (TextUtils.isEmpty(AccountUtils.getLoginAccount(this).getBindPhoneNum()))
                    {
                        IntentUtils.startActivity(this, BindPhoneActivity.class, null);
                    }
                    else
                    {
                        Intent intent = new Intent(this, CarQuestionEditActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
                    }
                }
                else
                {
                    Intent intent = new Intent(this, CarQuestionEditActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
                }

            }
                break;
        }
    }

    /**
     * 实现基类的方法 监控手机返回键
     */
    public void onBackPressed()
    {
        // Replaces the default back behaviour with a finish that uses the same right_fade_out exit
        // as the back icon.
        finish();
        overridePendingTransition(0, R.anim.right_fade_out);
    }

    /**
     * viewpager adapter
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter
    {

        public FragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the prebuilt instance from mFragments rather than creating one, so a page
            // the pager destroys and asks for again gets the same object.
            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Reads the title array directly, so positions must stay within its two entries.
            return title[position];
        }
    }

    // ---------------------------------魔方统计
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports this screen to Mofang under a fixed page label. It is paired with the
        // Mofang.onPause call below.
        Mofang.onResume(this, "车问答详情页");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Mofang.onPause(this);
    }

    private GetHeightHandler getHeightHandler;

    private void sendHandler()
    {
        // Posts message 0 after 1000 ms. handleMessage reposts through this method until a height
        // is found.
        getHeightHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private class GetHeightHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                {
                    // Before layout has run, getTop returns 0, so the check retries every second.
                    // Once the value is positive it is stored and no further message is sent. For
                    // example, a pager laid out at top 150 px ends the loop with
                    // viewPagerTopHeight set to 150.
                    if (mViewPager.getTop() > 0)
                    {
                        viewPagerTopHeight = mViewPager.getTop();
                        Log.i("lgy", "viewPagerTopHeight==" + viewPagerTopHeight);
                    }
                    else
                    {
                        sendHandler();
                    }
                }
                    break;

            }
        }

    }
}
