/*
 * Gives list adapters a shared row store and the lookups a list widget needs. getCount and getItem
 * both read mDatas and treat a null list as empty, so a subclass only has to draw rows. Every
 * constructor chains to the one-argument form, which sets the context and inflater before any rows
 * or image options are attached. The edit methods change the list in place.
 */
package cn.com.galtero.android.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.com.galtero.android.browser.utils.ImageLoaderUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows (mDatas), the inflater and, when asked, the image
 * options built from a placeholder drawable. Changing the rows does not notify the list; callers
 * call notifyDataSetChanged() themselves.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDatas;
	protected DisplayImageOptions options;
	/** The list or grid this adapter feeds, when the subclass gave one. */
	protected AbsListView mListView;

	/**
	 * Every other constructor runs this one first, so mContext and mInflater are set whichever
	 * form is used. mDatas stays null until given, and getCount then reports 0.
	 */
	public BaseDataAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public BaseDataAdapter(Context context, List<T> datas) {
		this(context);
		this.mDatas = datas;
	}

	public BaseDataAdapter(Context context, AbsListView listView) {
		this(context);
		this.mListView = listView;
	}

	/** initOption builds image options with no placeholder. */
	public BaseDataAdapter(Context context, boolean initOption) {
		this(context, initOption, 0);
	}

	public BaseDataAdapter(Context context, boolean initOption, List<T> datas) {
		this(context, initOption, 0, datas);
	}

	/** initOption builds image options showing defaultResId while loading or on failure. */
	public BaseDataAdapter(Context context, boolean initOption, int defaultResId) {
		this(context);
		if (initOption) {
			// A non-zero resource id becomes the placeholder and 0 means none. When initOption is
			// false, options stays null.
			options = defaultResId != 0 ? ImageLoaderUtils.newOptionInstance(defaultResId)
					: ImageLoaderUtils.newOptionInstance();
		}
	}

	public BaseDataAdapter(Context context, boolean initOption, int defaultResId, List<T> datas) {
		this(context, initOption, defaultResId);
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes when rows before it are added or removed.
		return position;
	}

	protected Context getContext() {
		return mContext;
	}

	/** The row at position, or null when there is none. */
	public T getData(int position) {
		if (mDatas == null || position < 0 || position >= mDatas.size()) {
			return null;
		}
		return mDatas.get(position);
	}

	public List<T> getDatas() {
		return mDatas;
	}

	/** Shows the given list (the same list object, not a copy). */
	public void resetData(List<T> datas) {
		this.mDatas = datas;
	}

	public void addAll(List<T> datas) {
		if (datas == null) {
			return;
		}
		// Creates the list on demand so addAll works on an adapter built without rows. A null
		// argument leaves everything untouched, including a null mDatas.
		if (mDatas == null) {
			mDatas = new ArrayList<T>();
		}
		mDatas.addAll(datas);
	}

	public void clearData() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	/** Replaces the row equal to t, or appends t when no row equals it. */
	public void update(T t) {
		if (mDatas == null) {
			mDatas = new ArrayList<T>();
		}
		// indexOf compares with T's equals, so T decides what counts as the same row; without an
		// override only the same object matches. Example: with rows [a, b], update(b2) where b2
		// equals b gives [a, b2].
		int index = mDatas.indexOf(t);
		if (index >= 0) {
			mDatas.set(index, t);
		} else {
			mDatas.add(t);
		}
	}

	public void remove(T t) {
		if (mDatas != null) {
			// Removes only the first row equal to t, and does nothing when none matches.
			mDatas.remove(t);
		}
	}
}
