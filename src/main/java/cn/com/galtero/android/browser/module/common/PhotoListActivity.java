/*
 * Lets the user tick images from the device's external MediaStore in a grid and returns their file
 * paths to the caller. onCreate reads any preselected paths ("photoList") and the selection cap
 * ("max_count"). It queries MediaStore, keeps each non-empty image path in cameraPathList, and
 * attaches PhotoAdapter. The adapter gives each cell a checkbox whose listener adds or removes
 * that cell's path in selectedPathList. The scroll callbacks ask AsyncImageLoader for thumbnails
 * of the visible range and match the results to cells by the path stored as each ImageView's tag.
 * "Done" writes the selection back into the launching intent; back closes without it.
 */
package cn.com.galtero.android.browser.module.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoListActivity extends Activity implements AbsListView.OnScrollListener
{

    private List<String> nameList = new ArrayList<String>();

    private List<String> pathList = new ArrayList<String>();

    /**
     * Paths of every image with a positive size, in cursor order; adapter positions index directly
     * into this list.
     */
    private List<String> cameraPathList = new ArrayList<String>();

    /**
     * Holds paths, not positions; adds check contains first, so a path is never listed twice.
     */
    private List<String> selectedPathList = new ArrayList<String>();

    private AsyncImageLoader imageLoader;

    private GridView gridView;

    private PhotoAdapter gridViewAdapter;

    private ImageView backBtn;

    private TextView selectedBtn;

    private Drawable defultDrawable;

    /**
     * start_index and end_index form the half-open range of visible positions from the last
     * onScroll, reused when scrolling stops.
     */
    private int start_index = 0;

    private int end_index = 0;

    private boolean isScrollStop = true;

    /**
     * Static, so it is shared by all instances and reset from the intent on each onCreate;
     * DEFAULT_MAX_COUNT applies when "max_count" is absent.
     */
    private static int MAX_COUNT = 8;
    
    private static final int DEFAULT_MAX_COUNT = 8;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Env.isNightMode) {
            setContentView(R.layout.photolist_night);
        } else {
            setContentView(R.layout.photolist);
        }
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            // The caller's list object becomes the live selection itself, so later ticks and
            // unticks change that same list.
            List<String> photoList = (List<String>) getIntent().getExtras().get("photoList");
            if (photoList != null)
            {
                selectedPathList = photoList;
            }
        }
        
        if(getIntent() != null) {
            MAX_COUNT = getIntent().getIntExtra("max_count", DEFAULT_MAX_COUNT);
        }

        defultDrawable = getResources().getDrawable(R.drawable.app_grid_thumb_default);

        initViews();

        // 获取照相机图片
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);

        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String filename = cursor.getString(cursor
                        .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));// 图片名称
                int filesize = cursor
                        .getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));// 图片大小
                byte[] buf = cursor
                        .getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 图片路径
                // Decodes the blob minus its last byte, so a 20-byte value yields a path from the
                // first 19 bytes.
                String pathString = new String(buf, 0, buf.length - 1);
                // Images reporting size 0 are skipped and never appear in the grid.
                if (filesize > 0)
                {
                    cameraPathList.add(pathString);
                }
            }
            cursor.close();

        }

        imageLoader = new AsyncImageLoader(getApplicationContext());
        gridViewAdapter = new PhotoAdapter();
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnScrollListener(this);

    }

    private void initViews()
    {
        ((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.album_txt);

        backBtn = (ImageView) findViewById(R.id.top_banner_left_iv);
        selectedBtn = (TextView) findViewById(R.id.top_banner_right_tv);
        selectedBtn.setText(R.string.done);
        selectedBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                finish();
                overridePendingTransition(0, R.anim.right_fade_out);
            }
        });

        selectedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                /* 传递已经选择的图片列表 */
                Intent intent = getIntent();
                // Returns the current selection under the same key it was read from, so the caller
                // can pass it back in to restore the ticks.
                intent.putExtra("photoList", (Serializable) selectedPathList);
                // Result code 0; the caller gets the paths from the "photoList" extra of the
                // returned intent.
                setResult(0, intent);
                finish();
                overridePendingTransition(0, R.anim.right_fade_out);
            }
        });

        gridView = (GridView) findViewById(R.id.gridView);
    }

    /**
     * gridView 适配器
     * 
     */
    private class PhotoAdapter extends BaseAdapter
    {

        /**
         * Keyed by position and overwritten on each bind, so getItem returns the ImageView most
         * recently bound for that position, or null if it was never shown.
         */
        private Map<Integer, ImageView> imageMap = new HashMap<Integer, ImageView>();

        @Override
        public int getCount()
        {

            return cameraPathList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return imageMap.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PhotoListActivity.this).inflate(
                        R.layout.photolist_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.photoImg);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            int winWidth = Env.screenWidth;
            int screenPadding = DisplayUtils.convertDIP2PX(getApplicationContext(), 50);
            int gridItemWidth = winWidth - screenPadding;
            // Square cells a quarter of the screen width minus 50dp; for example, a 1080px screen
            // at density 3 gives (1080 − 150) / 4 = 232px.
            int picsWidth = gridItemWidth * 1 / 4;

            RelativeLayout.LayoutParams lp01 = new RelativeLayout.LayoutParams(picsWidth,
                    picsWidth);
            holder.imageView.setLayoutParams(lp01);

            holder.imageView.setBackgroundDrawable(defultDrawable);
            imageMap.put(position, holder.imageView); 
          //将选择到的图片加入到列表中 或从列表中删除
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {

						// At the cap, a new path is refused: a toast is shown and the box is
						// unticked. That untick re-enters this listener with false, and the remove
						// finds nothing.
						if (selectedPathList.size() == MAX_COUNT) {
							if (!selectedPathList.contains(cameraPathList.get(position))) {
								ToastUtils.show(getApplicationContext(),
										"您一次最多只可以选择" + MAX_COUNT + "张图片");
								buttonView.setChecked(false);
							}
						} else {
							if (!selectedPathList.contains(cameraPathList.get(position))) {
								selectedPathList.add(cameraPathList.get(position));
							}
						}

					} else {

						// Removing a path that is not in the list does nothing, so unticking
						// during a rebind is harmless.
						selectedPathList.remove(cameraPathList.get(position));
					}
					
				}
			});

            // 对于选中的图片，将checkbox设置为选中状态
            if (selectedPathList.contains(cameraPathList.get(position)))
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }

            // The path tag lets loader callbacks find this cell; if the cell has been rebound to
            // another path, the lookup misses and the bitmap is dropped.
            holder.imageView.setTag(cameraPathList.get(position));
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Tapping the picture toggles the checkbox, so changes to the selection still
                    // go through the checkbox listener; at the cap it only shows the toast.
                    if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setChecked(false);
                    }
                    else if (selectedPathList.size() == MAX_COUNT)
                    {
                        ToastUtils.show(getApplicationContext(), "您一次最多只可以选择" + MAX_COUNT
                                + "张图片");
                    }
                    else
                    {
                        holder.checkBox.setChecked(true);
                    }
                }
            });
            // Resets to the placeholder on every bind, so a recycled cell does not keep its
            // previous bitmap until this path's thumbnail arrives.
            if (Env.isNightMode) {
                holder.imageView.setImageResource(R.drawable.app_grid_thumb_default);
            } else {
                holder.imageView.setImageResource(R.drawable.app_grid_thumb_default);
            }

            return convertView;
        }
    }

    private class ViewHolder
    {
        ImageView imageView;
        CheckBox checkBox;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Once scrolling stops, queued loads for positions that went by are cancelled and only the
        // last visible range is requested again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            imageLoader.cancelAllTask();
            for (int i = start_index; i < end_index; i++)
            {
                imageLoader.loadBitmap(cameraPathList.get(i), new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl)
                    {
                        ImageView imageViewByTag = (ImageView) gridView
                                .findViewWithTag(imageUrl);
                        if (imageViewByTag != null)
                        {
                            imageViewByTag.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        start_index = firstVisibleItem;
        // For example, firstVisibleItem 8 with 12 visible cells requests thumbnails for positions
        // 8 through 19.
        end_index = firstVisibleItem + visibleItemCount;
        for (int i = start_index; i < end_index; i++)
        {
            imageLoader.loadBitmap(cameraPathList.get(i), new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded(Bitmap bitmap, String imageUrl)
                {
                    ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null)
                    {
                        imageViewByTag.setImageBitmap(bitmap);
                    }

                }
            });

        }

    }

}
