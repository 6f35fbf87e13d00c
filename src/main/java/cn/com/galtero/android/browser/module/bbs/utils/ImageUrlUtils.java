/*
 * Builds a resized-image URL by rewriting the host prefix, adding a fixed path segment and a size
 * suffix.
 */
package cn.com.galtero.android.browser.module.bbs.utils;

public class ImageUrlUtils {
    /**
     * 旧图片路径协议
     */
    private static final String OLD_TREATY = "http://img";
    
    /**
     * 最新图片路径协议
     */
    private static final String NEW_TREATY = "http://imgrt";
    
    /**
     * 生成多尺寸裁切图片地址：
     * 把旧协议前缀换成新协议前缀，在最后一个"/"前插入"/spcgroup/bbs/center"，
     * 并在扩展名前加上"_宽x高"。
     * 
     * @param originUrl
     * @param width
     * @param height
     * @return
     */
    public static String createImageLoadUrl (String originUrl, int width, int height) {
        StringBuffer newImgOption = new StringBuffer("_").append(width).append("x").append(height);
        StringBuffer sbBuffer = new StringBuffer(originUrl.replace(OLD_TREATY, NEW_TREATY));
        // The URL needs a "/" and a "."; lastIndexOf returns -1 otherwise and insert throws. For
        // example, ".../a/b.jpg" at 180x180 becomes ".../a/spcgroup/bbs/center/b.jpg" here.
        sbBuffer.insert(sbBuffer.lastIndexOf("/"), "/spcgroup/bbs/center");
        // The "." is searched after the path insert, which holds no dot, so it still finds the
        // extension: ".../center/b_180x180.jpg".
        sbBuffer.insert(sbBuffer.lastIndexOf("."), newImgOption.toString());
        
        return sbBuffer.toString();
    }
}
