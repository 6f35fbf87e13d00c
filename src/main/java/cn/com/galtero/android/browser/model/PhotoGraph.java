/*
 * Serializable record for one album image, holding the album id and name along with a small and a
 * big image URL.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 【文章说明】 图库的数据对象
 */
public class PhotoGraph implements Serializable {
	/**
	 * A fixed value keeps copies serialized earlier readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private long albumId = 0l;
	private String albumName = "";
	private String smallUrl = "";
	private String bigUrl = "";
	private String smallFilPath = "";
	private String bigFilePath = "";

	@Override
	public String toString() {

		// Prints only the two URLs, each after a newline, followed by a blank line; album id and
		// name are omitted.
		return "\nsmall : " + getSmallUrl() 
				+ ", \nbig  : " + getBigUrl() 
				+ "\n\n";
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
}
