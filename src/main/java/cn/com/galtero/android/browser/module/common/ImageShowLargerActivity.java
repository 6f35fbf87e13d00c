/*
 * Shows a swipeable full-screen pager of images with an "n/total" label. The image list comes
 * either from intent extras or, when a "Url" extra is set, from the "imgList" array of a JSON
 * response fetched from that address. onCreate reads the extras, starts any fetch and binds the
 * views. It then either builds the pager at once or shows a spinner until the response callback
 * builds it. Each page change updates currentPos and the label and, if counting is enabled, bumps
 * a read counter chosen by channelAdvert. Tapping the error layout repeats the fetch.
 */
package cn.com.galtero.android.browser.module.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.widget.HackyViewPager;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageShowLargerActivity extends BaseMultiImgActivity {

    private final static String TAG = ImageShowLargerActivity.class.getSimpleName();

    private HackyViewPager imagesPager;

    private ArticlPhotosPagerAdapter articlPhotosPagerAdapter;

    private TextView currentNums;

    private int currentPos;

    private ArrayList<String> images;

    /**
     * Passed unchanged to the pager adapter together with the image list.
     */
    private String articleRootDir; /* 图片根目录 */

    private String mMofangName;

    private String channelAdvert;
    
    private ProgressBar mProgressBar;
    
    private RelativeLayout exceptionLayout;
    
    /**
     * 加载异常判断涉及到的View
     */
    private ImageView exceptionImageView; // 加载异常显示的图片

    private TextView exceptionTextView; // 加载异常显示的文字
    
    /**
     * Defaults to true when the extra is absent; gates incArticleCount.
     */
    private boolean isCounter;
    
    private String url;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_large_layout);

        getIntentData();
        getImageListByUrl();
        findView();
        // With a URL the pager is built later, in the fetch callback; without one, the list from
        // the extras is shown right away.
        if(url != null && !url.equals("")){
        	mProgressBar.setVisibility(View.VISIBLE);
        }else{
        	initView();
        	initNums();
        	mProgressBar.setVisibility(View.GONE);
        }
    }

    private void findView(){
    	imagesPager = (HackyViewPager) findViewById(R.id.images_page);
        currentNums = (TextView) findViewById(R.id.image_show_current_nums);
        mProgressBar = (ProgressBar)findViewById(R.id.app_progressbar);
        exceptionLayout = (RelativeLayout)findViewById(R.id.exceptionView);
        // 隐藏异常提示
        exceptionLayout.setVisibility(View.GONE);
        exceptionImageView = (ImageView) findViewById(R.id.app_exception_img);
        exceptionTextView = (TextView) findViewById(R.id.app_exception_text);
        exceptionImageView.setVisibility(View.VISIBLE);
        // Retry path: shows the spinner again and reissues the same request, whose callbacks hide
        // the spinner and rebuild the pager.
        exceptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mProgressBar.setVisibility(View.VISIBLE);
            	getImageListByUrl();
            }
        });
    }
    
    private void getIntentData() {
        // Zero-based index of the page to open first; defaults to 0.
        currentPos = getIntent().getIntExtra("pos", 0);
        images = getIntent().getStringArrayListExtra("images");
        articleRootDir = getIntent().getStringExtra("articleRootDir");
        mMofangName = getIntent().getStringExtra("mofang");
        channelAdvert = getIntent().getStringExtra("channelAdvert");
        isCounter = getIntent().getBooleanExtra("isCounter", true);
        url = getIntent().getStringExtra("Url");
        
        Logs.d(TAG, "currentPos: " + currentPos);
        Logs.d(TAG, "images: " + images);
    }
    
    private void getImageListByUrl(){
    	if(url != null && !url.equals("")){
    		Logs.d(TAG, url);
    		GalteRoHttpUtils.getString(this, url, new GalteRoHttpCallBack(this) {
    			// Set by doInBackground and read by onResponse on the same callback object; it
    			// stays null when the body is not valid JSON, so onResponse then builds nothing.
    			JSONObject response;
    			@Override
				public void onFailure(int statusCode, Exception e) {
					super.onFailure(statusCode, e);
					mProgressBar.setVisibility(View.GONE);
					exceptionLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public Object doInBackground(HttpManager.PCResponse pcResponse) {
					try {
						response = new JSONObject(pcResponse.getResponse());
					} catch (JSONException e) {
						e.printStackTrace();
						this.onReceiveFailure(e);
					}
					return null;
				}
				@Override
				public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
					mProgressBar.setVisibility(View.GONE);
				// A null list here means parseImageList hit a JSON error, so the pager is left
				// unbuilt and the error layout stays visible.
				if (response != null) {
					parseImageList(response);
					if (images != null) {
						initView();
						initNums();
					}
				}

				}
			});
    	}
    }
    
    private void parseImageList(JSONObject response){
        try {
			// Each element of "imgList" must be an object with a "url" string; a missing key
			// throws and drops into the catch below.
			JSONArray imageJsonArray = response.getJSONArray("imgList");
			int size = imageJsonArray.length();
			images = new ArrayList<String>();
	        for(int i=0; i<size; i++){
	        	images.add(imageJsonArray.getJSONObject(i).getString("url"));
	        }
	        // A present but empty array is treated as "no data": a label message and a toast
	        // instead of the error layout.
	        if(images.size() <= 0){
	        	showNoDataView();
		    	ToastUtils.show(getApplicationContext(), "获取图片列表失败");
		    }else{
		    	exceptionLayout.setVisibility(View.GONE);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    // Clearing the list signals onResponse to skip building the pager.
		    images = null;
		    exceptionLayout.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * 没有数据时，显示提示信息
     */
    private void showNoDataView() {
        exceptionLayout.setVisibility(View.GONE);
        currentNums.setText("暂无数据");
    }
    
    private void initView() {
        // Looks up the same ids findView already bound, so the fields point at the same views.
        imagesPager = (HackyViewPager) findViewById(R.id.images_page);
        currentNums = (TextView) findViewById(R.id.image_show_current_nums);

        articlPhotosPagerAdapter = new ArticlPhotosPagerAdapter(ImageShowLargerActivity.this, images,
                articleRootDir);

        imagesPager.setAdapter(articlPhotosPagerAdapter);
        // The page listener is attached after this call, so opening on the start page does not
        // trigger onPageSelected or count a read.
        imagesPager.setCurrentItem(currentPos);
        imagesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                incArticleCount();
                currentPos = pos;
                initNums();
            }
            
        });
    }
    
    private void initNums(){
        // currentPos is zero-based, so position 2 in a list of 5 shows "3/5"; an index past the
        // end leaves the label unchanged.
        if (images.size() > currentPos)
        {
            currentNums.setText((currentPos + 1) + "/" + images.size());
        }
    }

    /**
     * 为进入看图的文章，增加阅读数
     */
    public void incArticleCount()
    {
    	if(isCounter){
    		// An absent, empty or "0" channel counts against Config.CHANNEL_NEWS; any other value
    		// is parsed as the counter id, so "12" counts against 12.
    		if (channelAdvert == null || channelAdvert.equals("0") || channelAdvert.equals(""))
            {
                CountUtils.incCounterAsyn(Config.CHANNEL_NEWS);
            }
            else
            {
                CountUtils.incCounterAsyn(Integer.parseInt(channelAdvert));
            }
    	}
    }

    private String getCacheKey(String key)
    {
        String stdKey = null;
        if (key != null && key.trim().length() > 0)
        {
            // Builds a name-based UUID from the key's bytes in the platform charset, so equal keys
            // give equal strings; null or blank keys give null.
            stdKey = UUID.nameUUIDFromBytes(key.getBytes()).toString();
        }
        return stdKey;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports this screen to Mofang under a fixed page name; onPause closes the pairing.
        Mofang.onResume(this, "全屏看图页");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Mofang.onPause(this);
    }

}
