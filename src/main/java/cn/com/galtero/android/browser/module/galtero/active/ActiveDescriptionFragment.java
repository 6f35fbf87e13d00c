/*
 * Lets the user edit a note made of a free-text header plus a list of images, each with its own
 * description, and hands the result to a SubmitListener. Arguments read in onCreate preload the
 * header and images, which initData then puts into mDatas, the list the ActiveDescListAdapter
 * shows. Images come from the camera (then cropped) or from an album picker, and onActivityResult
 * routes each request code into addToDatas. An emoticon grid inserts smiley text into either the
 * header or the focused list item, chosen by isTopTitleFocus. Resize callbacks from ResizeLayout
 * track whether the keyboard is open and how tall it is, which sizes the emoticon panel.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.BaseRichTextActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropActivity;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.listeners.SubmitListener;
import cn.com.galtero.android.browser.listeners.onBackPressedListener;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.module.album.SysAlbumDetailActivity;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for clicks from the title bar and bottom toolbar, and for root-layout resizes that
 * reveal when the keyboard opens or closes.
 */
public class ActiveDescriptionFragment extends BaseFragment implements View.OnClickListener, ResizeLayout.OnResizeListener {

    private final static String TAG = ActiveDescriptionFragment.class.getSimpleName();
    /**
     * File extensions that readCropImage accepts as they are; a path without one of them gets JPEG
     * appended.
     */
    private final static String PNG = ".png";
    private final static String JPEG = ".jpeg";
    private final static String JPG = ".jpg";
    private ResizeLayout mRootView = null;
    private ListView mListView = null;
    /**
     * The adapter is built on this list, so addToDatas changes it in place and then notifies
     * mAdapter rather than replacing it.
     */
    private List<ImageItem> mDatas = null;
    private ActiveDescListAdapter mAdapter = null;
    private TextView mTvBack = null;
    private TextView mTopTitleTV = null;
    private TextView mTvDone = null;
    private EditText mTopDescET = null;
    private TextView mTopDescLimitTV = null;
    /**
     * Holds a timestamp name for a camera shot, or the last path segment of the image being
     * cropped.
     */
    private String photoName;
    private Uri fileUri;
    private LinearLayout mExpressionLayout;
    private CheckedTextView mExpressionBtn;
    /**
     * Set and cleared only by OnResize; decides whether the emoticon panel is shown at once or
     * after a delay.
     */
    private boolean isKeyBoardOpened = false;
    private boolean isExpressionOpen = false;
    /**
     * True when emoticons should go into the header field; false sends them to the list item the
     * adapter reports as focused.
     */
    private boolean isTopTitleFocus = false;
    private BaseAdapter expressionAdapter;
    int[] expressions;
    String[] expressionNames;
    private GridView expressionGv;
    /**
     * Height in pixels given to the emoticon panel; starts at 230dp and is re-measured on each
     * resize.
     */
    private int keyBoardHeigh = 0;
    /**
     * Set through newInstance(bean, listener) or setSubmitListener; the Done button passes the
     * SubmitBean to it.
     */
    private SubmitListener submitListener = null;
    private SubmitBean preData = null;
    /**
     * Maps each smiley drawable id to its text code; rebuilt each time initExpressionSelectViews
     * runs.
     */
    private static SparseArray<String> emotionMap;

    /**
     * Message codes handled by mHandler.
     */
    private static final int SHOW_EXPRESSION = 1;
    private static final int HIDE_EXPRESSION = 2;

