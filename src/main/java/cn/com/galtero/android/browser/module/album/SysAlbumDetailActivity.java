/*
 * Shows device images from one bucket or from all buckets in a checkable grid. A full-screen popup
 * list lets the user switch buckets, and confirming returns the checked paths under
 * "selectedImages" with result code SEL_PHOTO_FROM_SYS. onCreate reads the extras, then calls
 * initConfig, initView and initData in that order: initConfig may replace the selection and
 * creates albumHelper, initView hands the selection to the grid adapter, and initData loads images
 * through albumHelper. Image loading and bucket listing are posted to a main-thread Handler, so
 * they run after the current UI message.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageBucket;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.module.galtero.album.AlbumHelper;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SysAlbumDetailActivity extends BaseMultiImgActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Request code callers use to open this picker, and also the result code it returns on
	 * confirm.
	 */
	public static final int SEL_PHOTO_FROM_SYS = 501;
	public static final String FROM_TYPE = "post_from_type";
	/**
	 * fromType value for post mode, which starts with an empty selection and adds the maxLimit
	 * total check; PhotosUploadActivity also uses it as its own result code.
	 */
	public static final int FROM_POST = 502;

	private ImageView ivTitleLeft = null;
	private TextView tvTitleCenter = null;
	private TextView tvTitleRight = null;
	private GridView gridView = null;

	private LinearLayout albumClassify;
	private TextView albumNameTxt;
	private TextView albumPreTxt;
	private View albumListView;
	private ListView albumListV;
	private View albumListTopView;
	private PopupWindow albumListWindow;

	private String bucketId = null;
	private AlbumHelper albumHelper = null;
	private SysAlbumDetailAdapter detailAdapter = null;
	private SysAlbumListAdapter albumAdapter = null;
	private ArrayList<String> selectedImages = null;// 选中照片列表
	private List<ImageItem> tempList = null;
	private List<ImageBucket> albumList;
	/**
	 * limit caps the size of selectedImages. maxLimit, checked only in post mode, caps
	 * selectedImagesCount, which starts at the size of the passed-in list. Example: 5 passed in,
	 * limit 9, maxLimit 9: post mode empties the list but the count stays 5, so 4 checks succeed
	 * and the fifth shows the maxLimit toast.
	 */
	private int limit = 0;// 本次最多可勾选限制
	private int maxLimit = 0;
	private int selectedImagesCount;

	/**
	 * Synthetic "all photos" entry placed first in the bucket list; only an initData run with an
	 * empty bucketId builds it.
	 */
	private ImageBucket allPhotosItem;
	private int fromType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_album_detail_layout);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				limit = bundle.getInt("limit");
				maxLimit = bundle.getInt("maxLimit");
				selectedImages = bundle
						.getStringArrayList("selectedImages");
				selectedImagesCount = selectedImages == null ? 0 : selectedImages
						.size();
				bucketId = bundle.getString("bucketId");
				fromType = bundle.getInt(FROM_TYPE, 0);
			}
		}

		initConfig();
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ivTitleLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
		ivTitleLeft.setVisibility(View.VISIBLE);
		tvTitleCenter = (TextView) findViewById(R.id.top_banner_center_title);
		tvTitleCenter.setText("选照片");
		tvTitleRight = (TextView) findViewById(R.id.top_banner_right_tv);
		tvTitleRight.setText("确认");
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		// Confirm starts dimmed and unclickable when nothing is preselected, and onItemClick keeps
		// this in sync.
		if(selectedImages != null && selectedImages.size() > 0){
			tvTitleRight.setTextColor(Color.rgb(255,255,255));
			tvTitleRight.setClickable(true);
		}else {
			tvTitleRight.setTextColor(Color.argb(125, 255,255,255));
			tvTitleRight.setClickable(false);
		}

		gridView = (GridView) findViewById(R.id.gv);
		detailAdapter = new SysAlbumDetailAdapter(this, true, null,
				selectedImages);
		gridView.setAdapter(detailAdapter);
		gridView.setOnItemClickListener(this);

		albumClassify = (LinearLayout) findViewById(R.id.photo_choose_layout);
		albumClassify.setOnClickListener(this);
		albumNameTxt = (TextView) findViewById(R.id.photo_album_name);
		albumPreTxt = (TextView) findViewById(R.id.checked_photo_preTxt);
		albumPreTxt.setOnClickListener(this);
		albumListView = LayoutInflater.from(this).inflate(R.layout.activity_sys_album_choose_layout, null);
		albumListV = (ListView) albumListView.findViewById(R.id.album_list);
		albumListTopView = albumListView.findViewById(R.id.album_toplay);
		albumListTopView.setOnClickListener(this);
		albumListView.findViewById(R.id.album_bottomlay).setOnClickListener(this);
		// The popup fills the screen; album_toplay and album_bottomlay are the clickable areas
		// around the list that close it.
		albumListWindow = new PopupWindow(albumListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		albumListWindow.setOutsideTouchable(true);
		albumListWindow.setFocusable(true);
		albumListWindow.setAnimationStyle(R.style.pop_album_anim_bottom_up);
		albumAdapter = new SysAlbumListAdapter(this);
		albumListV.setAdapter(albumAdapter);
		albumListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket imgBucket = (ImageBucket) albumAdapter.getItem(position);
				if (imgBucket != null) {
					bucketId = imgBucket.bucketId;
					albumNameTxt.setText(imgBucket.bucketName);
					// The top area's tint is cleared before a 50 ms delayed dismiss, the reverse
					// of showAlbum, which adds the tint 100 ms after showing.
					albumListTopView.setBackgroundColor(getResources().getColor(R.color.transparent));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							albumListWindow.dismiss();
						}
					}, 50);
					// Reloads the grid for the chosen bucket; a null bucketId, as on the
					// all-photos entry, loads every image.
					initData();
				}
			}
		});
	}

	private void showAlbum() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// The bucket list is fetched again each time the popup opens, with allPhotosItem
				// inserted first.
				albumList = albumHelper.getImagesBucketList(true);
				albumList.add(0, allPhotosItem);
				albumAdapter.reset(albumList);
				albumAdapter.notifyDataSetChanged();
			}
		});
		albumListWindow.showAtLocation(gridView, Gravity.TOP, 0, 0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				albumListTopView.setBackgroundColor(getResources().getColor(R.color.album_top_layout));
			}
		}, 100);
	}

	/**
	 * 加载本地图片数据
	 */
	private void initData() {
		// The progress dialog is hidden at the end of the posted runnable, after the grid adapter
		// has been reset.
		DialogUtils.showProgressDialog(this);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(bucketId)) {
					tempList = albumHelper
							.getImageListByBucketId(bucketId);
				} else {
					tempList = albumHelper
							.getImageList();
					// A null or empty image list leaves allPhotosItem as it was.
					if (tempList != null && tempList.size() > 0) {
						allPhotosItem = new ImageBucket();
						allPhotosItem.bucketId = null;
						allPhotosItem.bucketName = "所有照片";
						allPhotosItem.count = tempList.size();
						// The all-photos cover list holds only the second image (subList(1, 2));
						// with a single image the whole list is used.
						if (tempList.size() > 1) {
							allPhotosItem.imageList = tempList.subList(1, 2);
						} else {
							allPhotosItem.imageList = tempList;
						}
					}
				}
				detailAdapter.resetData(tempList);
				detailAdapter.notifyDataSetChanged();
				albumPreTxt.setText("预览(" + (selectedImages == null ? 0 : selectedImages.size()) + ")");
				DialogUtils.hideProgressDialog();
			}
		});
	}

	/**
	 * 初始化配置
	 */
	private void initConfig() {
		// Post mode discards the passed-in paths, but selectedImagesCount, set earlier in
		// onCreate, still counts them against maxLimit.
		if (fromType == FROM_POST) {
			selectedImages = new ArrayList<String>();
		}

		// The helper is fetched through getHelper and initialized with the application context
		// before initData needs it.
		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.album_toplay:
		case R.id.album_bottomlay:
			albumListTopView.setBackgroundColor(getResources().getColor(R.color.transparent));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					albumListWindow.dismiss();
				}
			}, 50);
			break;
		case R.id.photo_choose_layout:
			showAlbum();
			break;
		case R.id.top_banner_right_tv:
			if (selectedImages == null || selectedImages.isEmpty()) {
				ToastUtils.show(this, "请选择要上传的图片!");
				return;
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("selectedImages", selectedImages);
			intent.putExtras(bundle);
			// Confirm returns SEL_PHOTO_FROM_SYS as the result code; PhotosUploadActivity reads
			// only the list.
			setResult(SEL_PHOTO_FROM_SYS, intent);
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// tempList must be the list the grid was last reset with, because position indexes it
		// directly.
		String path = tempList.get(position).getImagePath();
		if (selectedImages == null) {
			selectedImages = new ArrayList<String>();
		}

		CheckedTextView ct = (CheckedTextView) view.findViewById(R.id.ct);
		// Whether the tap selects or deselects is read from the cell's CheckedTextView, not from
		// membership in selectedImages, so the cell's checked state and the list must agree.
		if (ct.isChecked()) {
			ct.setChecked(false);
			selectedImages.remove(path);
			selectedImagesCount--;
		} else {
			// 选择照片的个数限制
			if (selectedImages.size() >= limit) {
				// Reached when limit is already filled; e.g. with limit 3 and 3 checked, a fourth
				// tap shows one of these toasts and returns before any state or button change.
				if (fromType == FROM_POST) {
					ToastUtils.show(this, "已选满" + limit + "张，点击确认后您可继续选择");
				} else {
					ToastUtils.show(this, "您一次最多可上传" + limit + "张照片");
				}
				return;
			}

			if (fromType == FROM_POST && selectedImagesCount >= maxLimit) {
				ToastUtils.show(this, "已选满" + maxLimit + "张照片");
				return;
			}

			ct.setChecked(true);
			selectedImages.add(path);
			selectedImagesCount++;
		}

		// Confirm and preview are enabled only while at least one path is selected.
		if(selectedImages.size()<=0){
			tvTitleRight.setTextColor(Color.argb(125, 255,255,255));
			tvTitleRight.setClickable(false);
			albumPreTxt.setClickable(false);
		}else {
			tvTitleRight.setTextColor(Color.rgb(255,255,255));
			tvTitleRight.setClickable(true);
			albumPreTxt.setClickable(true);
		}
		albumPreTxt.setText("预览(" + selectedImages.size() + ")");
	}
}
