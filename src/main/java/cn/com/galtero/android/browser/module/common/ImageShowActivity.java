/*
 * Full-screen image viewer that reads its image list and options from the launching Intent, shows
 * the images through ArticlPhotosPagerAdapter and keeps a "current/total" label in step with the
 * pager. It increments a view counter on every page change and every resume, using channelAdvert
 * as the counter id when it is set.
 */
package cn.com.galtero.android.browser.module.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.widget.HackyViewPager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.UUID;

public class ImageShowActivity extends BaseMultiImgActivity {
    private HackyViewPager imagesPager;
    private TextView currentNums;
    private int currentPos;
    private ArrayList<String> images;
    private ImageView download;
    private String articleRootDir;
    private static final String TAG = ImageShowActivity.class.getSimpleName();
    private String mMofangName;
    private String channelAdvert;
    private boolean isCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_layout);
        // Extras are read first because initView builds the adapter from them, and initNums needs
        // both the list and the label view.
        getIntentDate();
        initView();
        initNums();
    }
    
    private void getIntentDate(){
        currentPos = getIntent().getIntExtra("pos", 0);
        images = getIntent().getStringArrayListExtra("images");
        articleRootDir = getIntent().getStringExtra("articleRootDir");
        mMofangName = getIntent().getStringExtra("mofang");
        channelAdvert = getIntent().getStringExtra("channelAdvert");
        // Counting stays on unless the caller passes isCounter as false; pos defaults to the first
        // image.
        isCounter = getIntent().getBooleanExtra("isCounter", true);
        Logs.d(TAG, "currentPos: " + currentPos);
        Logs.d(TAG, "images: " + images);
    }
    
    private void initView(){
        imagesPager = (HackyViewPager) findViewById(R.id.images_page);
        imagesPager.setAdapter(new ArticlPhotosPagerAdapter(this, images, articleRootDir));
        currentNums = (TextView) findViewById(R.id.image_show_current_nums);
        download = (ImageView) findViewById(R.id.image_show_download);
        // The page listener is registered after the initial setCurrentItem, so the starting page
        // is counted by onResume rather than by onPageSelected.
        imagesPager.setCurrentItem(currentPos);
        imagesPager.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imagesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                incArticleCount();
                currentPos = position;
                initNums();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setDetailImageDownload(currentPos);
            }
        });
    }
    
    private void initNums(){
        // Shows the one-based position; for example, currentPos 2 with five images gives "3/5".
        currentNums.setText((currentPos + 1) + "/" + images.size());
    }
    
    public void incArticleCount() {
        if (isCounter) {
            // A channelAdvert other than null, empty or "0" is parsed as a decimal counter id, so
            // it must be numeric; otherwise the news channel counter is used.
            if (channelAdvert != null && !channelAdvert.equals("0") && !channelAdvert.equals("")) {
                CountUtils.incCounterAsyn(Integer.parseInt(channelAdvert));
            } else {
                CountUtils.incCounterAsyn(Config.CHANNEL_NEWS);
            }
        }
    }
    
    private void setDetailImageDownload(int position){
        
    }
    
    /**
     * Same mapping as in the adapter: a name-based UUID of the key's bytes, or null for a null or
     * blank key.
     */
    private String getCacheKey(String key) {
        String stdKey = null;
        if (key != null && key.trim().length() > 0) {
            stdKey = UUID.nameUUIDFromBytes(key.getBytes()).toString();
        }
        return stdKey;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "全屏看图页");
        // Counts a view each time the screen returns to the foreground, including the first start.
        incArticleCount();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
