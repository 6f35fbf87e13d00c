/*
 * Backs the list of picture-plus-caption rows on the activity description editing screen, reading
 * and writing the ImageItem list it shares with the owning ActiveDescriptionFragment. getView
 * builds each row from scratch and binds that row's position into click, touch and text listeners.
 * Caption edits are written back into the item as they are typed. Delete and the up/down arrows
 * change the list in place and then call notifyDataSetChanged, which rebuilds every row. mSelIndex
 * records the last row touched, so that after such a rebuild only that row's editor asks for
 * focus; removeFocus clears it.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.File;
import java.util.List;

/**
 * @ClassName: ActiveDescListAdapter
 * @Description: 活动说明-添加信息-列表适配器
 */
public class ActiveDescListAdapter extends BaseAdapter {
    
    private static final String TAG = ActiveDescListAdapter.class.getSimpleName();
    
    /**
     * Owning fragment: supplies the Activity used for inflating and smiley parsing, and receives
     * the zoom, title-focus and expression-panel calls.
     */
    private ActiveDescriptionFragment mctx = null;
    /**
     * The same list object the caller passed in, so removals, swaps and caption edits made here
     * change the caller's data directly.
     */
    private List<ImageItem> list = null;
    SmileyParser mSmileParser = null;
    /**
     * -1 means no row; it is set when a touch is released on a caption and read by
     * getFocusItemPosition.
     */
    private int mSelIndex = -1; //获取焦点的item索引

    /**
     * Modes for changeDataAndNotify: move the row one place toward the top, or one place toward
     * the bottom.
     */
    private static final int UP_SORT = 1;
    private static final int DOWN_SORT = 2;

    private ImageLoaderConfig imageLoaderConfig;

    public ActiveDescListAdapter(ActiveDescriptionFragment context, List<ImageItem> list) {
        this.mctx = context;
        this.list = list;
        mSmileParser = new SmileyParser(mctx.getActivity());

        // One config shared by every row's image load; the default thumbnail is shown until the
        // picture arrives.
        imageLoaderConfig = new ImageLoaderConfig.Builder()
                .setImageDefault(R.drawable.app_grid_thumb_default)
                .setFixType(2)
                .build();
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so it changes whenever rows are moved or deleted.
        return list == null ? 0 : position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A new row is inflated on every call and convertView is ignored, so the listeners added
        // below are never stacked on a recycled view.
        View itemView = LayoutInflater.from(mctx.getActivity()).inflate(R.layout.adapter_active_desc_item_layout, null);
        final ImageView picIV = (ImageView) itemView.findViewById(R.id.item_image_imageview);
        final EditText et = (EditText) itemView.findViewById(R.id.item_content_edittext);
        ImageView upTV = (ImageView) itemView.findViewById(R.id.item_up);
        ImageView downTV = (ImageView) itemView.findViewById(R.id.item_down);
        ImageView delIV = (ImageView) itemView.findViewById(R.id.item_cancel_and_drag_textview);
        final TextView limitTV = (TextView) itemView.findViewById(R.id.item_word_limit_tv);

        Logs.d(TAG, position + " / " + this.list.get(position).getImagePath());
        picIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap hands the picture to the fragment's zoom flow as a file Uri built from the
                // stored path.
                Uri uri = Uri.fromFile(new File(ActiveDescListAdapter.this.list.get(position).getImagePath()));
                mctx.startPhotoZoom(uri);
            }
        });
        // Paths starting with "http" are loaded as remote URLs; anything else is loaded as a local
        // file path.
        if(this.list.get(position).getImagePath().startsWith("http")) {
            ImageLoader.load(this.list.get(position).getImagePath(),picIV,imageLoaderConfig,null);
        } else {
            ImageLoader.load(new File(this.list.get(position).getImagePath()), picIV, imageLoaderConfig, null);
        }
        delIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing shifts every later item down by one; the rebuild from
                // notifyDataSetChanged rebinds each row to its new position.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        // Arrows are hidden where there is nothing to swap with: a single row gets neither, the
        // first row gets only down, and the last row gets only up.
        if(list.size() <= 1) {
            upTV.setVisibility(View.GONE);
            downTV.setVisibility(View.GONE);
        } else{
            if(position ==  0){
                upTV.setVisibility(View.GONE);
                downTV.setVisibility(View.VISIBLE);
            }
            else  if(position == list.size()-1){
                upTV.setVisibility(View.VISIBLE);
                downTV.setVisibility(View.GONE);
            }
        }

        //显示说明文字及字数
        et.setText(mSmileParser.replace(this.list.get(position).getDescription()));
        // The counter starts from the trimmed length, e.g. a caption "  hi  " shows 2/150.
        String txt = et.getText().toString().trim();
        int len = txt.length();
        limitTV.setText(len + "/150");

        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Any touch on the caption takes focus from the title and closes the expression
                // panel; returning false lets the EditText handle the touch itself.
                mctx.setTopTitleFocus(false);
                mctx.closeExpression();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Remembered so that the next rebuild puts focus back on this row's
                        // editor.
                        mSelIndex = position;
                        break;
                }
                return false;
            }
        });
        // Focus is cleared first so that, after a rebuild, only the row matching mSelIndex holds
        // it.
        et.clearFocus();
        if (mSelIndex != -1 && mSelIndex == position) {
            et.requestFocus();
        }
        //字数变化监听
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            // The watcher is attached after the initial setText, so filling the row does not fire
            // it; from then on every change stores the trimmed text in the item, and no separate
            // save step is needed.
            @Override
            public void afterTextChanged(Editable editable) {

                String txt = et.getText().toString().trim();
                list.get(position).setDescription(txt);


                int len = txt.length();
                limitTV.setText(len + "/150");
                // Input is not cut off at 150; only the counter turns red, e.g. 151 characters
                // shows 151/150 in red.
                if (len <= 150) {
                    limitTV.setTextColor(mctx.getResources().getColor(R.color.txt_black1));
                } else {
                    limitTV.setTextColor(mctx.getResources().getColor(R.color.red));
                }
            }
        });


        upTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDataAndNotify(UP_SORT, position);
            }
        });

        downTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDataAndNotify(DOWN_SORT, position);
            }
        });
        itemView.setId(position);
        return itemView;
    }


    //获取焦点item的位置
    public int getFocusItemPosition() {
        // Index of the row last touched, or -1 before any touch or after removeFocus.
        return mSelIndex;
    }
    public void removeFocus() {
        // Resetting to -1 and then rebuilding leaves every row's editor without focus.
        mSelIndex = -1;
        this.notifyDataSetChanged();
    }


    private void changeDataAndNotify(int mode, int position) {
        // Both branches swap two neighbouring items in place and rebuild, and a move out of range
        // does nothing. Example: moving up from position 2 swaps items 1 and 2, while moving down
        // from the last position leaves the list unchanged.
        if(mode == UP_SORT){
            //向上
            if(position - 1 >= 0 && position - 1 < list.size()) {
                // The swap goes through a temporary so that neither item is lost.
                ImageItem bean = list.get(position);
                list.set(position, list.get(position - 1));
                list.set(position - 1, bean);
                notifyDataSetChanged();
            }
        }else if(mode == DOWN_SORT){
            //向下
            if(position + 1 < list.size()){
                ImageItem bean = list.get(position);
                list.set(position, list.get(position + 1));
                list.set(position + 1, bean);
                notifyDataSetChanged();
            }
        }
    }
}
