/*
 * Shows one zoomable photo per list entry in a ViewPager and lets the user save any of them.
 * Entries are file paths under articleRootDir when that directory is set, and these are decoded
 * synchronously; otherwise they are URLs handed to ImageLoader, with a progress bar shown until
 * the load succeeds. A tap on a photo leaves the screen through onBackPressed, and a long press
 * opens a bottom dialog whose confirm button runs the save. Saving gets a bitmap the same way,
 * writes it into CacheManager.downloadDir under a name derived from the entry, asks the media
 * scanner to index it and reports the result in a toast on the UI thread.
 */
package cn.com.galtero.android.browser.module.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.photoview.PhotoView;
import cn.com.galtero.android.common.widget.photoview.PhotoViewAttacher;
import cn.com.pc.framwork.module.imageloader.BitmapLoadingListener;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoadingListener;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;
import cn.com.pcgroup.common.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class ArticlPhotosPagerAdapter extends PagerAdapter {
    
    /**
     * Page source: each element is either a path relative to articleRootDir or an image URL, and a
     * null list gives zero pages.
     */
    private List<String> imagesUrl;
    private Activity context;
    /**
     * When non-null and non-empty, both display and saving decode articleRootDir + "/" + entry
     * from local storage instead of using ImageLoader.
     */
    private String articleRootDir;
    /**
     * Entry of the most recent save request; the save listener reads this field when it fires to
     * build the file name.
     */
    private String url;
    public ArticlPhotosPagerAdapter(Activity context, List<String> imagesUrl, String articleRootDir) {
        this.context = context;
        this.imagesUrl = imagesUrl;
        this.articleRootDir = articleRootDir;
    }
    @Override
    public int getCount() {
        return imagesUrl != null ? imagesUrl.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
    
    @Override
    public Object instantiateItem(View container, final int position) {
        FrameLayout layout = null;
        // An empty list or an out-of-range position yields a null page object, and nothing is
        // added to the container.
        if (imagesUrl != null && !imagesUrl.isEmpty() && position < imagesUrl.size()) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (FrameLayout)inflater.inflate(R.layout.article_big_image_item,null); 
            final PhotoView imageView = (PhotoView)layout.findViewById(R.id.photos_gridview_detail_big_image);
            // Kept hidden until a bitmap is actually set, so a failed local decode or a load that
            // never succeeds leaves only the background visible, plus the spinner for URLs.
            imageView.setVisibility(View.INVISIBLE);
            
            final ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.gridview_image_load_progress);
            
            ((ViewPager) container).addView(layout);
            String imageUrl = imagesUrl.get(position);
            if (imageUrl != null && !"".equals(imageUrl)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp);

                if (articleRootDir != null && (!articleRootDir.equals(""))) {
                    // For example, a root of "/sdcard/art" and an entry "img/1.jpg" decode
                    // "/sdcard/art/img/1.jpg", scaled against the big_img_list_bg_w and
                    // big_img_list_bg_h dimensions.
                    String path = articleRootDir + "/" + imageUrl;
                    Bitmap bitmap = BitmapDecoder
                            .getBitmapByFilePath(
                                    path,
                                    (int) context.getResources().getDimension(
                                            R.dimen.big_img_list_bg_w),
                                    (int) context.getResources().getDimension(
                                            R.dimen.big_img_list_bg_h));
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The spinner is used only on the network path; onSuccess hides it and reveals
                    // the image, while onError changes nothing, so the spinner keeps showing.
                    progressBar.setVisibility(View.VISIBLE);
                    ImageLoader.load(imageUrl, imageView, null, new ImageLoadingListener() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                        
                        @Override
                        public void onError() {
                        }
                    });
                }
            }
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
              
                @Override
                public void onViewTap(View view, float x, float y) {
                    // 点击图片退出
                    context.onBackPressed();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    showSavedialog(position);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
        return layout;
    }

    /**
     * Builds a bottom-sheet style dialog: full screen width, content height, pinned to the bottom
     * with the slide-up animation, and a transparent window background so only the inflated
     * layout's own background shows. Touching outside the dialog dismisses it.
     */
    private void showSavedialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_image_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(context, view);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        LayoutParams lp = win.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.pop_anim_bottom_up);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView confirmBT = (TextView) view.findViewById(R.id.confirm_save_btn);
        TextView cancelBT = (TextView) view.findViewById(R.id.cancel_btn);  
  
        //showing the dialog  
        dialog.show();  
  
        confirmBT.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Starts the save, which may finish asynchronously, then closes the dialog at once
                // without waiting for the result.
                setDetailImageDownload(position);
                dialog.dismiss();
            }
        });
        cancelBT.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
                dialog.dismiss();  
            }  
        });  
    }
    
    /**
     * Positions past the end of the list are ignored. The listener turns a bitmap into a file and
     * a toast. With a local root it runs synchronously on the calling thread with a decoded file;
     * otherwise ImageLoader delivers the bitmap later.
     */
    private void setDetailImageDownload(int position){
        if (imagesUrl != null && imagesUrl.size() > position) {
            url = imagesUrl.get(position);
            BitmapLoadingListener listener = new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Result code for the toast: it stays 0, meaning failure, unless the file
                        // was written and is non-empty, and then becomes 1.
                        int code = 0;
                        if (bitmap != null) {
                            Bitmap cache = bitmap;
                            // The extension follows the entry: a URL ending in ".png" saves as
                            // "<uuid>.png", and anything else saves as "<uuid>.jpg".
                            String name = getCacheKey(url);
                            if (!TextUtils.isEmpty(url)) {
                                if (url.endsWith(".png")) {
                                    name = name + ".png";
                                } else {
                                    name = name + ".jpg";
                                }
                            }
                            File f = new File(CacheManager.downloadDir, name);
                            try {
                                FileUtils.saveBitmap2File(cache, f);
                                Uri localUri = Uri.fromFile(f);
                                // Broadcasting the scan intent for the new file lets gallery apps
                                // index it.
                                Intent localIntent = new Intent(
                                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                        localUri);
                                context.sendBroadcast(localIntent);

                                // A zero-length file counts as a failure and is deleted, so no
                                // empty image stays in the download folder.
                                if (f != null && f.exists()) {
                                    if (f.exists() && f.length() > 0) {
                                        code = 1;
                                    } else {
                                        f.delete();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A partly written file is removed after a write error; code
                                // remains 0, so the failure toast is shown.
                                if (f != null && f.exists()) {
                                    f.delete();
                                }
                                e.printStackTrace();
                            }
                        }

                        final int code1 = code;
                        // The listener may be called off the main thread, so the toast is posted
                        // to the UI thread.
                        context.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                switch (code1) {
                                    case -1:
                                        ToastUtils.show(context, "图片不存在或已被删除",
                                                Toast.LENGTH_SHORT);
                                        break;
                                    case 0:
                                        ToastUtils.show(context, "图片保存失败",
                                                Toast.LENGTH_SHORT);
                                        break;
                                    case 1:
                                        ToastUtils.show(context, "图片已保存在" + CacheManager.downloadDir,
                                                Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        context.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtils.show(context, "图片保存失败", Toast.LENGTH_SHORT);
                            }
                        });
                    }
                };
            if (articleRootDir != null && (!articleRootDir.equals(""))) {
                // Local files are decoded here with the same size bounds as the display path and
                // passed straight to onSuccess; a null from the decoder gives the failure toast.
                listener.onSuccess(BitmapDecoder.getBitmapByFilePath(articleRootDir + "/" + url,
                        (int) context.getResources().getDimension(R.dimen.big_img_list_bg_w),
                        (int) context.getResources().getDimension(R.dimen.big_img_list_bg_h)));
            } else {
                ImageLoader.getBitmap(context, url, listener);
            }
            
        }
    }
    
    /**
     * Maps an entry to a name-based UUID built from an MD5 hash of its bytes in the platform
     * default charset. The same entry always gives the same file name, so saving it again
     * overwrites the earlier file. Null or blank input gives null.
     */
    private String getCacheKey(String key) {
        String stdKey = null;
        if (key != null && key.trim().length() > 0) {
            stdKey = UUID.nameUUIDFromBytes(key.getBytes()).toString();
        }
        return stdKey;
    } 

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the layout view itself, so an identity
        // comparison is enough.
        return view == (FrameLayout)object;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }
    
    /**
     * Removes the layout that instantiateItem added; the page object is that layout.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);
    }
}
