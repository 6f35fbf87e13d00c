/*
 * Lets the user collect local images, pick an existing album or type a new album name, and upload
 * the images. Images come from camera capture followed by a crop step, or from a picker activity,
 * and the eight-image limit is checked before either is opened. The "change" extra sets the mode:
 * 0 takes a folder list and defaults to its first entry, while 1 fixes the album from the
 * "AlbumFolder" extra and hides the new-name input. imgPathList is the shared state: the grid
 * adapter shows it, activity results and the delete event change it, and
 * setPhotoGridViewAndPicCountTxt must run after each change. Confirm may first create the album
 * over HTTP, then hands the list to AlbumPhotoUploader, whose listener drives a progress dialog
 * and finishes the activity on success.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.UploadPhotoDelEvent;
import cn.com.galtero.android.browser.model.event.UploadPhotoSuccessEvent;
import cn.com.galtero.android.browser.module.provider.AlbumPhotoUploader;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private final static String TAG = UploadPhotoActivity.class.getSimpleName();
    
    private ImageView mTopBackIV = null;
    private TextView mTopTitleTV = null;
    private Button mTopCommitBtn = null;
    private FxdGridView mGridView = null;
    private TextView textviewSelectAlbum = null;
    private TextView mNewFolderET = null;
    private PhotoUplaodGridAdapter mAdapter = null;
    private AlertDialog mChoosePhotoDialog = null;

    private TextView mCreateFlodertipTv = null;
    private TextView mChooseFlodertipTv = null;

    /**
     * Paths of the images to upload, in display order; the adapter is built on this same list
     * instance, and it is cleared only after a successful upload.
     */
    private List<String> imgPathList = new ArrayList<String>();
    /**
     * Uri handed to the camera as its output target; the capture result is read back from
     * CropPhotoUtils' directory and file name instead.
     */
    private Uri fileUri = null;
    /**
     * Millisecond timestamp set before each capture; the crop intent and readCropImage both build
     * the final image name from it, so it must not change between capture and crop result.
     */
    private String photoName = "";
    /**
     * Stays -1 when no folder arrives in the intent; it is sent as clubId to the album chooser, to
     * album creation and to the preference key in onSuccess.
     */
    private long mClubId = -1;
    private List<AlbumFolder> mFolders = null;
    private AlbumPhotoUploader uploader = null;
    private int fromType;//0.上传图片进入；1.编辑相册进入

    private AlbumFolder mUploadFloder = null;//上传到的文件夹对象
    /**
     * 0 means no album id is known yet, which makes exceteUploadProcess create an album (or reuse
     * a same-named one) before uploading.
     */
    private long mUploadAlbumId = 0;//所上传相册的相册ID
    
    private ProgressDialog mProgressDialog = null;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uploadphoto_layout);
		// Registration is needed for onEvent(UploadPhotoDelEvent) to receive grid deletions; it is
		// undone in onDestroy.
		BusProvider.getEventBusInstance().register(this);
		// findView must run first: it reads the extras and looks up the views that initData and
		// setListener then use.
		findView();
		initData();
		setListener();
	}
    
    
    private void findView() {
    	Intent intent = getIntent();
    	if (getIntent() != null) {
    		fromType = intent.getIntExtra("change", 0);
    		if (fromType == 0) {//0.上传图片进入,先列出有哪些相角信息
    			// Mode 0 preselects the first folder as the upload target, so confirm works
    			// without opening the chooser.
    			mFolders = getIntent().getParcelableArrayListExtra("list");
    			if (mFolders != null && !mFolders.isEmpty()) {
    				mUploadFloder = mFolders.get(0);
    				mUploadAlbumId = mUploadFloder.getAlbumId();
    			}
			} else {//1.编辑相册进入
				mUploadFloder = (AlbumFolder) getIntent().getParcelableExtra("AlbumFolder");
				mUploadAlbumId = mUploadFloder.getAlbumId();
			}
			if (mUploadFloder != null) {
				// The club id follows the chosen folder; with no folder it keeps its default of
				// -1.
				mClubId = mUploadFloder.getClubId();
			}
		}
		textviewSelectAlbum = (TextView) findViewById(R.id.textview_select_album);
		textviewSelectAlbum.setText(mUploadFloder == null ? "" : mUploadFloder.getAlbunName());
		mNewFolderET = (EditText) findViewById(R.id.uploadphotos_create_floderbtn);
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopCommitBtn = (Button) findViewById(R.id.top_banner_right_bt);
		mGridView = (FxdGridView) findViewById(R.id.uploadphotos_gridview);
		mCreateFlodertipTv = (TextView) findViewById(R.id.uploadphotos_create_flodertip_tv);
		mChooseFlodertipTv = (TextView) findViewById(R.id.uploadphotos_choose_flodertip_tv);
		
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV.setText(R.string.upload_pic_txt);
		mTopCommitBtn.setVisibility(View.VISIBLE);
		mTopCommitBtn.setText(R.string.confirm_txt);
		// Confirm starts disabled and greyed; setPhotoGridViewAndPicCountTxt enables it once the
		// list holds at least one path.
		mTopCommitBtn.setEnabled(false);
		mTopCommitBtn.setTextColor(getResources().getColor(R.color.txt_light_blue));
		
		if (mUploadFloder != null) {
			textviewSelectAlbum.setText(mUploadFloder.getAlbunName());
		}
		// In edit mode the album is fixed: the new-name input and its tip are hidden, and the
		// label stops being clickable and loses its drawables.
		if (fromType == 1) {//编辑相册进入
			mNewFolderET.setVisibility(View.GONE);
			mCreateFlodertipTv.setVisibility(View.GONE);
			mChooseFlodertipTv.setText(R.string.choose_album);
			textviewSelectAlbum.setEnabled(false);
			textviewSelectAlbum.setCompoundDrawables(null, null, null, null);
		}
		mNewFolderET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the typed name into the album label; once the input is blank, the label
                // goes back to the current folder's name when there is one.
                String txt = mNewFolderET.getText().toString().trim();
                if (!"".equals(txt)) {
                	textviewSelectAlbum.setText(txt);
				}else {
					if (mUploadFloder != null) {
						textviewSelectAlbum.setText(mUploadFloder.getAlbunName());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
    }

    public void setListener() {
    	textviewSelectAlbum.setOnClickListener(this);
		mTopBackIV.setOnClickListener(this);
		mTopCommitBtn.setOnClickListener(this);
		
	    //初始化选择上传照片控件
        mGridView.setOnItemClickListener(this);
	}
	
    private void initData() {
    	// The adapter receives imgPathList itself, and later refreshes also pass it in through
    	// resetPhotoList.
    	mAdapter = new PhotoUplaodGridAdapter(getApplicationContext(), mGridView, imgPathList);
    	mGridView.setAdapter(mAdapter);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv://返回
			customFinish();
			break;
		case R.id.textview_select_album://选择上传的相册
			Bundle bundle = new Bundle();
			bundle.putLong("clubId", mClubId);
			// The chosen album comes back in onActivityResult under
			// ChooseAlbumActivity.CHOOSE_ALBUM as "albumname" and "albumid".
			IntentUtils.startActivityForResult(this, ChooseAlbumActivity.class, bundle, ChooseAlbumActivity.CHOOSE_ALBUM);
			break;
		case R.id.top_banner_right_bt:
			// Confirm does nothing when no image is queued, even though the button is also
			// disabled in that state.
			if (imgPathList == null || imgPathList.isEmpty()) return;
			exceteUploadProcess();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 输入了新相册名时先创建相册（已有同名相册则直接使用），然后上传图片
	 */
	private void exceteUploadProcess() {
		Logs.d(TAG, "upLoadPhotos");
        String txt = mNewFolderET.getText().toString().trim();
        // A typed name overrides any selected album. For example, with album 42 selected and
        // "Trip" typed, the id becomes 0; if mFolders holds "Trip" with id 7, the upload goes to
        // 7, otherwise an album named "Trip" is created first.
        if (!"".equals(txt)) {
			mUploadAlbumId = 0;
		}
        if (mUploadAlbumId == 0) {
        	Logs.d(TAG, "先创建相册");
        	// Only names already in mFolders are matched; albums created in this session are added
        	// to that list, so retrying with the same name reuses them.
        	for (int i = 0; mFolders != null && i < mFolders.size(); i++) {//创建新相册时，要是存在同名相册，
        		                       //直接上传到已知相册中
        		if (txt.equals(mFolders.get(i).getAlbunName())) {
        			mUploadAlbumId = mFolders.get(i).getAlbumId();
        			upLoadPhotos();
        			return;
        		}
        	}
        	createNewAlbumFolder(txt);
		}else {
			Logs.d(TAG, "直接上传图片");
			upLoadPhotos();
		}
		
	}
   /**
    * 创建新的相册，创建成功后上传图片到所创建的相册
    * @param txt
    */
	private void createNewAlbumFolder(String txt) {
        String userId = "";
        // userId is filled only when logged in, and sessionId only when an account object exists;
        // otherwise both are sent as empty strings.
        if (AccountUtils.isLogin(getApplicationContext())) {
        	userId = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
        }
        String sessionId = "";
        if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
        	sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", "common_session_id=" + sessionId);
        
        RequestParams params = new RequestParams();
        params.put("clubId", "" + mClubId);
        params.put("userId", userId);
        params.put("albumId", "" + mUploadAlbumId);
        params.put("name", "" + txt);
        params.put("resp_enc", "utf-8");
        params.put("source_agent", "1");
        Logs.d(TAG, "cteateFolder url = " + HttpURLs.URL_CREATE_ALBUM_FOLDER);
        Logs.d(TAG, "createFolder param = " + params.toString());
        // The request carries club id, user id, current album id and the name; its result is
        // handled by requestCallBack.
        GalteRoHttpUtils.createAlbumFolder(this, mClubId, userId, mUploadAlbumId, txt, requestCallBack);
        
        // The progress dialog opened here is hidden in requestCallBack, on failure or when a
        // parsed response arrives.
        DialogUtils.showProgressDialog(this);
	}
	
	private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(this) {
		JSONObject response;
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			DialogUtils.hideProgressDialog();
		}
		
		@Override
		public Object doInBackground(HttpManager.PCResponse httpResponse) {
			try {
				response = new JSONObject(httpResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				super.onReceiveFailure(e);
			}
			return null;
		}
		@Override
		public void onResponse(Object content, HttpManager.PCResponse httpResponse) {
			// Acts only when a parsed JSON object is present.
			if (response != null) {
				DialogUtils.hideProgressDialog();
				Logs.d(TAG, "cteateFolder response = " + response);
				ResultMessage msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(response);
					// Code 0 means created: the returned album id becomes the upload target, the
					// new folder is added to mFolders under the typed name, and the upload starts
					// at once.
					if (msg.getCode() == 0) {
						ToastUtils.show(getApplicationContext(), getString(R.string.create_album_folder_success));
						mUploadAlbumId = msg.getAlbumId();
						AlbumFolder albumFolder = new AlbumFolder();
						// -1 is treated as no id, so the folder object is added without an album
						// id.
						if (mUploadAlbumId !=-1) {
							albumFolder.setAlbumId(mUploadAlbumId);
						}
						if (mNewFolderET != null) {
							albumFolder.setAlbunName(mNewFolderET.getText().toString());
						}
						if (mFolders != null) {
							mFolders.add(albumFolder);
						}
						upLoadPhotos();
					}else {
						ToastUtils.show(getApplicationContext(), msg.getDesc());
						// Code 1001 makes the activity start AutoService with the permission
						// action, just as onPermissionError does during upload.
						if (msg.getCode() == 1001) {
		                	Intent intent = new Intent(getApplicationContext(), AutoService.class);
		                	intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
		                	startService(intent);
		                }
					}
			}
		};
	};

    
    /**
     * 上传图片
     */
    public void upLoadPhotos() {
    	// A fresh uploader for each upload; it is kept in the field so the progress dialog's
    	// cancel button can stop it.
    	uploader = new AlbumPhotoUploader();
    	// The upload URL carries the response and request encodings and source_agent=1 as query
    	// parameters, matching the parameters of album creation.
    	uploader.uploadPhoto2Album(HttpURLs.URL_UPDATE_PHOTO + "?resp_enc=utf-8&req_enc=utf-8&source_agent=1", imgPathList, mUploadAlbumId, uploadListener);
    }
    
    UploadListener uploadListener = new UploadListener() {
		
		@Override
		public void onTotal(int total) {
			Logs.d(TAG, "uploadListener ---- onTotal：" + total);
			showSendDialog(getString(R.string.uploading_photos), total);
		}
		
		@Override
		public void onProgress(int progress) {
			Logs.d(TAG, "uploadListener ---- onProgress：" + progress);
			updateSendProgress(progress);
		}
		
		@Override
		public void onSuccess() {
			Logs.d(TAG, "uploadListener ---- onSuccess");
			// Adds the uploaded count to a per-club, per-user preference counter: stored 3 plus 2
			// images gives 5. With club 12 and user 345 the key is "last_photos_num_12345".
			int messageCount = PreferencesUtils.getPreference(getApplicationContext(), "club", "last_photos_num_"+mClubId+AccountUtils.getUserId(getApplicationContext()), 0);
			// The size must be read before imgPathList is cleared below, or the counter would gain
			// 0.
			messageCount = messageCount + imgPathList.size();
			Logs.i(TAG, "图片留言+ x  messageCount = " + messageCount);
			PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_photos_num_"+mClubId+AccountUtils.getUserId(getApplicationContext()), messageCount);
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, getString(R.string.uploading_photos_success));
			
			// Clearing and refreshing the grid, removing cached files, closing the dialog and
			// posting UploadPhotoSuccessEvent all happen before the activity finishes.
			imgPathList.clear();
			setPhotoGridViewAndPicCountTxt();
			cleanCatchImage();
			hideSendProgress();
			BusProvider.getEventBusInstance().post(new UploadPhotoSuccessEvent());
			customFinish();
		}
		
		@Override
		public void onFail(int failType) {
			Logs.e(TAG, "uploadListener ---- onFail");
			// On failure only the dialog closes and a toast shows; imgPathList is kept, so confirm
			// can retry the same images.
			hideSendDialog();
			
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, getString(R.string.uploading_photos_failure));
		}
		
		@Override
		public void onPermissionError(int code, String desc) {
			// Closes the dialog, shows the server's description, then starts AutoService with the
			// permission action.
			Logs.w(TAG, "uploadListener ---- onPermissionError");
        	hideSendDialog();
			ToastUtils.show(getApplicationContext(), desc);
        	Intent intent = new Intent(getApplicationContext(), AutoService.class);
        	intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
        	startService(intent);
		}
	};
	
    private void showSendDialog(String msg, int maxCount) {
    	// One dialog is reused across uploads; its cancel button is set again on each show so that
    	// it stops the current uploader.
    	if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(UploadPhotoActivity.this);
		}
    	mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Sets the stop flag on the running uploader and closes the dialog; the images
				// stay queued.
				uploader.setStopSendThread(true);
				mProgressDialog.dismiss();
			}
		});
    	mProgressDialog.setMax(maxCount);
    	mProgressDialog.setMessage(msg);
    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	// Not cancelable, so the back key cannot close it; only the cancel button or a listener
    	// callback dismisses it.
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
    
    
	private void initChooseDialog() {
		// Builds a plain list dialog with a camera item and a picker item; showChooseDialog only
		// shows it once it has been built and is not already showing.
		mChoosePhotoDialog = new AlertDialog.Builder(this)
		.setTitle("添加图片")
		.setNegativeButton("取消",
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		}
		})
		.setItems(
		        new String[] { "拍照", "从手机相册里选择" },
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	if (which == 0) {
			                zhaoxiang();
						}else if (1 == which) {
							Logs.i(TAG, imgPathList.size()+":size");
							// The picker is opened only below eight images; it receives the
							// current list and maxCount 8, and returns the full new list under
							// request code 0.
							if (imgPathList.size() >= 8) {
								Toast.makeText(getApplicationContext(), "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(UploadPhotoActivity.this,
								PhotoListActivity.class);
							    intent.putExtra("photoList", (Serializable)imgPathList);
							    intent.putExtra("maxCount", 8);
							    IntentUtils.startActivityForResult(UploadPhotoActivity.this, intent, 0);
							}
						}
		            }
		        }).create();
	}
    
    
    public void showChoosePicsDialog() {
    	View view = getLayoutInflater().inflate(R.layout.dialog_choose_pics_layout, null);
    	// Each button closes the custom dialog before starting the camera or the picker, so the
    	// dialog is not left open behind the launched activity.
    	final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
    	dialog.getWindow().setWindowAnimations(R.style.custom_center_scale_anim);
    	Button buttonTakePics = (Button) view.findViewById(R.id.button_take_pics);
    	Button buttonAlbum = (Button) view.findViewById(R.id.button_album);
    	buttonTakePics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				zhaoxiang();
			}
		});
    	buttonAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Logs.i(TAG, imgPathList.size()+":size");
				// Same limit and picker launch as the list dialog; request code 0 is handled by
				// addPhotoPreview.
				if (imgPathList.size() >= 8) {
					Toast.makeText(getApplicationContext(), "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(UploadPhotoActivity.this,
					PhotoListActivity.class);
				    intent.putExtra("photoList", (Serializable)imgPathList);
				    intent.putExtra("maxCount", 8);
				    IntentUtils.startActivityForResult(UploadPhotoActivity.this, intent, 0);
				}
				
			}
		});
    	dialog.show();
    }
    
    
    /**
     * 弹出本地选择图片的Dialog提示框
     */
    private void showChooseDialog() {
    	if (mChoosePhotoDialog != null && !mChoosePhotoDialog.isShowing()) {
    		mChoosePhotoDialog.show();
		}
    }
    
    public void onEvent(UploadPhotoDelEvent event) {
        // Removes the path at the event's position and refreshes the grid and the confirm state;
        // any exception is printed, and the refresh is then skipped.
        if (event != null) {
            try {
                //删除数据
                imgPathList.remove(event.getPos());
                Logs.d(TAG, "onEvent pos = " + event.getPos());
                //从界面删除数据
                setPhotoGridViewAndPicCountTxt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }

	protected void zhaoxiang() {
		// Checks the eight-image limit before opening the camera. The capture writes into
		// CacheManager.userAvatar under photoName, and the result comes back as request code 100.
		if (imgPathList.size() >= 8) {
			Toast.makeText(this, "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
		} else {
			photoName = "" + (new Date()).getTime();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			fileUri = CropPhotoUtils.getOutputMediaFileUri(
					CacheManager.userAvatar,
					photoName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			IntentUtils.startActivityForResult(this, intent, 100);
		}
	}
	
    //以下是处理图片裁减的相应回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request codes: 100 is camera capture, which goes on to crop; 200 is a gallery image,
    	// also cropped; 2 is the crop result; 0 is the picker list; CHOOSE_ALBUM is the album
    	// chooser.
    	if (requestCode == 100) {
            // 以文件路径传递的数据来拆分图片的地址
            if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
                // The captured file is located through CropPhotoUtils' directory and file name and
                // then sent to cropping with request code 2.
                Uri uri = Uri.fromFile(new File(CropPhotoUtils
                        .getPhotoFileDir().getPath() + File.separator
                        + CropPhotoUtils.getPhotoFileName()));
                startPhotoCrop(uri,
						CropPhotoUtils.getUriString(
								getApplicationContext(), uri),
						2);
            }
    	} else if (requestCode == 200) {//调用图库图片返回数据
    		if (data != null) {
                readLocalImage(data);
    		}
    	} else if (requestCode == 2) {// 裁减返回数据
            if ( data != null ) {
                readCropImage(data);
            }
        } else if (requestCode == 0) {
        	if (data != null) {
        		Bundle bundle = data.getExtras();
        		// The picker returns the whole selection, not only additions, so addPhotoPreview
        		// replaces the list.
        		List<String> stringList = (List<String>) bundle.getSerializable("photoList");
        		addPhotoPreview(stringList);
    		}
        } else if (requestCode == ChooseAlbumActivity.CHOOSE_ALBUM && resultCode == RESULT_OK) {
			String albumName = data.getStringExtra("albumname");
			// A missing "albumid" yields -100, which then becomes the upload target.
			Long id = data.getLongExtra("albumid", -100L);
			mUploadAlbumId = id;
			textviewSelectAlbum.setText(albumName);
		}
    }
    
    private void addPhotoPreview(List<String> stringList) {
    	// A null or empty picker result keeps the current list, though the grid and button are
    	// still refreshed.
    	if (stringList != null && stringList.size() > 0) {
    		imgPathList.clear();
        	imgPathList.addAll(stringList);
		}
    	Logs.i(TAG, "imgPathList: " + imgPathList.size());
        Logs.d(TAG, "" + System.currentTimeMillis());
    	setPhotoGridViewAndPicCountTxt();
        Logs.d(TAG, "" + System.currentTimeMillis());
    }
    
    
    private void setPhotoGridViewAndPicCountTxt() {
        // 有图片时才允许提交
        if (imgPathList == null || imgPathList.isEmpty()) {
        	mTopCommitBtn.setTextColor(getResources().getColor(R.color.txt_light_blue));
		    mTopCommitBtn.setEnabled(false);
		}else {
			if (!imgPathList.isEmpty()) {
				mTopCommitBtn.setTextColor(getResources().getColor(R.color.white));
			    mTopCommitBtn.setEnabled(true);
			}
		}
        // Rebuilds the adapter if it is missing; otherwise it resets the adapter to imgPathList
        // and notifies it.
        if (null == mAdapter) {
            Logs.d(TAG, "mAdapter == null" + imgPathList.size());
            mAdapter = new PhotoUplaodGridAdapter(getApplicationContext(), mGridView, imgPathList);
            mGridView.setAdapter(mAdapter);
        } else {
        	Logs.d(TAG, "setPhotoGridViewAndPicCountTxt： " + imgPathList);
        	mAdapter.resetPhotoList(imgPathList);
            mAdapter.notifyDataSetChanged();
        }
        Logs.d(TAG, "setPhotoGridViewAndPicCountTxt, size = " + imgPathList.size());
    }

	/**
	 * 图片裁剪
	 * 
	 * @param dataString
	 * @param duplicatePath
	 * @param reqCode
	 */
	private void startPhotoCrop(Uri dataString, String duplicatePath, int reqCode) {
        // preCrop runs first, then the crop activity is started through a custom action, with the
        // cache directory path and photoName as extras so its output matches the path
        // readCropImage builds.
        CropPhotoUtils.preCrop(this, dataString, duplicatePath);
        Intent intent = new Intent("android.intent.action.CROP.galtero");
        intent.putExtra("image_uri", dataString);
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
        IntentUtils.startActivityForResult(this, intent, reqCode);
	}
	
	private void readLocalImage(Intent data) {
		if (data != null) {
			Uri mImageUri = data.getData();
			// Gallery images are cropped without a duplicate path, and the result comes back as
			// request code 2 like camera images.
			if (mImageUri != null) {
				// 裁減相片
				startPhotoCrop(mImageUri, null, 2);
			}
        }
    }
	
	  /**
	     * 读取裁减后的结果
	     * @param data
	     */
	private void readCropImage(Intent data) {
        if (data != null) {
            Uri cropUri = (Uri) data.getParcelableExtra("crop_image_uri");
            // The cropped bitmap is decoded and JPEG-compressed at quality 100 into memory only;
            // nothing from that buffer reaches the list.
            Bitmap mBitmap = CropPhotoUtils.getBitmap(this, cropUri);
            Drawable drawable = new BitmapDrawable(getResources(), mBitmap);
            if (mBitmap !=null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                try {
                    byte[] byteA = baos.toByteArray();
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } 
            }
            // The entry is built from photoName, not cropUri: photoName 123 gives <userAvatar
            // dir>/123.jpg, and it is added whether or not the bitmap decoded.
            String imgPath = CacheManager.userAvatar.getAbsolutePath()
                    + File.separator + photoName + ".jpg";
            imgPathList.add(imgPath);
            setPhotoGridViewAndPicCountTxt();
        }
    }
	
	private void cleanCatchImage() {
		if (CacheManager.userAvatar.exists()) {
			// Runs on a background thread and deletes only cache files whose names contain
			// "album"; other files in the directory are kept.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					File[] files = CacheManager.userAvatar.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().contains("album")) {
							FileUtils.deleteFile(files[i]);
						}
					}
				}
			}).start();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the position equal to the list size, one past the last image, opens the choose
		// dialog; taps on images do nothing here.
		if (position == imgPathList.size()) {
			Logs.d(TAG, "Add");
			showChoosePicsDialog();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}

	/**
	 * 选择完文件夹后回调
	 */
	onSelectAlbumListener onselectAlbumListener = new onSelectAlbumListener() {
		
		@Override
		public void onSelectComplete(AlbumFolder folder) {
			// Picking a folder sets the label, target folder and album id, and clears the typed
			// name so exceteUploadProcess does not swap in a new album.
			if (folder != null) {
				textviewSelectAlbum.setText(folder.getAlbunName());
				mUploadFloder = folder;
				mUploadAlbumId = folder.getAlbumId();
				mNewFolderET.setText("");
			}
		}
	};


}
