/*
 * Shows the album layout; all other behaviour comes from BaseMultiImgActivity.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.os.Bundle;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

/**
 * 相册类
 *
 */
public class AlbumActivity extends BaseMultiImgActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
    }
}
