/*
 * Backs an editable list of image entries for a post being composed. Each row shows one
 * ImageItem's picture and its description in an editable box, with a live character count against
 * 150 and up, down and delete controls. Every listener captures its row position and writes
 * straight into the list passed in by PostSendActivityNew, then calls notifyDataSetChanged so all
 * rows are rebuilt with fresh positions. Focus survives these redraws through mSelIndex. mSelIndex
 * is set when a description is touched and cleared by removeFocus.
 */
package cn.com.galtero.android.browser.module.bbs;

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

public class PostDescListAdapter extends BaseAdapter {

    private final static String TAG = PostDescListAdapter.class.getSimpleName();
    /**
     * UP_SORT and DOWN_SORT are the only values changeDataAndNotify acts on; any other type leaves
     * the list untouched.
     */
    private static final int UP_SORT = 1;
    private static final int DOWN_SORT = 2;
    private PostSendActivityNew mctx = null;
    /**
     * The caller's list is kept, not a copy, so every delete, swap and description edit here also
     * changes the activity's data.
     */
    private List<ImageItem> list = null;
    SmileyParser mSmileParser = null;
    /**
     * Position of the row whose description was last touched, or -1 for none; getView gives focus
     * back to that row after each redraw.
     */
    private int mSelIndex = -1;

    private ImageLoaderConfig imageLoaderConfig;

    @SuppressWarnings("deprecation")
    public PostDescListAdapter(PostSendActivityNew mctx, List<ImageItem> list) {
        super();
        this.mctx = mctx;
        this.list = list;
        mSmileParser = new SmileyParser(mctx);
        // The default drawable is what ImageLoader shows for a row's picture until its image is
        // available.
        imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_grid_thumb_default).build();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list == null ? null : list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so a row's id changes whenever entries are moved or
        // deleted.
        return list == null ? 0 : pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. This way no recycled
        // row carries over a text watcher or listener still bound to another position.
        convertView = LayoutInflater.from(mctx).inflate(R.layout.adapter_active_desc_item_layout, null);
        final ImageView picIV = (ImageView) convertView.findViewById(R.id.item_image_imageview);

        final EditText et = (EditText) convertView.findViewById(R.id.item_content_edittext);
        ImageView upIV = (ImageView) convertView.findViewById(R.id.item_up);
        ImageView downIV = (ImageView) convertView.findViewById(R.id.item_down);
        ImageView delIV = (ImageView) convertView.findViewById(R.id.item_cancel_and_drag_textview);
        final TextView limitTV = (TextView) convertView.findViewById(R.id.item_word_limit_tv);

        // getView is only reached when getCount is above zero, so list is non-null from here on.
        Logs.d(TAG, position + " / " + list.get(position).getImagePath());
        picIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri imageUri = null;
                imageUri = Uri.fromFile(new File(list.get(position).getImagePath()));
                // Tapping the picture hands a file Uri built from the entry's image path to the
                // activity's startPhotoZoom.
                mctx.startPhotoZoom(imageUri);
            }
        });

        // Paths starting with "http" are loaded as URLs; anything else is loaded as a local file.
        if (list.get(position).getImagePath().startsWith("http")) {
            ImageLoader.load(list.get(position).getImagePath(), picIV, imageLoaderConfig, null);
        } else {
            ImageLoader.load(new File(list.get(position).getImagePath()), picIV, imageLoaderConfig, null);
        }

        delIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal uses the captured position, and the redraw that follows rebinds every
                // row so later positions shift down by one.
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        // One entry or fewer shows no arrows; the first row gets only "down" and the last gets
        // only "up". Middle rows keep whatever visibility the layout gives them. With three
        // entries, row 0 shows down, row 2 shows up, and row 1 is left as inflated.
        if (list.size() <= 1) {
            upIV.setVisibility(View.GONE);
            downIV.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                upIV.setVisibility(View.GONE);
                downIV.setVisibility(View.VISIBLE);
            } else if (position == list.size() - 1) {
                upIV.setVisibility(View.VISIBLE);
                downIV.setVisibility(View.GONE);
            }
        }

        // The stored description is passed through the smiley parser for display, and the starting
        // count is the trimmed length of that displayed text.
        et.setText(mSmileParser.replace(list.get(position).getDescription()));
        String content = et.getText().toString().trim();

        int textLen = content.length();
        limitTV.setText(textLen + "/150"); //记录当前输入的字数

        et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on a description takes focus off the title and closes the expression
                // panel; only ACTION_UP records this row as the focused one.
                mctx.setTopTitleFocus(false);
                mctx.closeExpression();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSelIndex = position;
                }


                // If the text has more lines than fit in the box's inner height, the parent is
                // told not to intercept, so the box scrolls its own text instead of the list
                // scrolling. For example, 200 px inner height with 40 px lines fits 5 lines, so a
                // 7-line text keeps the gesture.
                int viewHeight = et.getHeight() - et.getPaddingTop() - et.getPaddingBottom();// 当前控件高度
                int lineHeight = et.getLineHeight();// 每行的高度
                int maxLine = viewHeight / lineHeight;// 计算最大限制行数
                if (et.getLineCount() > maxLine) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Returning false lets the EditText still handle the touch itself, so the cursor
                // and keyboard behave normally.
                return false;
            }
        });

        // Focus is cleared on every rebuilt row and restored only on the recorded row, so at most
        // one description holds focus after a redraw.
        et.clearFocus();
        if (mSelIndex != -1 && mSelIndex == position) {
            et.requestFocus();
        }
        // The watcher is attached after setText, so filling in the stored text does not fire it.
        // Every later edit saves the trimmed text back into the entry. Text over 150 characters
        // only turns the counter red and is not cut.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = et.getText().toString().trim();
                list.get(position).setDescription(content);
                int textLen = content.length();
                limitTV.setText(textLen + "/150"); //记录当前输入的字数
                if (textLen <= 150) {
                    limitTV.setTextColor(mctx.getResources().getColor(R.color.txt_black1));
                } else {
                    limitTV.setTextColor(mctx.getResources().getColor(R.color.red));
                }
            }

        });

        upIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDataAndNotify(UP_SORT, position);
            }
        });

        downIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDataAndNotify(DOWN_SORT, position);
            }
        });
        // The row's view id is set to its current position.
        convertView.setId(position);
        return convertView;
    }

    /**
     * Returns -1 when no description has been touched since the last removeFocus.
     */
    public int getFocusItemPosition() {
        return mSelIndex;
    }


    /**
     * Resetting to -1 and redrawing means no row requests focus on the next bind.
     */
    public void removeFocus() {
        mSelIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Swaps the entry with its neighbour and redraws. A move past either end fails the bounds
     * check and changes nothing: UP from position 0 gives -1, and DOWN from the last position
     * reaches size.
     */
    private void changeDataAndNotify(int type, int position) {
        ImageItem bean = null;
        if (type == UP_SORT) {
            if (position - 1 >= 0 && position - 1 < list.size()) {
                bean = list.get(position);
                list.set(position, list.get(position - 1));
                list.set(position - 1, bean);
                notifyDataSetChanged();
            }
        } else if (type == DOWN_SORT) {
            if (position + 1 < list.size()) {
                bean = list.get(position);
                list.set(position, list.get(position + 1));
                list.set(position + 1, bean);
                notifyDataSetChanged();
            }
        }

    }
}
