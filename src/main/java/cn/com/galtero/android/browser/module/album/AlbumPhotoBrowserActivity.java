/*
 * Shows photos full screen in a swipeable pager and lets the user praise, comment on, set as
 * cover, download, delete, share or copy the link of the photo on screen. The launch extras pick
 * the source: one single photo, an album list that fetches further pages as the user nears its
 * end, or a latest-photos list. currentIndex is set by onPageSelected and read by every menu
 * action, the index label and the count row. Reply and praise counts are fetched per photo when
 * first shown and stored back into its PhotoInfo, and an event-bus subscription held from onCreate
 * to onDestroy keeps them current. Deletions and cover changes are returned to the caller as a
 * result when the screen closes.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo.PhotoInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.model.event.PhotoReplySuccessEvent;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.AlbumInfoParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.HackyViewPager;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.pc.framwork.module.http.HttpManager.PCResponse;
import cn.com.pc.framwork.module.imageloader.BitmapLoadingListener;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPhotoBrowserActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private final String TAG = AlbumPhotoBrowserActivity.class.getSimpleName();
	private HackyViewPager viewPager = null;
	private RelativeLayout menu = null;
	private TextView tvPhotoIndex = null;
	private TextView tvPraiseCount = null;
	private ScaleAnimationImageView photoFavour = null;
	private TextView tvCommentCount = null;
	private RelativeLayout title = null;
	private RelativeLayout info = null;
	private FrameLayout flActionConfirm = null;
	private ArrayList<PhotoInfo> photoInfos = null;
	private AlbumPhotoBrowserAdapter adapter = null;
	private int photoType = PhotoType.DEFAULT;
	/**
	 * Album page size and next page number; in album mode onCreate replaces both with the launch
	 * extras, which become 0 when a key is absent.
	 */
	private int pageSize = 80;
	private int pageNo = 1;
	/**
	 * Count shown after the slash in the index label; it can exceed the number of photos loaded so
	 * far.
	 */
	private int total = 0;
	private int currentIndex = 0;
	/**
	 * Set while an album page request is in flight so that onPageSelected does not start a second
	 * one.
	 */
	private boolean isLoading = false;
	/**
	 * Set by a successful delete or cover change; only then does onBackPressed set a result.
	 */
	private boolean operateSuccess = false;
	private long clubId = 0;
	private long albumId = 0;
	private String albumCreator = null;
	/**
	 * Shared with toggleActionBar: true means the title and info bars are showing and the next
	 * toggle or scroll callback hides them.
	 */
	private boolean willHideActionBar = false;
	private boolean isFirstScrolled = true;
	/**
	 * Photos deleted on this screen, handed back to the caller in the result intent.
	 */
	private ArrayList<PhotoInfo> delList = null;
	
	/**
	 * Result code set on close when a delete or cover change succeeded.
	 */
	public static final int BROWSER_DELETE_PHOTO = 1009;

	/**
	 * 照片类型
	 */
	public static class PhotoType {
		public static final int DEFAULT = 0; // 默认
		public static final int PHOTO_OF_ALBUM = 1; // 相册内照片
		public static final int PHOTO_OF_LATEST = 2; // 最新照片
		public static final int PHOTO_OF_SINGLE = 3; // 单张照片
	}

	/**
	 * Reads the launch extras before initView, because the adapter, the first page and the index
	 * label are built from photoInfos, currentIndex and total. In single mode the list holds the
	 * one photoInfo extra and total is 1, and clubId and the creators are left unset until the
	 * count request fills them in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_photo_browser_layout);
		if (null != getIntent()) {
			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				photoType = bundle.getInt("photoType");
				if (photoType == PhotoType.PHOTO_OF_SINGLE) {
					total = 1;
					PhotoInfo photoInfo = bundle.get("photoInfo") != null ? (PhotoInfo) bundle.get("photoInfo") : null;
					if (null == photoInfos) {
						photoInfos = new ArrayList<PhotoInfo>();
					}
					photoInfos.add(photoInfo);
				} else {
					if (photoType == PhotoType.PHOTO_OF_ALBUM) {
						pageNo = bundle.getInt("pageNo");
						pageSize = bundle.getInt("pageSize");
					}
					total = bundle.getInt("total");
					currentIndex = bundle.getInt("position");
					clubId = bundle.getLong("clubId");
					albumId = bundle.getLong("albumId");
					albumCreator = bundle.getString("albumCreator");
					if (null == photoInfos) {
						photoInfos = new ArrayList<PhotoInfo>();
					}
					photoInfos.addAll(bundle.<PhotoInfo> getParcelableArrayList("photoInfos"));
				}
			}
		}
		// Registered here and unregistered in onDestroy, so onEvent only fires while the activity
		// exists.
		BusProvider.getEventBusInstance().register(this);
		initView();
	}

	/**
	 * Finds the views, routes every tappable one to onClick, and shows the start page. The label
	 * is one-based: position 4 of 20 reads "5/20".
	 */
	private void initView() {
		// 返回
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ImageView ivMenu = (ImageView) findViewById(R.id.iv_menu);
		menu = (RelativeLayout) findViewById(R.id.menu);
		TextView tvSetCover = (TextView) findViewById(R.id.tv_set_cover);
		TextView tvDownload = (TextView) findViewById(R.id.tv_download);
		TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
		TextView tvShare = (TextView) findViewById(R.id.tv_share);
		TextView tvCopy = (TextView) findViewById(R.id.tv_copy);

		// 底部控件
		tvPhotoIndex = (TextView) findViewById(R.id.tv_photo_index);
		tvPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
		photoFavour = (ScaleAnimationImageView) findViewById(R.id.photo_favour);
		photoFavour.setDefaultChangeddrawale(getResources().getDrawable(R.drawable.ic_favour_b_b));
		photoFavour.setDefaultDrawable(getResources().getDrawable(R.drawable.photo_browser_praise));
		photoFavour.setCollectState(false);
		tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		title = (RelativeLayout) findViewById(R.id.title);
		info = (RelativeLayout) findViewById(R.id.info);
		flActionConfirm = (FrameLayout) findViewById(R.id.fl_action_confirm);
		TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
		TextView tvConfirmText = (TextView) findViewById(R.id.tv_confirm_text);
		tvConfirmText.setText("确定删除当前照片?");

		ivBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		menu.setOnClickListener(this);
		tvSetCover.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvCopy.setOnClickListener(this);
		tvPraiseCount.setOnClickListener(this);
		photoFavour.setOnClickListener(this);
		tvCommentCount.setOnClickListener(this);
		flActionConfirm.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		// 图片浏览器
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new AlbumPhotoBrowserAdapter(this, photoInfos);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
		tvPhotoIndex.setText(currentIndex + 1 + "/" + total);
		// Counts for the first page are loaded here because setCurrentItem does not necessarily
		// call onPageSelected for the page shown at start.
		getComPraCount(currentIndex);
		adapter.notifyDataSetChanged();
		// Keeps two pages on each side of the current one alive in the pager.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * The first scroll callback only arms willHideActionBar, and the second hides the bars. After
	 * that the bars are hidden on scroll only when toggleActionBar has shown them again.
	 */
	public  void  onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (willHideActionBar) {
			title.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
		    willHideActionBar = false;
		}
		if (isFirstScrolled) {
			isFirstScrolled = false;
			willHideActionBar = true;
		}
		
	}
	public void onPageScrollStateChanged(int position)
	{
		
	}
	/**
	 * Refreshes the label and counts for the new page. In album mode it preloads the next page
	 * once the user reaches the second-to-last loaded photo: with 80 loaded, arriving at index 78
	 * starts the request.
	 */
	public void onPageSelected(int position)
	{
		currentIndex = position;
		tvPhotoIndex.setText(position + 1 + "/" + total);
		getComPraCount(position);
		// 预加载
		if (position == photoInfos.size() - 2 && !isLoading && photoType == PhotoType.PHOTO_OF_ALBUM) {
			loadPhotosOfAlbum();
		}
	}
	/**
	 * Each tap either opens or closes an overlay or hands off to a helper that acts on the photo
	 * at currentIndex. The delete confirmation panel closes on confirm, on cancel and on a tap on
	 * the panel itself.
	 */
	public  void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_confirm:
			flActionConfirm.setVisibility(View.GONE);
			// 删除当前照片
			deletePhoto();
			break;
		case R.id.fl_action_confirm:
			flActionConfirm.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel:
			flActionConfirm.setVisibility(View.GONE);
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_menu:
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
			} else {
				menu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_comment_count:
			// A photo flagged as an exception by the count request is treated as removed, so its
			// comment list is not opened.
			if (photoInfos.get(currentIndex) != null) {
				if (photoInfos.get(currentIndex).isException()) {
					ToastUtils.showInCenter(getApplicationContext(), "照片不存在或已被删除");
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("photoInfo", photoInfos.get(currentIndex));
					Intent intent = new Intent(this, CommentListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		case R.id.photo_favour:
			praisePhoto(v);
			break;
		case R.id.menu:
			menu.setVisibility(View.GONE);
			break;
		case R.id.tv_set_cover:
			// 设为封面
			setCoverPhoto();
			break;
		case R.id.tv_download:
			// 下载到本地
			downloadPhoto();
			break;
		case R.id.tv_delete:
			// 删除当前照片
			menu.setVisibility(View.GONE);
			// Delete first requires a login and only then shows the confirmation panel; the actual
			// request is sent from the tv_confirm case.
			if (!AccountUtils.isLogin(getApplicationContext())) {
				IntentUtils.startActivity(AlbumPhotoBrowserActivity.this, LoginActivity.class, null);
			} else {
				flActionConfirm.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_share:
			// 分享照片
			menu.setVisibility(View.GONE);
			sharePhoto();
			break;
		case R.id.tv_copy:
			// 复制图片链接
			copyUrl();
			break;
		default:
			break;
		}
	}

	/**
	 * Applies praise and reply changes carried by the event, but only if the event is for the
	 * photo now on screen. Updates for other photos are dropped, and those photos keep their
	 * stored counts.
	 */
	public void onEvent(PhotoReplySuccessEvent event) {
		if (event != null && event.getPhotoId() == photoInfos.get(currentIndex).getPhotoId()) {
			photoInfos.get(currentIndex).setPraised(event.isPraised());
			photoInfos.get(currentIndex).setPraiseCount(event.getPraiseCount());
			photoInfos.get(currentIndex).setReplyCount(event.getReplyCount());
			tvCommentCount.setText("" + event.getReplyCount());
			tvPraiseCount.setText("" + event.getPraiseCount());
			photoFavour.setCollectState(event.isPraised());
		}
	}

	// 预加载
	private void loadPhotosOfAlbum() {
		// Requests page pageNo of the album. doInBackground parses the body into the callback's
		// response field, which onResponse then reads.
		isLoading = true;
		GalteRoHttpUtils.getAlbumPhotos(this, pageSize, pageNo, albumId, new GalteRoHttpCallBack(this) {
			JSONObject response = null;

			@Override
			public void onFailure(int statusCode, Exception exception) {
				super.onFailure(statusCode, exception);
				isLoading = false;
			}

			@Override
			public Object doInBackground(PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					onReceiveFailure(e);
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onResponse(Object result, PCResponse response) {
				if (this.response != null) {
					isLoading = false;
					JSONArray photoList = this.response.optJSONArray("photoList");
					// The server's total replaces the local one, so the index label reflects the
					// album as it stands after any deletions.
					total = this.response.optInt("total");
					List<PhotoInfo> list = AlbumInfoParser.instance().parsePhotosList(photoList, albumId);
					// pageNo advances only when the page had photos, so an empty reply leaves the
					// next request pointed at the same page.
					if (null != list && !list.isEmpty()) {
						pageNo++;
						photoInfos.addAll(list);
						adapter.setData(photoInfos);
						adapter.notifyDataSetChanged();
						// Re-runs the page logic so the label shows the new total. If the current
						// index now sits at the new second-to-last position, this also starts the
						// next preload.
						onPageSelected(currentIndex);
					}
				}
			}
		});
	}

	// 获取评论数和点赞数
	private void getComPraCount(final int position) {
		// A reply or praise count of -1 on the PhotoInfo marks counts not yet fetched. Otherwise
		// the stored values are shown without a request, so each photo is fetched at most once
		// unless its counts are reset.
		final PhotoInfo info = photoInfos.get(position);
		if (info.getReplyCount() != -1 && info.getPraiseCount() != -1) {
			tvCommentCount.setText(info.getReplyCount() + "");
			tvPraiseCount.setText(info.getPraiseCount() + "");
			photoFavour.setCollectState(info.isPraised());
		} else {
			tvCommentCount.setText("0");
			tvPraiseCount.setText("0");
			final PhotoInfo photoInfo = photoInfos.get(position);
			final CacheParams cacheParams = new CacheParams(1, true);

			// 单个照片详情 获取评论的点赞数、评论数
			String userId = null;
			if (AccountUtils.isLogin(this)) {
			   userId = AccountUtils.getLoginAccount(this).getSessionId();
			}
			String url = HttpURLs.URL_PRAISE_REPLY_COUNT + "&albumId=" + photoInfo.getAlbumId() + "&photoId=" + photoInfo.getPhotoId();
			url = AccountUtils.parasUserId(getApplicationContext(), url);
			Logs.d(TAG, "获取评论数点赞数 url= " + url);
			GalteRoHttpUtils.getPraiseReplyCount(this, photoInfo.getAlbumId(), photoInfo.getPhotoId(), new GalteRoHttpCallBack(this) {
				JSONObject response = null;

				@Override
				public void onFailure(int statusCode, Exception exception) {
					super.onFailure(statusCode, exception);
				}

				@Override
				public Object doInBackground(PCResponse response) {
					try {
						this.response = new JSONObject(response.getResponse());
					} catch (JSONException e) {
						onReceiveFailure(e);
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void onResponse(Object result, PCResponse response) {
					if (null != this.response) {
						Logs.d(TAG, "获取评论数点赞数 response= " + this.response.toString());
						ResultMessage resultMessage = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(this.response);
						// A non-zero result code marks the photo at currentIndex, as it stands
						// when the response arrives, so later comment and praise taps report it as
						// missing.
						if (resultMessage.getCode() != 0) {
							photoInfos.get(currentIndex).setException(true);
						} else {
							int replyCount = this.response.optInt("replyCount");
							int praiseCount = this.response.optInt("praiseCount");
							int photoId = this.response.optInt("photoId");

							int hadPraisePhotoIds = this.response.optInt("hadPraisePhotoIds");
							// 单张照片浏览
							if (photoType == PhotoType.PHOTO_OF_SINGLE) {
								clubId = this.response.optLong("clubId");
								long photoCreateBy = this.response.optLong("photoCreateBy");
								photoInfos.get(currentIndex).setCreateBy(photoCreateBy);// 图片上传者id
								albumCreator = String.valueOf(this.response.optLong("albumCreateBy"));// 相册创建人id
							}

							long mPhotoId = photoInfos.get(currentIndex).getPhotoId();
							// The labels change only if the on-screen photo still matches the
							// response's photoId, so a late reply for a page the user has swiped
							// past does not overwrite the visible counts.
							if (mPhotoId == photoId) {
								tvCommentCount.setText(replyCount + "");
								tvPraiseCount.setText(praiseCount + "");
							}

							photoInfos.get(position).setReplyCount(replyCount);
							photoInfos.get(position).setPraiseCount(praiseCount);
							// hadPraisePhotoIds is read as a single id: the user has praised this
							// photo only when it is non-zero and equal to photoId.
							if (hadPraisePhotoIds != 0 && hadPraisePhotoIds == photoId) {// 点赞过该张图片
								photoInfos.get(position).setPraised(true);
								photoFavour.setCollectState(true);
							} else {
								photoInfos.get(position).setPraised(false);
								photoFavour.setCollectState(false);
							}
						}
					}
				}
			});
		}
	}

	// 设为封面
	private void setCoverPhoto() {
		// Closes the menu, checks permission locally and then asks the server. The server's
		// message is shown whether it succeeded or not, and code 0 marks the screen so a result is
		// set on close.
		menu.setVisibility(View.GONE);
		if (!hasSetCoverPermission()) {
			ToastUtils.show(this, "您没有权限设置当前照片为封面");
		} else {
			final PhotoInfo currentItem = photoInfos.get(currentIndex);
			if (null != currentItem) {
				GalteRoHttpUtils.setCover(this, currentItem.getAlbumId(), currentItem.getPhotoId(), new GalteRoHttpCallBack(this) {
					JSONObject response = null;

					@Override
					public void onFailure(int statusCode, Exception exception) {
					}

					@Override
					public Object doInBackground(PCResponse response) {
						try {
							this.response = new JSONObject(response.getResponse());
						} catch (JSONException e) {
							onReceiveFailure(e);
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onResponse(Object result, PCResponse response) {
						if (null != this.response) {
							int code = this.response.optInt("code");
							if (code == 0) {
								operateSuccess = true;
							}
							ToastUtils.showInCenter(AlbumPhotoBrowserActivity.this, this.response.optString("message"));
						}
					}
				});
			}
		}
	}

	// 下载到本地
	private void downloadPhoto() {
		// Fetches the large image through ImageLoader and saves it under CacheManager.downloadDir.
		// Code -1 means no bitmap arrived, 0 means the save failed and 1 means the file exists
		// with content.
		if (photoInfos.get(currentIndex) != null) {
			final String imagesUrl = photoInfos.get(currentIndex).getUrlBig();
			if (imagesUrl != null && !imagesUrl.isEmpty()) {
				ImageLoader.getBitmap(this, imagesUrl, new BitmapLoadingListener() {

					@Override
					public void onSuccess(Bitmap bitmap) {
						int code = -1;// -1->无网络或图片不存在或已被删除 0->保存失败 1->已保存至
						if(null != bitmap){
							Bitmap cache = bitmap;
							File targetFile = null;
							try {
								String cacheKey = getCacheKey(imagesUrl);
								// The extension follows the URL: ".../a.png" is saved as
								// "<uuid>.png", and any other URL gets ".jpg".
								if (!TextUtils.isEmpty(imagesUrl)) {
									if (imagesUrl.endsWith(".png")) {
										cacheKey = cacheKey + ".png";
									} else {
										cacheKey = cacheKey + ".jpg";
									}
								}
								targetFile = new File(CacheManager.downloadDir, cacheKey);
								FileUtils.saveBitmap2File(cache, targetFile);
								Uri localUri = Uri.fromFile(targetFile);
								// Broadcasting a media-scanner request for the saved file lets
								// other apps' media listings pick it up.
								Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri);
								sendBroadcast(localIntent);
								if (targetFile != null && targetFile.exists() && targetFile.exists() && targetFile.length() > 0) {
									code = 1;
								} else {
									targetFile.delete();
									code = 0;
								}
							} catch (IOException e) {
								e.printStackTrace();
								if (targetFile != null && targetFile.exists()) {
									targetFile.delete();
								}
								e.printStackTrace();
								code = 0;
							}
						}

						final int cod = code;
						// The toast and the menu change are posted with runOnUiThread, so they run
						// on the main thread whichever thread calls onSuccess.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								menu.setVisibility(View.GONE);
								switch (cod) {
								case -1:
									ToastUtils.show(AlbumPhotoBrowserActivity.this, "图片不存在或已被删除",Toast.LENGTH_SHORT);
									break;
								case 0:
									ToastUtils.show(AlbumPhotoBrowserActivity.this, "图片保存失败", Toast.LENGTH_SHORT);
									break;
								case 1:
									ToastUtils.show(AlbumPhotoBrowserActivity.this, "图片已保存在"+ CacheManager.downloadDir, Toast.LENGTH_SHORT);
									break;
								default:
									break;
								}
							}

						});

					}

					@Override
					public void onError() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(AlbumPhotoBrowserActivity.this, "图片保存失败", Toast.LENGTH_SHORT);
								menu.setVisibility(View.GONE);
							}

						});
					}
				});
			} else {
				ToastUtils.show(this, "图片不存在或已被删除", Toast.LENGTH_SHORT);
			}
		}
	}

    /**
     * 获取缓存时key值
     * 
     * @param key
     * @return
     */
    private String getCacheKey(String key) {
        // Turns a URL into a stable file name with UUID.nameUUIDFromBytes, a name-based UUID. The
        // same URL always gives the same name, so downloading a photo again overwrites the earlier
        // file. Null or blank input returns null.
        String stdKey = null;
        if (key != null && key.trim().length() > 0) {
            stdKey = UUID.nameUUIDFromBytes(key.getBytes()).toString();
        }
        return stdKey;
    }
	
	// 删除当前照片
	private void deletePhoto() {
		// Runs after the user confirms. A photo is removed locally only when the server returns
		// code 0, and the server's message is shown in every case where the body parsed.
		menu.setVisibility(View.GONE);
		if (!hasDeletePermission()) {
			ToastUtils.show(this, "您没有权限删除当前照片");
		} else {
			final PhotoInfo currentItem = photoInfos.get(currentIndex);
			if (null != currentItem) {
				RequestParams params = new RequestParams();
				params.put("albumId", "" + currentItem.getAlbumId());
				params.put("photoIds", "" + currentItem.getPhotoId());
				GalteRoHttpUtils.delAlbumPhotos(this, currentItem.getAlbumId(), String.valueOf(currentItem.getPhotoId()), new GalteRoHttpCallBack(this) {
					JSONObject response = null;

					@Override
					public void onFailure(int statusCode, Exception exception) {

					}

					@Override
					public Object doInBackground(PCResponse response) {
						try {
							this.response = new JSONObject(response.getResponse());
						} catch (JSONException e) {
							super.onReceiveFailure(e);
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onResponse(Object result, PCResponse response) {
						if (null != this.response) {
							int code = this.response.optInt("code");
							if (code == 0) {
								operateSuccess = true;
								if (null == delList) {
									delList = new ArrayList<>();
								}
								// The photo is recorded before refreshListAfterDel removes it,
								// because removal is by currentIndex.
								delList.add(photoInfos.get(currentIndex));
								refreshListAfterDel();
							}
							ToastUtils.showInCenter(AlbumPhotoBrowserActivity.this, this.response.optString("message"));
						}
					}
				});
			}
		}
	}

	// 分享照片
	private void sharePhoto() {
		menu.setVisibility(View.GONE);
		gotoShareActivity();
	}

	/**
	 * Uses the pager's current item, guarded against an empty list or an index past the end. The
	 * large image URL serves as the link, the hidden content and the image of the share.
	 */
	private void gotoShareActivity() {
		if (photoInfos != null && !photoInfos.isEmpty() && viewPager != null && viewPager.getCurrentItem() < photoInfos.size()) {
			PhotoInfo bean = photoInfos.get(viewPager.getCurrentItem());
			MFSnsShareContent content = new MFSnsShareContent();
			String shareContent = getString(R.string.photo_share_txt);
			content.setTitle(shareContent);
			content.setContent(shareContent);
			content.setUrl(bean.getUrlBig());// 分享的网页内容的地址
			content.setWapUrl(bean.getUrlBig());
			// 隐藏的分享内容
			content.setHideContent(photoInfos.get(viewPager.getCurrentItem()).getUrlBig());
			content.setQqWeiboHideContent(" #" + getResources().getString(R.string.app_name) + "#");
			content.setImage(bean.getUrlBig());
			ShareUtil.shareCallback(this, content);
		}

	}

	// 复制图片链接
	private void copyUrl() {
		// Puts the current photo's large image URL on the clipboard as unlabeled plain text.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, photoInfos.get(viewPager.getCurrentItem()).getUrlBig()));
		if (clipboard.hasPrimaryClip()) {
			clipboard.getPrimaryClip().getItemAt(0).getText();
			ToastUtils.show(getApplicationContext(), "复制链接成功！");
		}
	}

	// 获取删除权限
	public boolean hasDeletePermission() {
		// Single-photo mode always passes this check and leaves the decision to the server.
		// Otherwise admin types 1 or 2, the uploader or the album creator may delete, with ids
		// compared as strings.
		boolean auth = true;
		if (photoType != PhotoType.PHOTO_OF_SINGLE) {
			int adminType = AutoService.getAdminType(clubId);
			String photoCreateBy = String.valueOf(photoInfos.get(currentIndex).getCreateBy());// 图片上传者id
			String userId = AccountUtils.getUserId(getApplicationContext());// 当前用户id
			auth = adminType == 1 || adminType == 2 || photoCreateBy.equals(userId) || userId.equals(albumCreator);
		}
		return auth;
	}

	// 获取设为封面的权限
	public boolean hasSetCoverPermission() {
		// Same rule as the delete check without the uploader case, and applied in every mode.
		int adminType = AutoService.getAdminType(clubId);
		String userId = AccountUtils.getUserId(getApplicationContext());// 当前用户id
		return adminType == 1 || adminType == 2 || userId.equals(albumCreator);
	}

	/**
	 * Flips the title and info bars together. willHideActionBar records the state, which
	 * onPageScrolled also reads.
	 */
	public void toggleActionBar() {
		if (willHideActionBar) {
			title.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			willHideActionBar = false;
		} else {
			title.setVisibility(View.VISIBLE);
			info.setVisibility(View.VISIBLE);
			willHideActionBar = true;
		}
	}

	/**
	 * Praise is optimistic: the animation, count and flag change at once, before any reply. Type 2
	 * is sent for an already-praised photo and type 1 otherwise. For example, a count of 5 not yet
	 * praised sends type 1 and shows 6 as praised.
	 */
	private void praisePhoto(View v) {
		if (!AccountUtils.isLogin(this)) {
			IntentUtils.startLogingActivity(this, null);
		} else {
			final PhotoInfo info = photoInfos.get(currentIndex);
			if (info.isException()) {
				ToastUtils.showInCenter(getApplicationContext(), "照片不存在或已被删除");
			} else {
				((ScaleAnimationImageView) v).toggle();// 点赞动画
				SupportBean bean = new SupportBean();
				bean.setDynaType(3);
				bean.setId(info.getPhotoId());
				bean.setAlbumId(info.getAlbumId());
				bean.setType(info.isPraised() ? 2 : 1);
				SupportHelper.getInstance(this).excuteOpreation(bean);

				if (photoInfos.get(currentIndex).isPraised()) {
					photoInfos.get(currentIndex).setPraiseCount(info.getPraiseCount() - 1);
				} else {
					photoInfos.get(currentIndex).setPraiseCount(info.getPraiseCount() + 1);
				}
				// info is the same object as the list entry, so this shows the count just
				// adjusted.
				tvPraiseCount.setText(info.getPraiseCount() + "");

				photoInfos.get(currentIndex).setPraised(info.isPraised() ? false : true);
			}
		}
	}

	/**
	 * Removes the deleted photo and clamps currentIndex into range. Closes the screen when nothing
	 * is left, which is always the case in single mode.
	 */
	private void refreshListAfterDel() {
		photoInfos.remove(currentIndex);
		if (photoInfos.isEmpty()) {
			onBackPressed();
		} else {
			if (photoInfos.size() == 1) {
				currentIndex = 0;
			} else if (currentIndex >= photoInfos.size()) {
				currentIndex = photoInfos.size() - 1;
			}
			if (photoType == PhotoType.PHOTO_OF_ALBUM) {
				
				// When at least one full page is loaded, the list is cut back to whole pages and
				// the cut page is fetched again, so paging matches the server after the delete.
				// With pageSize 80 and 160 loaded, deleting one leaves 159; whole is 1 and pageNo
				// becomes 2, so indices 158 down to 80 are removed.
				int wholePageCount = photoInfos.size()/pageSize;
				if(wholePageCount == 0){
					total--;
					adapter.setData(photoInfos);
					adapter.notifyDataSetChanged();
					viewPager.setCurrentItem(currentIndex);
				}else{
					pageNo = wholePageCount + 1;
					for (int i = photoInfos.size() - 1; i >= wholePageCount*pageSize; i--) {
						photoInfos.remove(i);
					}
					// If the trimmed list no longer reaches currentIndex, the refetch restores
					// that page and its response sets total. Otherwise total is lowered locally.
					if(photoInfos.size() <= currentIndex){
						loadPhotosOfAlbum();
					}else{
						total--;
						adapter.setData(photoInfos);
						adapter.notifyDataSetChanged();
						viewPager.setCurrentItem(currentIndex);
					}
				}
			} else if (photoType == PhotoType.PHOTO_OF_LATEST) {
				total--;
				adapter.setData(photoInfos);
				adapter.notifyDataSetChanged();
				viewPager.setCurrentItem(currentIndex);
			}
			
			// Called again so the index text, the counts and the preload check follow the new
			// position. Past a trimmed list, the page load's response calls it instead.
			if (currentIndex < photoInfos.size()) {
				onPageSelected(currentIndex);
			}
		}
	}

	/**
	 * Back first closes the confirmation panel, then the menu. Only the third press leaves,
	 * setting BROWSER_DELETE_PHOTO when something succeeded. After only a cover change the result
	 * carries no intent.
	 */
	@Override
	public void onBackPressed() {
		if (flActionConfirm.getVisibility() == View.VISIBLE) {
			flActionConfirm.setVisibility(View.GONE);
		} else if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			if(operateSuccess){
				Intent intent = null;
				if (null != delList) {
					intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("delList", delList);
					intent.putExtras(bundle);
				}
				setResult(BROWSER_DELETE_PHOTO, intent);
			}
			super.onBackPressed();
		}
	}
	
	/**
	 * Reports the pause of this screen to Mofang.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	/**
	 * Reports the resume to Mofang with this screen's page label.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "全屏看图页");
	}
	/**
	 * Ends the bus subscription started in onCreate so the finished activity no longer receives
	 * onEvent calls.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
	
}
