/*
 * A vertical editor for a post, built from child rows, each with an optional image, a text box, a
 * delete button and an edit button. Three sequences stay index-aligned: the child views,
 * mViewholders and mViewDataHolders. Every widget in a row carries its row index as a tag, so
 * listeners can find their PostItem; removing a row renumbers the tags of later rows. Text edits
 * are written back into the matching PostItem, deletion goes through a confirmation dialog, and
 * addLastView appends image rows while keeping a blank row at the end.
 */
package cn.com.galtero.android.browser.module.bbs.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PostsBean.PostItem;
import cn.com.galtero.android.browser.module.common.AsyncImageLoader;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SendPostContentView extends LinearLayout {
	private static final String TAG = "SendPostContentView";
	/**
	 * One PostItem per child row, in child order; getData hands out this same list, so callers'
	 * changes reach the rows' data.
	 */
	private LinkedList<PostItem> mViewDataHolders = null;
	private LinkedList<ViewHolder> mViewholders = null;
	private AsyncImageLoader imageLoader = null;
	/**
	 * A blank PostItem used only as the comparison value for the last row in addLastView.
	 */
	private PostItem EMPY_ITEM;
	/**
	 * The number of rows made minus rows removed; makeView uses it to index the new row, so it
	 * must equal the child count.
	 */
	private int mChildrenCount = 0;
	/**
	 * Built on the first delete request and reused afterwards; mDataHolder carries the row that
	 * its confirm button removes.
	 */
	private AlertDialog mAlertDialog = null;
	private DataHolder mDataHolder;
	private EditButtonCallBack mBack;
	private Drawable noPicDrawable;
	private OnResizeLayoutLinstener mResizeLayout;
	private FocusCallBack mCallBack;

	/**
	 * 相同图片数目
	 */
	private HashMap<String, Integer> mItemDuplicationCount;

	/**
	 * 
	 * 点击编辑框回调
	 * 
	 */
	public interface EditButtonCallBack {
		void onEditButtonClicked(int pos, PostItem data);
	}

	public interface FocusCallBack {
		void onFocusChange(View view);

		void onFocus(View view);
	}

	public SendPostContentView(Context context) {
		super(context);
		init();
	}

	public SendPostContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SendPostContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The image dimensions are read in pixels and converted to dip before being given to
		// AsyncImageLoader.
		int width = DisplayUtils.convertPX2DIP(getContext(), getResources()
				.getDimension(R.dimen.postitem_image_width));
		int height = DisplayUtils.convertPX2DIP(getContext(), getResources()
				.getDimension(R.dimen.postitem_image_height));
		mViewholders = new LinkedList<>();
		mViewDataHolders = new LinkedList<>();
		imageLoader = new AsyncImageLoader(getContext(), width, height);
		EMPY_ITEM = new PostItem();
		// The lists must exist before this call, which adds the first blank row at index 0.
		makeAndAddViewByData(new PostItem());
		mItemDuplicationCount = new HashMap<String, Integer>();
		noPicDrawable = getResources().getDrawable(
				R.drawable.post_no_pic_show_icon);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mResizeLayout != null) {
			// Runs after every layout pass, including when the layout did not change.
			mResizeLayout.onResize(l, t, r, b);
		}
	}

	public void setOnResizeLinstener(OnResizeLayoutLinstener onResizeLayout) {
		mResizeLayout = onResizeLayout;
	}

	public void setFocusCallBack(FocusCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public boolean contains(PostItem item) {
		return mViewDataHolders.contains(item);
	}

	/**
	 * True only if no row has text or an image URL; an empty list gives true.
	 */
	public synchronized boolean isDataEmpty() {
		boolean isEmpty = true;
		for (PostItem item : mViewDataHolders) {
			if (!TextUtils.isEmpty(item.mComments)) {
				isEmpty = false;
				break;
			}

			if (!TextUtils.isEmpty(item.mImageUrl)) {
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}

	public synchronized List<PostItem> getData() {
		return mViewDataHolders;
	}

	/**
	 * 设置编辑框背景点击接口
	 * 
	 * @param back
	 *            点击接口
	 */
	public void setEditButtonCallBack(EditButtonCallBack back) {
		mBack = back;
	}

	/**
	 * 根据数据编辑视图
	 * 
	 * @param data
	 *            数据集
	 */
	public void makeAndAddViewByData(PostItem data) {
		// A null item adds no row.
		if (data != null) {
			View view = makeView(data);
			addView(view);
		}
	}

	/**
	 * 请求第一个child获取焦点
	 */
	public void requestFirstChildFocuse() {
		// Row 0 is created in init and its delete button is hidden, so there is a row at index 0
		// to focus.
		ViewHolder holder = mViewholders.get(0);
		holder.contentEditeText.requestFocus();
	}

	/**
	 * 根据数据生成视图
	 * 
	 * @param data
	 *            数据集
	 * @return 视图
	 */
	public View makeView(final PostItem data) {
		// The count is raised first, so the new row's index, mChildrenCount - 1, equals its
		// position once addView appends it.
		mChildrenCount++;

		final ViewHolder holder = new ViewHolder();

		View view = LayoutInflater.from(getContext()).inflate(
				Env.isNightMode ? R.layout.post_item_layout_new_night
						: R.layout.post_item_layout_new, null);

		mViewDataHolders.add(data);
		mViewholders.add(holder);

		setViewholder(holder, view, mChildrenCount - 1, false);

		holder.contentEditeText.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent ev) {
				try {
					// Climbs from the text box's grandparent past any ScrollView ancestors to the
					// first other ancestor. A null ancestor throws on the next step, and the catch
					// swallows it.
					ViewGroup father = (ViewGroup) holder.contentEditeText
							.getParent();
					do {
						father = (ViewGroup) father.getParent();
					} while (father instanceof ScrollView
							|| father == null);
					if (father != null) {
						// Blocks that ancestor and those above it from taking the gesture until
						// the finger lifts at ACTION_UP. Returning false lets the text box handle
						// the event normally.
						father.requestDisallowInterceptTouchEvent(true);
						switch (ev.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							father.requestDisallowInterceptTouchEvent(false);
							break;
						}
					}
				} catch (Exception e) {
				}
				return false;
			}
		});

		holder.contentEditeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The index comes from the tag, not from the captured position, so the right
					// item is updated even after earlier rows are removed.
					int pos = (Integer) holder.contentEditeText.getTag();
					Log.d(TAG, "Text changed - " + pos);
					PostItem item = mViewDataHolders.get(pos);
					item.mComments = s.toString();
					mViewDataHolders.set(pos, item);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		holder.cancelImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) holder.cancelImageView.getTag();
				Log.d(TAG, "cacelImageView click - " + pos);
				showDialog(pos);
			}
		});

		holder.iconImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBack != null) {
					// All four widgets of a row carry the same index tag, so reading the edit
					// button's tag gives this row's index.
					int pos = (Integer) holder.editeBtnTextView.getTag();
					mBack.onEditButtonClicked(pos, mViewDataHolders.get(pos));
				}
			}
		});

		holder.contentEditeText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mCallBack != null) {
					// Gaining focus calls onFocus; losing it calls onFocusChange.
					if (hasFocus) {
						mCallBack.onFocus(v);
					} else {
						mCallBack.onFocusChange(v);
					}
				}
			}
		});

		updateView(holder, mChildrenCount - 1, data);
		return view;
	}

	/** 删除提示框 */
	private void showDialog(int pos) {
		// The first call builds the dialog, with its confirm listener bound to mDataHolder. Later
		// calls only change the position, which the listener reads at click time.
		if (mAlertDialog == null) {
			mDataHolder = new DataHolder();
			mDataHolder.position = pos;
			AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
			mAlertDialog = ab
					.setPositiveButton("确定", new OnclickAdapterListenser(
							mDataHolder))
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setTitle("是否确认删除?").create();
		} else {
			mDataHolder.position = pos;
		}
		mAlertDialog.show();
	}

	/**
	 * Removes the child at position, then retags each later holder one lower while the lists still
	 * hold them at their old indices; for example, removing row 2 of 5 retags rows 3 and 4 as 2
	 * and 3. Only then are the holder and data entries removed.
	 */
	private void removeViewInternerl(int position) {
		removeViewAt(position);
		int count = mViewholders.size();
		// update holder's position
		for (int i = position + 1; i < count; i++) {
			ViewHolder holder = mViewholders.get(i);
			setViewholder(holder, null, i - 1, true);
		}
		mViewholders.remove(position);
		mViewDataHolders.remove(position);
		mChildrenCount--;
	}

	/**
	 * 设置View的Holder
	 * 
	 * @param holder
	 *            用于存取View中控件
	 * @param view
	 *            资源View
	 * @param pos
	 *            holder的位置
	 * @param isResetHolder
	 *            是否重新设置holder
	 */
	private void setViewholder(ViewHolder holder, View view, int pos,
			boolean isResetHolder) {
		// On reset, the widgets were already found, so only the tags change and view may be null.
		if (!isResetHolder && view != null) {
			holder.iconImageView = (ImageView) view
					.findViewById(R.id.postitem_image_imageview);
			holder.contentEditeText = (EditText) view
					.findViewById(R.id.postitem_content_edittext);
			holder.cancelImageView = (ImageView) view
					.findViewById(R.id.postitem_cancel_and_drag_textview);
			holder.editeBtnTextView = (TextView) view
					.findViewById(R.id.postitem_editor_textview);
		}
		holder.cancelImageView.setTag(pos);
		holder.contentEditeText.setTag(pos);
		holder.editeBtnTextView.setTag(pos);
		holder.iconImageView.setTag(pos);
	}

	/**
	 * 根据位置更新视图
	 * 
	 * @param pos
	 *            更新的位置
	 * @param data
	 *            新的数据
	 */
	public void updateView(int pos, PostItem data) {
		// A position past the last child appends a new row instead; otherwise the row's data is
		// replaced and its widgets are refilled.
		View view = getChildAt(pos);
		if (view == null) {
			makeAndAddViewByData(data);
		} else {
			mViewDataHolders.set(pos, data);
			ViewHolder holder = mViewholders.get(pos);
			setViewholder(holder, view, pos, true);
			updateView(holder, pos, data);
		}
	}

	/**
	 * 新加图片添加视图
	 * 
	 * @param data
	 *            新的数据
	 */
	public void addLastView(PostItem data) {
		final int count = getChildCount();
		// getChildCount is at least 1 here because row 0 cannot be deleted from the screen.
		PostItem last = mViewDataHolders.get(count - 1);
		int duplicateCount = 0;
		try {
			// The first time a name is seen, the map returns null and unboxing throws; the catch
			// keeps the count at 0, so the first add gives 1 and a third add of the same name
			// gives 3.
			duplicateCount = mItemDuplicationCount.get(data.mImageName);
		} catch (Exception e) {
		}
		++duplicateCount;
		mItemDuplicationCount.put(data.mImageName, duplicateCount);
		data.DuplicateCount = duplicateCount;
		// If the last item equals the blank item and there are at least three rows, the image
		// fills that last row; otherwise it is appended. Either way, a new blank row follows.
		if (last.equals(EMPY_ITEM) && count >= 3) {
			updateView(count - 1, data);
			makeAndAddViewByData(new PostItem());
		} else {
			makeAndAddViewByData(data);
			makeAndAddViewByData(new PostItem());
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param holder
	 *            用于存取View中控件
	 * @param pos
	 *            更新位置
	 * @param data
	 *            数据
	 */
	private void updateView(final ViewHolder holder, int pos, PostItem data) {
		// Row 0 never shows a delete button, so it cannot be removed from the screen.
		if (pos == 0) {
			holder.cancelImageView.setVisibility(View.GONE);
		} else {
			holder.cancelImageView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(data.mImageUrl)) {
			holder.iconImageView.setVisibility(View.GONE);
			holder.contentEditeText.setHint("输入内容");
			holder.editeBtnTextView.setVisibility(View.GONE);
		} else {
			holder.iconImageView.setVisibility(View.VISIBLE);
			holder.editeBtnTextView.setVisibility(View.VISIBLE);
			holder.contentEditeText.setHint("输入对该图片的描述");
		}

		if (!TextUtils.isEmpty(data.mImageUrl)) {
			Bitmap bitmap = null;
			// A cropped image drops its cached bitmap and clears the flag, so bitmap stays null
			// and the image is loaded again.
			if (!data.mCroped) {
				bitmap = imageLoader.getBitmap(data.mImageUrl);
			} else {
				imageLoader.removeCache(data.mImageUrl);
				data.mCroped = false;
			}
			// On a cache miss, the image is set later by the callback and the edit button stays
			// visible; on a hit, the bitmap shows at once and the edit button is hidden.
			if (bitmap == null) {
				imageLoader.loadBitmap(data.mImageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								holder.iconImageView
										.setImageBitmap(imageDrawable);
							}
						});
			} else {
				holder.iconImageView.setImageBitmap(bitmap);
				// 隐藏图片描述编辑按钮
				holder.editeBtnTextView.setVisibility(View.GONE);
			}
		} else {
			holder.iconImageView.setImageDrawable(noPicDrawable);
		}

		// setText fires the row's TextWatcher, which writes the same text back into the item at
		// this row's tag.
		if (TextUtils.isEmpty(data.mComments)) {
			holder.contentEditeText.setText("");
		} else {
			holder.contentEditeText.setText(data.mComments);
		}
		this.invalidate();
	}

	/** 用于共有数据的类 */
	class DataHolder {
		int position;
	}

	/** 用于存取View中控件 */
	private static final class ViewHolder {
		private ImageView cancelImageView;
		private ImageView iconImageView;
		private EditText contentEditeText;
		private TextView editeBtnTextView;
	}

	/** 负责对话框确定事件的监听类 */
	class OnclickAdapterListenser implements DialogInterface.OnClickListener {
		private DataHolder mDataHolder;

		OnclickAdapterListenser(DataHolder data) {
			mDataHolder = data;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mDataHolder != null) {
				removeViewInternerl(mDataHolder.position);
				postInvalidate();
			}
		}
	}
}