    /**
     * Empty arguments leave preData null, so the editor starts with no text and no images.
     */
    public static ActiveDescriptionFragment newInstance() {
        ActiveDescriptionFragment frag = new ActiveDescriptionFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * The bean goes into the arguments under "description_bean" for onCreate to read, while the
     * listener is kept in a field instead of the bundle.
     */
    public static ActiveDescriptionFragment newInstance(SubmitBean bean,SubmitListener submitListener) {
        ActiveDescriptionFragment frag = new ActiveDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("description_bean", bean);
        frag.setArguments(bundle);
        frag.setSubmitListener(submitListener);
        return frag;
    }

    public void setSubmitListener(SubmitListener submitListener){
        this.submitListener = submitListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preData must be read here, before onCreateView, because initData uses it to fill the
        // header and the image list.
        Bundle bundle = getArguments();
        if(bundle != null){
            preData = (SubmitBean) bundle.getSerializable("description_bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so text, images and listeners survive view re-creation; on
        // later calls the cached view is detached from its old parent by removing every child of
        // that parent.
        if (mRootView == null) {
            mRootView = (ResizeLayout) inflater.inflate(R.layout.fragment_active_description_layout, null);
            // Order matters: initView creates mTopDescET and mListView, which initData then fills
            // and gives the adapter.
            initView();
            initExpression();
            initData();
            // Lets the back key close the emoticon panel first when the host is a
            // BaseRichTextActivity.
            if(getActivity() instanceof BaseRichTextActivity){
                ((BaseRichTextActivity)getActivity()).setBackPressListener(listener);
            }
        } else {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }


    private void initView() {
        mTvBack = (TextView) mRootView.findViewById(R.id.title_left_tv);
        mTopTitleTV = (TextView) mRootView.findViewById(R.id.title_center_tv);
        mTvDone = (TextView) mRootView.findViewById(R.id.title_right_tv);
        // The header is a ListView header, so it scrolls with the image rows.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.headerview_active_desc_layout, null);
        mTopDescET = (EditText) headerView.findViewById(R.id.active_desc_title_tv);
        mTopDescLimitTV = (TextView) headerView.findViewById(R.id.active_desc_limit_tv);

        mTopTitleTV.setText(R.string.active_note_txt);
        mTvBack.setText(R.string.cancel);
        mTvDone.setText(R.string.done);
        mTvBack.setOnClickListener(ActiveDescriptionFragment.this);
        mTvDone.setOnClickListener(ActiveDescriptionFragment.this);
        mTvBack.setVisibility(View.VISIBLE);
        mTvDone.setVisibility(View.VISIBLE);

        mListView = (ListView) mRootView.findViewById(R.id.active_desc_lv);
        // Added here, before initData calls setAdapter.
        mListView.addHeaderView(headerView);

        // On finger lift, moves emoticon focus to the header, clears the adapter's item focus,
        // hides the panel and shows the keyboard; returning false lets the EditText still handle
        // the touch, for example to place the caret.
        mTopDescET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isTopTitleFocus = true;
                    mAdapter.removeFocus();
                    if (isExpressionOpen) {
                        mExpressionBtn.setChecked(false);
                        mExpressionLayout.setVisibility(View.GONE);
                    }
                    toggleSoftInput();
                }
                return false;
            }
        });

        mTopDescET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = mTopDescET.getText().toString();
                int len = txt.length();
                // Counts every character, smiley codes included; for example 12 typed characters
                // show "12/2000".
                mTopDescLimitTV.setText(len + "/2000");
            }
        });
    }

    /**
     * Cuts the text to count characters and keeps the caret in range; for example with count 150
     * and 155 characters, a caret at 155 moves to 150, while a caret at 20 stays at 20.
     */
    protected void bindCountListener(EditText mET,int count) {
        Editable editable = mET.getText();
        int len = editable.length();
        if (len > count) {
            ToastUtils.show(getActivity(), "最多" + count + "个字");

            int selEndIndex = Selection.getSelectionEnd(editable);
            String newStr = editable.toString().substring(0, count);
            mET.setText(newStr);
            editable = mET.getText();

            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }


    private void initExpression() {
        mRootView.setOnResizeListener(this);
        // Default panel height; OnResize replaces it once a real keyboard height is measured.
        keyBoardHeigh = DisplayUtils.convertDIP2PX(getActivity(), 230);
        mExpressionLayout = (LinearLayout) mRootView.findViewById(R.id.expressionLayout);
        mExpressionBtn = (CheckedTextView) mRootView.findViewById(R.id.bbs_post_bottom_express);
        // The emoticon toggle and the two photo buttons all go to onClick, which branches on view
        // id.
        mRootView.findViewById(R.id.bbs_post_bottom_addphoto_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.bbs_post_bottom_addphoto).setOnClickListener(this);
        mRootView.findViewById(R.id.bbs_post_bottom_addpic).setOnClickListener(this);
        initExpressionSelectViews();
    }

    private void initExpressionSelectViews() {
        expressionGv = (GridView) mRootView.findViewById(R.id.expressionGv);
        // The smiley resource ids are shared statically and filled only once.
        if (SmileyParser.DEFAULT_SMILEY_RES_IDS == null) {
            SmileyParser.initResIdWithContext(getActivity());
        }
        expressions = SmileyParser.DEFAULT_SMILEY_RES_IDS;
        expressionAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return expressions.length;
            }

            @Override
            public Object getItem(int position) {
                return expressions[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Inflates a fresh item on every call without reusing view, picking the night or
                // day layout from Env.isNightMode.
                View itemView = null;
                if (Env.isNightMode) {
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_post_expression_item_night, null);
                } else {
                    itemView = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_post_expression_item, null);
                }
                ImageView expression = (ImageView) itemView.findViewById(R.id.expressionIv);
                expression.setImageResource(expressions[position]);
                return itemView;
            }
        };
        expressionGv.setAdapter(expressionAdapter);

        // Names pair with expressions by index, so the string array needs at least as many entries
        // as there are smiley ids or the loop below throws.
        expressionNames = getResources().getStringArray(R.array.default_smiley_texts);
        int length = expressions.length;
        emotionMap = new SparseArray<>(length);

        for (int i = 0; i < length; i++) {
            emotionMap.put(expressions[i], expressionNames[i]);
        }

        expressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (isTopTitleFocus) {
                        Logs.d(TAG, "焦点在title上");
                        // The limit check uses the trimmed length; for example 1995 characters
                        // plus a 4-character code gives 1999 and is inserted, while a 6-character
                        // code gives 2001 and is dropped without notice.
                        int len = mTopDescET.getText().toString().trim().length();
                        String exp = emotionMap.get(expressions[position]);
                        if (exp.length() + len <= 2000) {
                            int start = mTopDescET.getSelectionStart();
                            Editable edit = mTopDescET.getEditableText();//获取EditText的文字
                            // Inserts the code at the caret, then runs the whole text through
                            // SmileyParser.replace; setText moves the caret, so it is put back
                            // just after the inserted code.
                            edit.insert(start, emotionMap.get(expressions[position]));
                            SmileyParser parser = new SmileyParser(getActivity());
                            mTopDescET.setText(parser.replace(mTopDescET.getText().toString()));
                            mTopDescET.setSelection(emotionMap.get(expressions[position]).length() + start);
                        }
                    } else {
                        // The adapter reports -1 when no item has focus, and then the tap does
                        // nothing.
                        final int index = mAdapter.getFocusItemPosition();
                        if (index != -1) {
                            Logs.d(TAG, "焦点在条目上 index = " + index);
                            // Finds the row by using the item index as a view id, then reaches its
                            // description field.
                            EditText et = (EditText) mListView.findViewById(index).findViewById(R.id.item_content_edittext);

                            int len = et.getText().toString().trim().length();
                            String exp = emotionMap.get(expressions[position]);
                            // Each item description is limited to 150 characters, checked the same
                            // way as the header.
                            if (exp.length() + len <= 150) {
                                int start = et.getSelectionStart();
                                Editable edit = et.getEditableText();//获取EditText的文字
                                edit.insert(start, emotionMap.get(expressions[position]));
                                SmileyParser parser = new SmileyParser(getActivity());
                                et.setText(parser.replace(et.getText().toString()));
                                et.setSelection(emotionMap.get(expressions[position]).length() + start);
                                // Writes the trimmed text back into the model so it survives the
                                // adapter rebinding rows on notifyDataSetChanged.
                                mDatas.get(index).setDescription(et.getText().toString().trim());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // A new list is made on each view creation, which happens once because mRootView is
        // cached.
        mDatas = new ArrayList<>();
        if(preData != null){
            String content = preData.getContent();
            SmileyParser parser = new SmileyParser(getActivity());
            mTopDescET.setText(parser.replace(content));
            List<ImageItem> list = preData.getPicItems();
            // A null image list from preData leaves mDatas empty.
            if(list != null) mDatas.addAll(list);
        }
        mAdapter = new ActiveDescListAdapter(ActiveDescriptionFragment.this, mDatas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // The size change becomes the keyboard height unless it is below 230dp or above half the
        // screen; for example a drop from 1800 to 1000 px gives 800, kept if that lies within
        // those bounds.
        keyBoardHeigh = Math.abs(h - oldh);
        if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getActivity(), 230) || keyBoardHeigh > Env.screenHeight / 2) {
            keyBoardHeigh = DisplayUtils.convertDIP2PX(getActivity(), 230);
        }
        // Changes of 200 px or less leave isKeyBoardOpened as it was, so small layout shifts don't
        // flip it.
        if (oldh - h > 200) {
            isKeyBoardOpened = true;
            Logs.d(TAG, "OnResize openKeyBoard");
        } else if (h - oldh > 200) {
            isKeyBoardOpened = false;
            Logs.d(TAG, "OnResize closekeyBoard");
        }
    }

    /**
     * Starts camera capture with the output written into CacheManager.userAvatar under a
     * millisecond timestamp name; the result comes back with request code 100.
     */
    private void zhaoxiang() {
        Logs.d(TAG, "拍照");
        photoName = String.valueOf(new Date().getTime());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, photoName);
        intent.putExtra("output", fileUri);// set the image file name
        startActivityForResult(intent, 100);
    }

    /**
     * Sends the current image paths as the preselection with a limit of 15; the picker returns the
     * whole new selection under request code 501.
     */
    private void album() {
        Logs.d(TAG, "album---从相册读取");
        ArrayList<String> selectedImages = new ArrayList<>();
        if (mDatas != null && !mDatas.isEmpty()) {
            for (int i = 0; i < mDatas.size(); i++) {
                selectedImages.add(mDatas.get(i).getImagePath());
            }
        }

        Intent intent = new Intent(getActivity(), SysAlbumDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("limit", 15);
        bundle.putStringArrayList("selectedImages", selectedImages);
        intent.putExtras(bundle);
        startActivityForResult(intent, 501);
        getActivity().overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
    }

    /**
     * A picked image Uri goes to the crop screen with request code 2; a missing Uri is ignored.
     */
    private void readLocalImage(Intent data) {
        if (data == null)
            return;
        Uri uri = data.getData();
        if (uri != null) {
            startPhotoCrop(uri, null, 2);
        }
    }

    /**
     * Finishes a crop: a path without a known extension gets JPEG appended, for example "/x/abc"
     * becomes "/x/abc.jpeg" while "/x/a.png" is unchanged.
     */
    private void readCropImage(Intent data) {
        if (data == null) return;
        String imgPath = data.getStringExtra("path");
        if (!TextUtils.isEmpty(imgPath)) {
            if (!imgPath.endsWith(JPEG) && !imgPath.endsWith(PNG) && !imgPath.endsWith(JPG)) {
                imgPath += JPEG;
            }
            Logs.d(TAG, "imgPath : " + imgPath);
            // Clears the loader cache for this file URL so a re-cropped image saved to the same
            // path shows the new picture.
            ImageLoader.clearCache(getActivity(), "file://" + imgPath);
            addToDatas(imgPath);
        }
    }

    /**
     * A failed preCrop is only printed, and the crop screen still opens; the crop is saved in
     * CacheManager.userAvatar under the source's last path segment.
     */
    private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
        try {
            CropPhotoUtils.preCrop(getActivity(), uri, duplicatePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getActivity(), CropActivity.class);
        intent.putExtra("image_uri", uri);
        photoName = uri.getLastPathSegment();
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
        startActivityForResult(intent, reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logs.d(TAG, "onActivityResult: requestCode = " + requestCode);
        // Only the camera branch checks resultCode; the other branches act on any non-null data.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
                // Rebuilds the shot's Uri from the directory and name CropPhotoUtils reports, not
                // from fileUri.
                Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator + CropPhotoUtils.getPhotoFileName()));
                startPhotoCrop(uri, CropPhotoUtils.getUriString(getActivity(), uri), 2);
            }
        } else if (requestCode == 200) {// 获取本地图片
            if (data != null) {
                readLocalImage(data);
            }
        } else if (requestCode == 2) {
            if (data != null) {
                readCropImage(data);
            }
        } else if (requestCode == 501) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The album returns the full selection, which addToDatas merges with the
                    // current list.
                    ArrayList<String> images = bundle.getStringArrayList("selectedImages");
                    if (images != null && !images.isEmpty()) {
                        addToDatas(images);
                    }
                }
            }
        }

    }

    /**
     * Same crop launch as startPhotoCrop but without preCrop, and always with request code 2.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(getActivity(), CropActivity.class);
        intent.putExtra("image_uri", uri);
        photoName = uri.getLastPathSegment();
        Logs.d(TAG, "startPhotoZoom - photoName = " + photoName);
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
        startActivityForResult(intent, 2);
    }

    /**
     * Treats list as the complete new selection: current items whose path is in it are kept with
     * their descriptions in their old order, the others are dropped, and new paths are appended;
     * for example mDatas [A, B] and list [B, C] become [B, C].
     */
    private void addToDatas(ArrayList<String> list) {
        Logs.d(TAG, "addToDatas list : " + list);
        if (list != null && !list.isEmpty() && mDatas != null) {
            // With nothing current, every path simply becomes a new item.
            if (mDatas.size() <= 0) {
                for (int i = 0; i < list.size(); i++) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(list.get(i));
                    mDatas.add(item);
                }
            } else {
                List<ImageItem> tempListOld = new ArrayList<ImageItem>();
                List<ImageItem> tempListNew = new ArrayList<ImageItem>();

                // 1、提取出mDatas \ list两个数组里公有的部分
                for (int i = 0; i < mDatas.size(); i++) {
                    ImageItem bean = mDatas.get(i);
                    if (bean != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (bean.getImagePath().equals(list.get(j))) {
                                tempListOld.add(bean);
                            }
                        }
                    }
                }

                // 2、添加list独有部分
                for (int i = 0; i < list.size(); i++) {
                    boolean exists = false;
                    for (int j = 0; j < tempListOld.size(); j++) {
                        ImageItem bean = tempListOld.get(j);
                        if (bean != null && bean.getImagePath().equals(list.get(i))) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        ImageItem item = new ImageItem();
                        item.setImagePath(list.get(i));
                        tempListNew.add(item);
                    }
                }

                // Refilled in place so the adapter, which shares this list, sees the change.
                mDatas.clear();
                mDatas.addAll(tempListOld);
                mDatas.addAll(tempListNew);

            }

            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Matches by file name only: an item with the same name gets the new path and keeps its
     * description, for example "/a/123.jpg" becomes "/cache/123.jpg"; with no match a new item is
     * appended.
     */
    private void addToDatas(String path) {
        Logs.d(TAG, "addToDatas path : " + path);
        if (!TextUtils.isEmpty(path)) {
            for (int i = 0; i < mDatas.size(); i++) {
                ImageItem bean = mDatas.get(i);
                File temp = new File(path);
                String name = temp.getName();
                File temp2 = new File(bean.getImagePath());
                String name2 = temp2.getName();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name2) && name.equals(name2)) {
                    bean.setImagePath(path);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            ImageItem bean = new ImageItem();
            bean.setImagePath(path);
            mDatas.add(bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Branches on the clicked view's id; the Done branch is tested first.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_right_tv) {
            // Builds the result from the trimmed header and the list itself, so the listener gets
            // mDatas by reference.
            String content = mTopDescET.getText().toString().trim();
            SubmitBean bean = new SubmitBean();
            bean.setContent(content);
            bean.setPicItems(mDatas);
            submitListener.submit(bean);
        } else if (id == R.id.bbs_post_bottom_addphoto) {
            Logs.d(TAG, "拍照");
            zhaoxiang();
        } else if (id == R.id.bbs_post_bottom_addpic) {
            album();
        } else if (id == R.id.bbs_post_bottom_addphoto_layout) {
            // Toggles the emoticon panel: opening hides the keyboard and, if it was open, shows
            // the panel after 300 ms via mHandler while the keyboard closes; closing hides the
            // panel and refreshes the list.
            mExpressionBtn.toggle();
            boolean isChecked = mExpressionBtn.isChecked();
            if (isChecked) {
                closeSoftInput();
                if (isKeyBoardOpened) {//键盘打开
                    showExpressionLayoutDelay();
                } else {//键盘关闭
                    showExpressionLayout();
                }
                isExpressionOpen = true;
            } else {
                isExpressionOpen = false;
                mExpressionLayout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.title_left_tv) {

            // Cancel asks the host to confirm leaving, but only when it is an
            // ActiveDescriptionActivity.
            if(getActivity() != null && getActivity() instanceof ActiveDescriptionActivity){
                ((ActiveDescriptionActivity)getActivity()).showQuitDialog();
            }

        } else if (id == R.id.title_right_tv) {
            if(getActivity() != null && getActivity() instanceof ClubInfoAndNewsActivity){
                getActivity().finish();
            }
        }
    }

    /**
     * Uses the header field's window token, which hides the keyboard for the whole window
     * whichever field has focus.
     */
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mTopDescET != null) {
            imm.hideSoftInputFromWindow(mTopDescET.getWindowToken(), 0);
        }
    }

    /**
     * Despite its name it only asks for the keyboard to be shown for the header.
     */
    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTopDescET, 0);
    }

    /**
     * Sizes the panel to the last measured keyboard height so it takes the keyboard's place on
     * screen.
     */
    private void showExpressionLayout() {
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(lp);
        }
        mExpressionLayout.setVisibility(View.VISIBLE);
    }

    private void showExpressionLayoutDelay() {
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(lp);
        }
        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
    }

    /**
     * Clears the header's focus and sets the flag that decides where emoticons are inserted.
     */
    public void setTopTitleFocus(boolean focus) {
        if (mTopDescET != null) {
            mTopDescET.clearFocus();
        }
        isTopTitleFocus = focus;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; SHOW_EXPRESSION is sent by showExpressionLayoutDelay.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_EXPRESSION:
                    mExpressionLayout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_EXPRESSION:
                    mExpressionLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Hides the panel and unchecks its button, each only if already initialised.
     */
    public void closeExpression() {
        if (mExpressionLayout != null) {
            mExpressionLayout.setVisibility(View.GONE);
        }
        if (mExpressionBtn != null) {
            mExpressionBtn.setChecked(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cache files are removed only when the fragment itself is destroyed, not when its view
        // is.
        cleanCatchImage();
    }

    /**
     * Deletes, on a background thread, the files in CacheManager.userAvatar whose names contain
     * "album"; nothing runs if the folder does not exist.
     */
    private void cleanCatchImage() {
        if (CacheManager.userAvatar.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = CacheManager.userAvatar.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().contains("album")) {
                            FileUtils.deleteFile(files[i]);
                        }
                    }
                }
            }, TAG + "deleteFile").start();
        }
    }

    private onBackPressedListener listener = new onBackPressedListener() {
        @Override
        public boolean onBackPressed() {

            // A visible emoticon panel is closed and its button and flag reset, and false is
            // returned.
            if(mExpressionLayout.getVisibility() == View.VISIBLE){
                mExpressionBtn.setChecked(false);
                mExpressionLayout.setVisibility(View.GONE);
                isExpressionOpen = false;
                return false;
            }

            // any other back press is reported as handled
            return true;
        }
    };
}
