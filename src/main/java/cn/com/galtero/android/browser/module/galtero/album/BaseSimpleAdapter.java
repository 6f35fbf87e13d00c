/*
 * Generic list adapter that keeps its own ArrayList and offers add, replace, update and remove
 * helpers; subclasses supply getView. None of the mutators call notifyDataSetChanged, so callers
 * must refresh the view themselves.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    /**
     * Created here and never replaced, so mDatas is never null and reset copies into it instead of
     * swapping the list.
     */
    private List<T> mDatas = new ArrayList<T>();

    private Context mContext;

    public BaseSimpleAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public void add(T data) {
        mDatas.add(data);
    }

    public void addAll(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void reset(List<T> datas) {
        mDatas.clear();

        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < mDatas.size() && position >= 0) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are removed or inserted.
        return position;
    }

    protected Context getContext() {
        return mContext;
    }

    public void clear() {
        mDatas.clear();
    }

    @Override
    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    /**
     * Returns the live internal list, so changes through it affect the adapter directly.
     */
    public List<T> getData() {
        return mDatas;
    }

    public void set(int position, T t) {
        mDatas.set(position, t);
    }

    /**
     * 是否有指定位置的View,一般用在当List的数据将被刷新时,避免不合法的访问
     */
    protected boolean isPositionVisiable(int position) {
        return position < mDatas.size() && position >= 0;
    }

    public void remove(int position) {
        if (mDatas != null) {
            mDatas.remove(position);
        }
    }

    /**
     * Matching uses equals. An equal item is replaced at its index, and a new item is appended. A
     * null item is ignored.
     */
    public void update(T data) {
        if (data != null) {
            int index = mDatas.indexOf(data);
            if (index >= 0) {
                mDatas.set(index, data);
            } else {
                mDatas.add(data);
            }
        }
    }

    public void update(List<T> datas) {
        if (datas != null) {
            for (T t : datas) {
                update(t);
            }
        }
    }

    /**
     * Null is reported as absent without searching the list.
     */
    public boolean contains(T data) {
        return data != null && mDatas.contains(data);
    }
}
