/*
 * Shows the images of one album bucket in a grid and lets the user tick up to maxCount of them,
 * then hands the chosen paths back to the launching activity. onCreate reads the bucket id, bucket
 * name, earlier selection and limit from the intent and copies the earlier selection into
 * selectedPathList. It then builds the views and starts initData, which loads the bucket on a
 * worker thread and posts the list to the handler so the grid is filled on the main thread.
 * Tapping a thumbnail toggles its path in selectedPathList. Done returns that list with the bucket
 * name; back finishes without result data.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:PhotoShowActivity
 * Function: 选择图片activity
 */
public class PhotoShowActivity extends Activity implements View.OnClickListener{
	private final static String TAG = PhotoShowActivity.class.getSimpleName();//打印Log的TAG
	private ImageView imageviewBack = null;//取消
	private TextView textViewDone = null;//完成
	private GridView gridView;
	/**
	 * Written only by the handler on the main thread. The adapter reads it for its count and
	 * cells.
	 */
	private ArrayList<ImageItem> bucketList = new ArrayList<ImageItem>();//图片集合
	private PhotoAdapter gridViewAdapter;//gridview适配器
	/**
	 * Paths in tap order. It is seeded with the incoming selection, so photos chosen earlier show
	 * as checked, and paths from other buckets stay in it unless tapped here.
	 */
	private ArrayList<String> selectedPathList = new ArrayList<String>();//选择图片的集合
	private String bucketId = "";//文件夹Id
	private String bucketName ="";//文件夹名
	/**
	 * getStringArrayListExtra returns null when the extra is absent, so this may end up null;
	 * onCreate checks for that before copying.
	 */
	private ArrayList<String> imgPathList = new ArrayList<String>();//传过来的已经选择的path集合
	/**
	 * Stays 0 when the extra is missing; then selectedPathList.size() == maxCount holds at 0, so
	 * the first tap only shows the limit toast.
	 */
	private int maxCount = 0;//最大图片数量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist);
		// Any exception while reading extras is printed and the activity carries on with whatever
		// fields were already set.
		try {
			Intent intent = getIntent();
			if(intent!=null){
				// getStringExtra yields null for a missing key, replacing the empty-string
				// defaults.
				bucketId = intent.getStringExtra("bucketId");
				bucketName = intent.getStringExtra("bucketName");
				imgPathList = intent.getStringArrayListExtra("imgPathList");
				maxCount = intent.getIntExtra("maxCount", 0);
				if(imgPathList !=null){
					selectedPathList.addAll(imgPathList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initViews must run first, because setListener attaches to the views it finds and the
		// handler used by initData refreshes the adapter it creates.
		initViews();
		setListener();
		initData();
	}

	/** 初始化View **/
	private void initViews() {
		((TextView)findViewById(R.id.top_banner_center_title)).setText(bucketName);//当前相册名
		imageviewBack = (ImageView) findViewById(R.id.top_banner_left_iv);//取消
		textViewDone = (TextView) findViewById(R.id.top_banner_right_tv);//完成
		imageviewBack.setVisibility(View.VISIBLE);
		textViewDone.setVisibility(View.VISIBLE);
		textViewDone.setText(R.string.done);
		gridView = (GridView) findViewById(R.id.gridView);
		gridViewAdapter = new PhotoAdapter();
		gridView.setAdapter(gridViewAdapter);
	}

	/** OnClick监听 **/
	private void setListener() {
		imageviewBack.setOnClickListener(this);
		textViewDone.setOnClickListener(this);
	}

	/** 加载图片数据 **/
	private void initData() {
		// Hidden again by the handler when message 1 arrives, whether or not the bucket had
		// images.
		DialogUtils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AlbumHelper mAlbumHelper = AlbumHelper.getHelper();
				mAlbumHelper.init(getApplicationContext());
				List<ImageItem> tempList = mAlbumHelper.getImageListByBucketId(bucketId);

				// The list is passed back as msg.obj with what = 1, so the adapter and list are
				// only changed on the handler's thread.
				Message msg = new Message();
				msg.obj = tempList;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so with no looper argument it
	 * delivers messages there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DialogUtils.hideProgressDialog();
				List<ImageItem> tempList = (List<ImageItem>) msg.obj;
				// A null or empty result leaves the previous contents and the grid unchanged.
				if (tempList != null && tempList.size() > 0) {
					bucketList.clear();
					bucketList.addAll(tempList);
					gridViewAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/** onClick点击监听 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			//取消
			finish();
			// Called after finish so the exit uses right_fade_out instead of the default
			// animation.
			this.overridePendingTransition(0,R.anim.right_fade_out);
			break;
		case R.id.top_banner_right_tv:
			//完成
			onSelectedClicked();
			this.overridePendingTransition(0,R.anim.right_fade_out);
			break;
		default:
			break;
		}
	}
	
	/** 完成按钮监听 **/
	public void onSelectedClicked() {
		Intent intent = getIntent();
		// The launching intent is reused as the result. The code is RESULT_CANCELED, which
		// cancel and back also produce, but they carry no data. The caller can tell them apart
		// only by the extras.
		intent.putExtra("photoList",selectedPathList);
		intent.putExtra("photoListName",bucketName);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/** Destroy **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/** 启动activity **/
	public static void startActivityForResult(Context context,Bundle bundle,int requestcode){
		try {
			Intent intent = new Intent(context, PhotoShowActivity.class);
			intent.putExtras(bundle);
			((Activity)context).startActivityForResult(intent, requestcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 页面onPause中统计 **/
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with Mofang.onResume below for page statistics.
		Mofang.onPause(this);
	}
	
	/** 页面onResume中统计 **/
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "选择图片页");
	}

	/** 适配器ViewHolder类 **/
	private class ViewHolder{
		ImageView imageView;
		CheckBox checkBox;
	}
	
	/** gridview适配器 **/
	private class PhotoAdapter extends BaseAdapter{

		public PhotoAdapter() {
			
		}
		
		@Override
		public int getCount() {
			return bucketList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PhotoShowActivity.this).inflate(R.layout.photolist_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.photoImg);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Screen width minus 50 dip, split into four columns with integer division; for
			// example, a 1080 px screen with a 150 px margin gives (1080 - 150) / 4 = 232 px
			// square cells.
			int width = Env.screenWidth-DisplayUtils.convertDIP2PX(getApplicationContext(), 50);
			int picsWidth = width*1/4;
			
			RelativeLayout.LayoutParams RLp = new RelativeLayout.LayoutParams(picsWidth,picsWidth);
			holder.imageView.setLayoutParams(RLp);
			
			// Guards against a position past the list while the grid and the data are out of step.
			if (bucketList !=null && position < bucketList.size()) {
				final ImageItem bean = bucketList.get(position);
				//多图选择状态
				if(selectedPathList.contains(bean.getImagePath())){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				
				ImageLoader.load(new File(bean.getImagePath()), holder.imageView, R.drawable.app_grid_thumb_default, -1, null);
				
				// A new listener is set on each bind, so it always acts on the current holder and
				// bean rather than ones from an earlier use of the view.
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean isChecked = holder.checkBox.isChecked();
						if (isChecked) {
							holder.checkBox.setChecked(false);
							selectedPathList.remove(bean.getImagePath());
						}else{
							// At the limit the tap only shows the toast, with "xx" in the string
							// replaced by maxCount; the box stays unchecked.
							if(selectedPathList.size()== maxCount){
								String txtAddPicsLimited = getResources().getString(R.string.add_pics_limited_txt);
								txtAddPicsLimited = txtAddPicsLimited.replace("xx", ""+maxCount);
								ToastUtils.show(PhotoShowActivity.this,txtAddPicsLimited,Toast.LENGTH_SHORT);
							}else{
								holder.checkBox.setChecked(true);
								selectedPathList.add(bean.getImagePath());
							}
						}
					}
				});
			}
			return convertView;
		}
	}	
}
