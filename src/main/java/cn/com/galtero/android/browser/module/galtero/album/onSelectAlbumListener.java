/*
 * Callback that receives the folder chosen in SelectAlbumPopwindow.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import cn.com.galtero.android.browser.model.AlbumFolder;

public interface onSelectAlbumListener {

	public void onSelectComplete(AlbumFolder folder);

}
