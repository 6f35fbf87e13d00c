/*
 * Serializable holder of an image list, with an id, a name and a count kept apart from the list.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bucketId = "";
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
