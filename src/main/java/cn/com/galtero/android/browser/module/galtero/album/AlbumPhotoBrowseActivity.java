/*
 * Shows an album's full-size images in a swipeable pager with a "current/total" counter. It loads
 * more pages from the server as the user nears the end. The intent supplies the first image list,
 * the start index, the last page loaded, a completed flag, the album id and the total count. Page
 * requests go through requestData and the shared callback. On response, the parsed URLs are
 * appended in refreshUI, and isLoadCompleted is set by comparing the list size with the parser's
 * total. On failure the page number is rolled back, so the next attempt asks for the same page
 * again.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.common.ArticlPhotosPagerAdapter;
import cn.com.galtero.android.browser.parser.AlbumPhotosParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.HackyViewPager;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *图册大图展示
 */
public class AlbumPhotoBrowseActivity extends BaseMultiImgActivity {
	
	private static final String TAG = AlbumPhotoBrowseActivity.class.getSimpleName();
	
	/**
	 * Page size sent to the server; each response adds up to this many URLs.
	 */
	private static final int PAGE_COUNT = 20;
	
	private HackyViewPager mPager = null;
	
	private TextView mPhotoCountTV = null;
    
    private List<String> mDatas = null;
    
    /**
     * Holds the latest page's URLs between the callback and refreshUI.
     */
    private List<String> tempList = null;
    
    /**
     * mPageNum is the last page requested; 0 means nothing is loaded yet.
     */
    private int currentIndex = 0, mPageNum = 0;
    
    private boolean isLoadCompleted = false;
    
    private long mAlbumId = 0;
    
    private int mPicNum = 0;
    
    /**
     * Guards against a second page request while one is in flight.
     */
    private boolean isLoading = false;
    
    private AlbumPhotosParser mParser = null;
    
    private ArticlPhotosPagerAdapter mAdapter = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.activity_image_show_layout);
	    findView();
	    initData();
	}
	
	private void initData() {
	    
	    mParser = new AlbumPhotosParser();
        mAdapter = new ArticlPhotosPagerAdapter(this, mDatas, "");
	    mPager.setAdapter(mAdapter);
	    mPager.setCurrentItem(currentIndex);
	    initNums();
	    // With no page loaded yet, the first page is fetched; refreshUI then replaces the intent's
	    // list instead of appending to it.
	    if(mPageNum == 0) {
	        mPageNum = 1;
            requestData();
        }
	}
	
    private void findView() {
        
        Intent intent = getIntent();
        if (intent != null) {
            currentIndex = intent.getIntExtra("index", 0);
            Logs.d(TAG, "getIntent currentIndex = " + currentIndex);
            mDatas = intent.getStringArrayListExtra("images");
            mPageNum = intent.getIntExtra("curPage", 0);
            isLoadCompleted = intent.getBooleanExtra("isCompleted", false);
            // A missing albumId yields -1, which turns every requestData call into a no-op.
            mAlbumId = intent.getLongExtra("albumId", -1);
            mPicNum = intent.getIntExtra("picNum", 0);
            Logs.d(TAG,"currentPos: " + currentIndex);
            Logs.d(TAG,"images: " + mDatas);
        }
        mPager = (HackyViewPager) findViewById(R.id.images_page);
        mPhotoCountTV = (TextView) findViewById(R.id.image_show_current_nums);
        Logs.d(TAG, "findView currentIndex = " + currentIndex);
        mPager.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                initNums();
                // 自动加载下一页
                if(position == mDatas.size() - 2 && !isLoading) {
                    loadData();
                }
            }
        });
	}
	
	 @SuppressWarnings("rawtypes")
	GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
		// Set in doInBackground and read in onResponse; this field carries the parsed body between
		// the two.
		JSONObject response;

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
		    try {
                 response = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }
			return null;
		}
		@Override
		public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
			Logs.d(TAG, "onSuccess ");
			isLoading = false;
			tempList = mParser.parseAlbumPhotoBigUrls(response);
            refreshUI();
            // Loading counts as complete once the list reaches the total reported by the parser.
            if(mDatas.size() < mParser.getTotalSize()) {
                Logs.d(TAG, "还没结束，还有数据~");
                isLoadCompleted = false;
            } else {
                Logs.d(TAG, "加载结束~");
                isLoadCompleted = true;
            }
		}
		
		@Override
		public void onFailure(int statusCode, Exception e) {
		    super.onFailure(statusCode, e);
		    Logs.d(TAG, "onError");
			isLoading = false;
			// Undoes the increment from loadData so the same page is requested again later.
			mPageNum--;
			Logs.e(TAG, "onFailure");
		}
	};

    private void loadData() {
        // Once isLoadCompleted is true, no further pages are requested.
        if(!isLoadCompleted) {
            Logs.d(TAG, "还有数据，继续加载");
            mPageNum++;
            requestData();
        } else {
            Logs.d(TAG, "已经加载完，不需要继续分页请求");
        }

    }
	
    /**
     * 请求服务器，获取图册图片地址
     */
	private void requestData() {
	    if(mAlbumId != -1) {
	        new CacheParams(1, false);
	        String contentUrl = HttpURLs.URL_PHOTOS_OF_ALBUM + "?source_agent=1&albumId=" + mAlbumId +
	                "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum + "&resp_enc=utf-8&req_enc=utf-8";
	        Logs.d(TAG, "url = " + contentUrl);
	        GalteRoHttpUtils.getString(getApplicationContext(), contentUrl, callback);
	        // The flag is set after dispatch and cleared in both onResponse and onFailure.
	        isLoading = true;
	    }
	}

    private void initNums() {
        Logs.d(TAG, "initNums currentIndex = " + currentIndex);
        // The denominator is picNum when the intent gave one, otherwise the current list size.
        // Index 4 with picNum 0 and 20 URLs shows "5/20".
        mPhotoCountTV.setText((currentIndex + 1) + "/" + (mPicNum == 0 ? mDatas.size() : mPicNum));
    }
    
    protected void refreshUI() {
        if(tempList != null) {
            // Page 1 replaces the list; later pages append to it.
            if(mPageNum == 1) {
                mDatas.clear();
            }
            mDatas.addAll(tempList);
            // The current position is restored before the adapter refreshes so the visible image
            // stays put.
            mPager.setCurrentItem(currentIndex);
            mAdapter.notifyDataSetChanged();
            Logs.d(TAG, "refreshUI currentIndex = " + currentIndex);
            initNums();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "全屏看图页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
