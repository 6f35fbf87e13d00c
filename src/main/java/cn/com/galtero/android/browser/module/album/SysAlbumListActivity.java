/*
 * Lists the system gallery's image buckets, fetched through AlbumHelper. Tapping a bucket returns
 * its bucketId to the caller with result code 1108 and closes the screen. onCreate reads "limit"
 * and "selectedImages" from the extras, then runs the setup steps in an order the later steps rely
 * on. A result with code SEL_PHOTO_FROM_SYS coming back to this screen is passed on unchanged to
 * its own caller.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageBucket;
import cn.com.galtero.android.browser.module.galtero.album.AlbumHelper;
import cn.com.galtero.android.browser.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统图库 专辑分类
 * 
 */
public class SysAlbumListActivity extends BaseMultiImgActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView = null;
	private SysAlbumListAdapter adapter = null;
	
	private AlbumHelper albumHelper = null;
	
	private int limit = 0;
	
	private ArrayList<String> selectedImages = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_album_choose_layout);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				limit = bundle.getInt("limit");
				selectedImages = bundle.getStringArrayList("selectedImages");
			}
		}
		// initConfig and initView must come before initData, because the runnable posted there
		// uses both albumHelper and adapter.
		initConfig();
		initView();
		initData();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only SEL_PHOTO_FROM_SYS is forwarded; any other result code leaves this screen open.
		if (resultCode == SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS) {
			setResult(resultCode, data);
			finish();
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.album_list);
		adapter = new SysAlbumListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageBucket imageBucket = (ImageBucket) adapter.getItem(position);
		// A null item is ignored, so the screen stays open and no result is set.
		if (imageBucket != null) {
			Intent intent = new Intent();
			intent.putExtra("bucketId", imageBucket.bucketId);
			setResult(1108, intent);
			finish();
		}
	}

	private void initData() {
		DialogUtils.showProgressDialog(this);
		// The Handler is created on the main thread, so the bucket query runs there after onCreate
		// returns. This lets the progress dialog appear before the query starts.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// The list returned replaces the adapter's data in full; the dialog is hidden only
				// after the list has been notified.
				List<ImageBucket> tempList = albumHelper.getImagesBucketList(true);
				adapter.reset(tempList);
				adapter.notifyDataSetChanged();
				DialogUtils.hideProgressDialog();
			}
		});
	}
	
	private void initConfig() {
		albumHelper = AlbumHelper.getHelper();
    	albumHelper.init(this);	
	}

}
