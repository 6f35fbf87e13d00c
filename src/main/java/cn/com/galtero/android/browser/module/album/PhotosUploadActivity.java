/*
 * Lets the user pick local photos and upload them to one album. It opens SysAlbumDetailActivity
 * straight away with the current selection and the per-upload limit, and each non-empty result
 * replaces selectedImages, which PhotosUploadAdapter shows as a thumbnail grid with a trailing add
 * tile. Deleting a thumbnail removes it by index, and tapping the add tile reopens the picker. The
 * upload button hands the list and albumId to AlbumPhotoUploader, whose UploadListener callbacks
 * drive a progress dialog and, on success, return FROM_POST to the caller before closing.
 */
package cn.com.galtero.android.browser.module.album;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.provider.AlbumPhotoUploader;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class PhotosUploadActivity extends BaseMultiImgActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PhotosUploadAdapter.OnPhotoDelClickListener {
	/**
	 * Created empty in initView and afterwards only cleared, refilled or trimmed in place, so it
	 * is not null after onCreate.
	 */
	private ArrayList<String> selectedImages = null;// 需要上传的图片列表
	private PhotosUploadAdapter adapter = null;
	private AlbumPhotoUploader uploader = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Read from the "limit" extra; a missing extra reads as 0, which makes the adapter's getCount
	 * return 0 once it has data.
	 */
	private int limit = 0;// 本次上传数量限制
	/**
	 * Target album id from the "albumId" extra, passed unchanged to the uploader; 0 when absent.
	 */
	private long albumId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_upload_layout);

		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				limit = bundle.getInt("limit");
				albumId = bundle.getLong("albumId");
			}
		}

		// initView must run first because it creates selectedImages, which skipToSysAlbum sends to
		// the picker, so the picker opens with an empty selection.
		initView();
		skipToSysAlbum();
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		ImageView ivTitleLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
		ivTitleLeft.setVisibility(View.VISIBLE);
		TextView tvTitleCenter = (TextView) findViewById(R.id.top_banner_center_title);
		tvTitleCenter.setText("选照片");
		TextView tvTitleRight = (TextView) findViewById(R.id.top_banner_right_tv);
		tvTitleRight.setText("上传");
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);

		GridView gridView = (GridView) findViewById(R.id.gv);
		// The adapter starts with no data and receives the list only through resetData after a
		// pick or a delete.
		adapter = new PhotosUploadAdapter(this, true, null, limit);
		adapter.setOnPhotoDelClickListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		if (selectedImages == null) {
			selectedImages = new ArrayList<String>();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.top_banner_right_tv:
			if (selectedImages == null || selectedImages.isEmpty()) {
				ToastUtils.show(this, "请选择要上传的图片!");
				return;
			}
			uploadData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter appends the add tile after the last photo, so a tap at index size hits that
		// tile; taps on photos do nothing here.
		if (position == selectedImages.size()) {
			int size = selectedImages.size();
			if (size >= limit) {
				ToastUtils.show(this, "您一次最多可上传" + limit + "张照片");
			} else {
				skipToSysAlbum();
			}
		}
	}

	@Override
	public void onPhotoDel(int position) {
		// position is the index the adapter bound to the delete icon, which lines up with
		// selectedImages because that list is what resetData gave the adapter.
		selectedImages.remove(position);
		adapter.resetData(selectedImages);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. Any returned non-empty "selectedImages" list
		// replaces the whole selection, while a null or empty list leaves the current one
		// untouched.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				List<String> images = bundle
						.getStringArrayList("selectedImages");
				if (images != null && !images.isEmpty()) {
					selectedImages.clear();
					selectedImages.addAll(images);
					adapter.resetData(selectedImages);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 选择相册照片
	 */
	public void skipToSysAlbum() {
		Intent intent = new Intent(this, SysAlbumDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("limit", limit);
		// The current selection goes along so the picker starts from it and counts it against
		// limit.
		bundle.putStringArrayList("selectedImages",
				selectedImages);
		intent.putExtras(bundle);
		customStartActivityForResult(intent,
				SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS);
	}

	/**
	 * 上传数据
	 */
	public void uploadData() {
		// A new uploader is made for each press, and the field keeps the latest one so the
		// dialog's cancel button can stop it.
		uploader = new AlbumPhotoUploader();
		uploader.uploadPhoto2AlbumWithoutText(HttpURLs.URL_PHOTO_UPLOAD,
				selectedImages, albumId, new UploadListener() {

					@Override
					public void onPermissionError(int key, String desc) {
						// The dialog is closed before the toast, and AutoService is then started
						// with the permission action.
						hideSendDialog();
						ToastUtils.show(getApplicationContext(), desc);
						Intent intent = new Intent(getApplicationContext(),
								AutoService.class);
						intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
						startService(intent);
					}

					@Override
					public void onTotal(int total) {
						// The dialog is first shown only once total is known, and its max is
						// total, so onProgress values use that scale; e.g. total 5 and progress 3
						// fills three fifths.
						showSendDialog(getString(R.string.uploading_photos),
								total);
					}

					@Override
					public void onProgress(int progress) {
						updateSendProgress(progress);
					}

					@Override
					public void onSuccess() {
						Mofang.onEvent(PhotosUploadActivity.this,
								"albums_upload", "相册上传图片量",
								selectedImages.size());
						hideSendDialog();
						// Returns FROM_POST as the result code with no data before closing.
						setResult(SysAlbumDetailActivity.FROM_POST, null);
						onBackPressed();
					}

					@Override
					public void onFail(int errorCode) {
						// The activity stays open with its selection intact, so the user can press
						// upload again.
						hideSendDialog();
						ToastUtils.showInCenter(getApplicationContext(),
								R.drawable.send_failed,
								getString(R.string.uploading_photos_failure));
					}
				});
	}

	/**
	 * 显示发送进度对话框
	 */
	private void showSendDialog(String title, int max) {
		// The dialog object is reused across uploads, and the cancel button is reattached on every
		// show.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		// Cancel only sets the uploader's stop flag and dismisses. setCancelable(false) below
		// keeps back presses from dismissing it.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// 取消发送
				uploader.setStopSendThread(true);
				mProgressDialog.dismiss();
			}
		});
		mProgressDialog.setMax(max);
		mProgressDialog.setMessage(title);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void hideSendDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void updateSendProgress(int progress) {
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(progress);
		}
	}

	private void hideSendProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "上传图片页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
