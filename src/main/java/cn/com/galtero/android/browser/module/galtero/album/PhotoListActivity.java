/*
 * Lets the user pick a phone album folder, then returns the photos chosen in it. onCreate reads
 * the already chosen paths and a maximum count, builds the helper, handler and adapter, then lists
 * buckets loaded on a worker thread and passed to the main thread through the handler. Tapping a
 * bucket opens PhotoShowActivity for a result, passing those paths and the limit. When that screen
 * returns with data, this activity stores the bucket's choices by name and finishes, passing every
 * stored path back under "photoList".
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageBucket;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 手机相册目录列表
 */
public class PhotoListActivity extends BaseFragmentActivity{
	/**
	 * Request code for PhotoShowActivity; onActivityResult handles only results that carry it.
	 */
	public static final int BUCKET_REQUEST_CODE = 32;
	private AlbumHelper mAlbumHelper;
	private ListView mListView;
	private MyAdapter mAdapter;
	private Handler handler;
	/**
	 * Chosen paths keyed by the "photoListName" the bucket screen returns; a repeated name
	 * replaces the earlier list.
	 */
	private HashMap<String, ArrayList<String>> mChoosedImageItem;
	private LinearLayout mProgressBar;
	private TextView textviewCancel=null;
	/**
	 * Paths chosen before this screen opened, passed on unchanged to each bucket; null when the
	 * "photoList" extra is missing.
	 */
	private ArrayList<String> imgPathList=new ArrayList<String>();
	/**
	 * Stays 0 when the intent has no "maxCount".
	 */
	private int maxCount=0;
	private static final String TAG = PhotoListActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_posts_photoslist_layout);
		Intent intent=getIntent();
		if(intent!=null){
			imgPathList= intent.getStringArrayListExtra("photoList");
			maxCount=intent.getIntExtra("maxCount", 0);
			
		}
		
		// initConfig must come first, because initView sets the adapter it creates and initData
		// uses its helper and handler.
		initConfig();
		initView();
		initData();
	}

	private void initTopBanner() {
        ((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.album_txt);
        textviewCancel = (TextView) findViewById(R.id.top_banner_right_tv);
        textviewCancel.setText(R.string.cancel);
        textviewCancel.setVisibility(View.VISIBLE);
        textviewCancel.setOnClickListener(mClickListener);
    }
	private View.OnClickListener mClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 顶部返回键点击
                case R.id.top_banner_left_iv:
                    // Back and cancel both leave through onBackPressed, and no result is set here.
                    onBackPressed();
                    break;
                case R.id.top_banner_right_tv:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };
	private void initData() {
		// The bucket scan runs on a new thread, and the progress dialog stays up until the handler
		// receives what 1 and hides it.
		DialogUtils.showProgressDialog(PhotoListActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// The list reaches the UI only through the handler, since the adapter must be
				// changed on the main thread.
				msg.obj = mAlbumHelper.getImagesBucketList(false);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initConfig() {
		mAlbumHelper = AlbumHelper.getHelper();
		mAlbumHelper.init(getApplicationContext());
		// Created in onCreate, so handleMessage runs on the main thread.
		handler = new Handler() {

			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					List<ImageBucket> tempList = (List<ImageBucket>) msg.obj;
					// Adds to what the adapter already holds rather than replacing it.
					mAdapter.addAll(tempList);
					mAdapter.notifyDataSetChanged();
					DialogUtils.hideProgressDialog();
					break;

				default:
					break;
				}
			}

		};
		mAdapter = new MyAdapter(this);
		mChoosedImageItem = new HashMap<String, ArrayList<String>>();
	}

	private void initView() {
		initTopBanner();
		mListView = (ListView) findViewById(R.id.bbs_posts_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageBucket bucket = (ImageBucket) mAdapter.getItem(position);
			if (bucket != null) {
				Bundle bundle = new Bundle();
				// Bucket name and id pick the folder to show, and the prior paths and limit tell
				// the bucket screen how many more may be picked.
				bundle.putString("bucketName", bucket.bucketName);
				bundle.putString("bucketId", bucket.bucketId);
				bundle.putStringArrayList("imgPathList", imgPathList);
				bundle.putInt("maxCount", maxCount);
				PhotoShowActivity.startActivityForResult(PhotoListActivity.this, bundle, BUCKET_REQUEST_CODE);
			}
		}
	};
	private void onFinishOperation(){
		Intent intent = new Intent();
		Iterator<String> iterator = mChoosedImageItem.keySet().iterator();
		// Paths are joined in HashMap order, not in the order the buckets were chosen.
		ArrayList<String> datas = new ArrayList<String>(10);
		while (iterator.hasNext()) {
			String key = iterator.next();
			datas.addAll(mChoosedImageItem.get(key));
		}
		intent.putStringArrayListExtra("photoList",datas);
		// The result is sent as RESULT_CANCELED even though it carries paths, so the caller must
		// read the data whatever the result code is.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the bucket screen that carries data finishes this activity. Only
		// RESULT_CANCELED adds that bucket's choices.
		if (requestCode == BUCKET_REQUEST_CODE){
			// A result without data leaves this screen open.
			if(data==null){
				return;
			}
			if(resultCode==RESULT_CANCELED){
				if(data!=null){
					try{
						@SuppressWarnings("unchecked")
						ArrayList<String> photoList=(ArrayList<String>) data.getSerializableExtra("photoList");
						String photoListName=data.getStringExtra("photoListName");
						mChoosedImageItem.put(photoListName, photoList);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// Finishes after the first result that has data, so mChoosedImageItem normally holds a
			// single bucket's paths.
			onFinishOperation();
			// The fade-out animation replaces the default exit transition.
			overridePendingTransition(0, R.anim.right_fade_out);
		}
	}

	/**
	 * 显示加载
	 */
	private void ShowProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载
	 */
	private void HideProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	private class MyAdapter extends BaseSimpleAdapter<ImageBucket>{

		public MyAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bbs_posts_photolist_item, null);
				viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.headicon);
				viewHolder.enterImage = (ImageView) convertView.findViewById(R.id.enterIcon);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows outside the visible range keep their recycled content.
			if (isPositionVisiable(position)) {
				final ImageBucket item = (ImageBucket) getItem(position);
				try {
					// The thumbnail is the bucket's first image. An empty bucket throws here, and
					// the catch leaves the row untouched. A bucket named "Camera" with 12 images
					// reads "Camera  (12)".
					ImageItem imageItem=item.imageList.get(0);
					ImageLoader.load(new File(imageItem.imagePath), viewHolder.iconImage, R.drawable.app_grid_thumb_default, -1, null);
					viewHolder.titleText.setText(item.bucketName+"  ("+item.count+")");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			return convertView;
		}

		private final class ViewHolder {
			ImageView iconImage;
			ImageView enterImage;
			TextView titleText;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this page to Mofang under its label, paired with the Mofang.onPause call in
		// onPause.
		Mofang.onResume(PhotoListActivity.this, "选择手机相册页");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

}
