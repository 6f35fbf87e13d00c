/*
 * Plays one video full screen from the uri_url extra using a system media controller. It shows a
 * loading indicator until the video is prepared, and it closes itself when playback completes or
 * cancel is tapped. The position is saved in onPause, and onResume reloads the same URI and seeks
 * back to it.
 */
package cn.com.galtero.android.common.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;

public class FullScreenVideoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private VideoView mVideoView;
	private String mCurrentPlayUrl;
	private LinearLayout mProgressBar;
	private ImageView mCancelBtn;
	/**
	 * Playback position in milliseconds, saved in onPause; it stays 0 until the first pause.
	 */
	private int mCurrentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_videoview_layout);
		mVideoView = (VideoView) findViewById(R.id.fullscreen_videoview);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mCancelBtn = (ImageView) findViewById(R.id.information_ad_cancle);
		mCancelBtn.setOnClickListener(this);
		mProgressBar.setVisibility(View.VISIBLE);
		MediaController mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);
		mVideoView.setKeepScreenOn(true);
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(View.INVISIBLE);
				// 0x000000 has zero alpha, so the view's background becomes fully transparent once
				// the video is ready.
				mVideoView.setBackgroundColor(0x000000);
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onBackPressed();
			}
		});

		initData();
		// Without a uri_url extra nothing plays and the loading indicator stays visible.
		if (mCurrentPlayUrl != null) {
			startPlay(mCurrentPlayUrl);
		}
	}
	
	private void initData() {
		if (getIntent() != null) {
			mCurrentPlayUrl = getIntent().getStringExtra("uri_url");
			Log.i("devlog", getIntent().toString());
			Log.i("devlog", "initData() : " + mCurrentPlayUrl);
		}
	}

	private void startPlay(String path) {
		Uri uri = Uri.parse(path);
		startPlay(uri);
	}
	
	private void startPlay(Uri videoUri) {
		// Stops any current playback before the new URI is set.
		mVideoView.stopPlayback();
		mVideoView.setVideoURI(videoUri);
		showProgress();
		
		mVideoView.requestFocus();
		mVideoView.start();
	}

	private void startPlayWithPosition(int position, String path) {
		Uri uri = Uri.parse(path);
		mVideoView.setVideoURI(uri);
		showProgress();
		
		mVideoView.requestFocus();
		// The seek is issued before start so that playback resumes at the saved position.
		mVideoView.seekTo(position);
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCurrentPosition = mVideoView.getCurrentPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A zero position skips this, so the first resume after onCreate does not restart the
		// playback that onCreate already began.
		if (mCurrentPosition > 0 && mCurrentPlayUrl != null) {
			startPlayWithPosition(mCurrentPosition, mCurrentPlayUrl);
		}
	}

	private void showProgress() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.information_ad_cancle) {
			onBackPressed();
		}
	}


}
