/*
 * Lets the user name a new album and submits it to the server, then opens the album management
 * screen with the created album. The right banner button runs createNewAlbum, which trims the
 * name, checks it is non-empty and at most 12 characters, shows the progress view and sends the
 * request with requestCallBack. The callback parses the reply in doInBackground into its own
 * field, which onResponse then reads to hide the progress view, show the server message and, on
 * success, pass the new AlbumInfo onward. albumName and clubId are set before the request and read
 * later by the callback.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumCreateActivity extends BaseMultiImgActivity implements View.OnClickListener {

	private EditText etName = null;
	private LinearLayout llTextCount = null;
	private TextView tvTextCount = null;
	/**
	 * Used only by the text watcher; createNewAlbum compares against the literal 12, so changing
	 * the limit means changing both places.
	 */
	private final int length = 12;
	private LinearLayout progressBar = null;
	/**
	 * Set in createNewAlbum before the request and read in onResponse to fill the forwarded
	 * AlbumInfo.
	 */
	private String albumName = null;
	private long clubId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_create_layout);
		initView();
	}

	public void initView() {
		// Defaults to 0 when the starting intent has no clubId extra; it is forwarded unchanged to
		// AlbumManageActivity.
		clubId = getIntent().getLongExtra("clubId", 0);
		etName = (EditText) findViewById(R.id.et_name);
		llTextCount = (LinearLayout) findViewById(R.id.ll_text_count);
		tvTextCount = (TextView) findViewById(R.id.tv_text_count);
		ImageView ivLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.app_left_cancel));
		ivLeft.setVisibility(View.VISIBLE);
		TextView tvRight = (TextView) findViewById(R.id.top_banner_right_tv);
		tvRight.setText("完成");
		tvRight.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.top_banner_center_title);
		tvTitle.setText("相册名称");
		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);

		tvRight.setOnClickListener(this);
		ivLeft.setOnClickListener(this);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Show the character count only once the name is over the limit
				if (editable.length() > length) {
					llTextCount.setVisibility(View.VISIBLE);
					tvTextCount.setText("" + editable.length());
				} else {
					// With 13 characters the counter shows 13; deleting one character brings it to
					// 12 and hides the counter again.
					if (llTextCount.getVisibility() == View.VISIBLE) {
						llTextCount.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_banner_left_iv:
				customFinish();
				break;
			case R.id.top_banner_right_tv:
				createNewAlbum();
				break;
		}
	}

	private void createNewAlbum() {
		// Trimming means a whitespace-only name becomes empty and gets the first toast, and "  ab
		// " counts as 2 characters.
		albumName = etName.getText().toString().trim();
		if (TextUtils.isEmpty(albumName)) {
			ToastUtils.showInCenter(this, "请输入相册名称");
		} else if (albumName.length() > 12) {
			ToastUtils.showInCenter(this, "名称超过长度限制");
		} else {
			// The progress view stays visible until the callback's onFailure or onResponse hides
			// it.
			progressBar.setVisibility(View.VISIBLE);
			GalteRoHttpUtils.createNewAlbum(this
					, albumName
					, requestCallBack);
		}
	}

	private HttpManager.RequestCallBack requestCallBack = new GalteRoHttpCallBack(this) {
		@Override
		public void onFailure(int errorCode, Exception exception) {
			super.onFailure(errorCode, exception);
			progressBar.setVisibility(View.INVISIBLE);
		}

		// Filled in doInBackground and read in onResponse; it is null until a reply has parsed.
		JSONObject response;

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				// A reply that is not valid JSON is reported through onReceiveFailure; the method
				// returns null either way, and onResponse ignores that result.
				onReceiveFailure(e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse response) {
			progressBar.setVisibility(View.INVISIBLE);
			// The server message is shown whenever the reply parsed, even when the code is not 0.
			if (this.response != null) {
				ToastUtils.showInCenter(AlbumCreateActivity.this, this.response.optString("message"));
			}
			// Only code 0 counts as success; optInt returns 0 when "code" is absent, so a reply
			// without a code is also treated as success.
			if (this.response != null && this.response.optInt("code") == 0) {
				Mofang.onEvent(AlbumCreateActivity.this, "new_albums", "新建相册量");
				Intent intent = new Intent(AlbumCreateActivity.this, AlbumManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("createNewAlbum", true);
				bundle.putLong("clubId", clubId);
				AlbumInfo albumInfo = new AlbumInfo();
				albumInfo.setAlbumName(albumName);
				// optLong gives 0 when the reply has no albumId.
				albumInfo.setAlbumId(this.response.optLong("albumId"));
				// The creator id is set only for a logged-in user; otherwise AlbumInfo keeps its
				// default.
				if (AccountUtils.isLogin(AlbumCreateActivity.this.getApplicationContext())) {
					albumInfo.setCreateBy(Long.valueOf(AccountUtils.getUserId(AlbumCreateActivity.this.getApplicationContext())));
				}
				bundle.putSerializable("albumInfo",
						albumInfo);
				intent.putExtras(bundle);
				AlbumCreateActivity.this.customStartActivity(intent);
				// Finishing after the start takes this screen off the back stack, so going back
				// does not return to the name form.
				AlbumCreateActivity.this.finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Mofang.onPause in onPause so the page's analytics session opens and closes
		// with visibility.
		Mofang.onResume(this, "创建相册页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
