/*
 * Feeds a pinned-header brand list grouped by letter, supports jumping to a section by its first
 * letter, and can mark one row as selected. The constructor and a DataSetObserver registered on
 * the adapter itself call updateTotalCount. It counts runs of equal adjacent letters, fillSections
 * stores each run's letter and length, and a MySectionIndexer is rebuilt from them. getView binds
 * each row through a view holder, shows the inline letter header only on a run's first row, loads
 * the logo or a placeholder, and applies the selected background while the layer is open. The
 * fluent setters change state without notifying, so notifyDataSetChanged has to follow them.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView.PinnedHeaderAdapter;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

/**
 * 汽车品牌列表Adapter HEADER分组 (带Linked功能,俗称右边那个索引条)
 *
 */
public class BBSCarSeriesBrandSectionListAdapter extends BaseAdapter implements OnItemClickListener,
        PinnedHeaderAdapter, SectionIndexer, OnScrollListener {

    private final static String TAG = BBSCarSeriesBrandSectionListAdapter.class.getSimpleName();

	/**
	 * Called from onScrollStateChanged; once a listener is set, every scroll state change also
	 * calls notifyDataSetChanged.
	 */
	public interface CarBrandSectionAdapterOnScrollListener {
		public void onScroll();
	}

    /**
     * Field area.
     */
	private int selectItemPos = -1;
    /**
     * While false, no row gets the selected background, whatever selectItemPos holds.
     */
    private boolean isOpened;
	/**
	 * Taken from the first item layout that reports a non-zero height; it stays 0 while rows are
	 * not laid out yet.
	 */
	private int itemLayoutH;
	private Context mContext;
	/**
	 * Null when the constructor got a null context, and getView then leaves the name colour
	 * unchanged.
	 */
	private Resources mRes;
    private CarBrandSectionAdapterOnScrollListener onSrcollListener;

    /**
     * Object area.
     */
    private List<? extends Forum> dataList = null;// 数据模型
	/**
	 * Day or night placeholder for rows without a logo URL; it is null with a null context, and a
	 * background drawable is used instead.
	 */
	private Bitmap bitmap;

    protected final LayoutInflater inflater;
    /**
     * Receives the clicks this adapter gets as an OnItemClickListener; while null, clicks are
     * dropped.
     */
    private OnItemClickListener linkedListener;

    /**
     * Run count from the last updateTotalCount; fillSections sizes both arrays from it.
     */
    private int mSectionCounts = 0;

    private SectionIndexer mIndexer;
	/**
	 * Holds an item background only while its callback is cleared, and is set back to null right
	 * after.
	 */
	Drawable drawable;

    /**
     * Length of each run, in the same order as mSections.
     */
    private int[] mCounts;
    /**
     * Letter of each run; a letter that comes back after another letter gets a second entry.
     */
    private String[] mSections;

    /**
     * Because it observes this same adapter, the notifyDataSetChanged in onScrollStateChanged also
     * recounts the sections on each scroll state change.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateTotalCount();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateTotalCount();
        }
    };

    /**
     * Constructor method area.
     *
     * @param inflater
     * @param listData
     * @param context
     */
    public BBSCarSeriesBrandSectionListAdapter(LayoutInflater inflater,
                                               List<? extends Forum> listData, Context context) {
        this.dataList = listData;
        this.inflater = inflater;
		// Kept for the day text colour in getView.
		this.mContext = context;
		if (context!=null) {
			mRes = context.getResources();
		}
		if (context != null) {
			int resId;
			if (Env.isNightMode) {
				resId = R.drawable.app_list_thumb_default_night;
			}else {
				resId = R.drawable.app_list_thumb_default;
			}
			bitmap = BitmapDecoder.decodeBitmapFromResource(context.getResources(),
					resId,
					(int)context.getResources().getDimension(R.dimen.small_img_list_bg_w),
					(int)context.getResources().getDimension(R.dimen.small_img_list_bg_h));
		}
		// Registering here makes every later notifyDataSetChanged rebuild the section arrays and
		// the indexer.
		registerDataSetObserver(dataSetObserver);
		updateTotalCount();

		// updateTotalCount must run first because it allocates mSections and mCounts. The indexer
		// is built from them here and again on every recount.
		mIndexer = new MySectionIndexer(mSections, mCounts);

    }

    /**
     * Counts runs of equal letters, then refills the arrays and rebuilds the indexer.
     * mSectionCounts is reset first, so a null list leaves it at 0.
     */
    protected synchronized void updateTotalCount() {
        mSectionCounts = 0;
        // A null list leaves mSectionCounts at 0, so fillSections allocates empty arrays.
        if (dataList != null) {
        	int count = dataList.size();
            String lastSection = null;
            String newSection = null;
            Forum item = null;
            for (int i = 0; i < count; i++) {
                item = dataList.get(i);
                newSection = item.getLetter();
                // Only adjacent equal letters merge, so letters A,A,B,A count as three sections.
                if (!isTheSame(lastSection, newSection)) {
                    mSectionCounts++;
                    lastSection = newSection;
                }
            }
        }

        fillSections();
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    /**
     * Fill up mCounts[] and mSections[] through going through the sections list
     */
    private void fillSections() {

        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        if (dataList != null) {
        	int count = dataList.size();

            String lastSection = null;
            int newCounts = 0;
            String newSection = null;

            int currentPosition = 0;
            int secondes=0;
            // Example with letters A,B,B: row 1 closes A with a tally of 2, stored as 2-1 = 1, and
            // the tally resets. Row 2 raises it to 1 and, being the last row, stores 1+1 = 2 for
            // B.
            for (int i = 0; i < count; i++) {
                newCounts++;
                Forum item = dataList.get(i);
                newSection = item.getLetter();
                if (!isTheSame(lastSection, newSection)) {
                    mSections[currentPosition] = newSection;
                    lastSection = newSection;
                    // secondes is always 0; the first run's tally also holds the row that closes
                    // it, hence the -1.
                    if (currentPosition==1) {
                    	 mCounts[secondes] = newCounts-1;
					}else if (currentPosition!=0) {
						mCounts[currentPosition - 1] = newCounts;
					}
                    // Row 0 is never reset, so only the first run keeps its opening row in the
                    // tally; later runs get it back through the closing row's increment.
                    if (i!=0) {
                    	newCounts=0;
					}
                    currentPosition++;
                }
				// The last run has no closing row, so its missing opening row is added back. With
				// a single run nothing was reset, and the tally is already exact.
				if (i==count-1) {
					mCounts[currentPosition-1]=(currentPosition==1) ? newCounts : newCounts+1;
				}
            }
        }
    }

    /**
     * Null-aware string equality: two nulls match, while a null and a non-null never do.
     */
    private boolean isTheSame(String oldSection, String newSection) {
        return (oldSection == null) ? (newSection == null) : oldSection
                .equals(newSection);
    }

    /**
     * Returns the list position of the first section whose first letter matches the given one.
     */
    public int getPositionbySection(String selectSection) {
        // Sections with a null or empty letter are skipped, and a letter with no match falls back
        // to section 0. selectSection must be non-null.
        int posi = 0;
        int compare = mSections.length;
        for (int i = 0; i < compare; i++) {
            if (mSections[i] != null && !"".equals(mSections[i])) {// 防止字符为空的情况
                if (selectSection.equals("" + mSections[i].charAt(0))) {
                    posi = i;
                    break;
                }
            }
        }
        return getPositionForSection(posi);
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards so the sections
     * are recounted.
     */
    public BBSCarSeriesBrandSectionListAdapter setDataList(List<? extends Forum> pList) {
        this.dataList = pList;
        return this;
    }

	/**
	 * Only takes effect on the next getView, because it does not notify.
	 */
	public BBSCarSeriesBrandSectionListAdapter setLayerIsOpened(boolean pIsOpened) {
		this.isOpened = pIsOpened;
		return this;
	}

	/**
	 * Row to mark while the layer is open; the default -1 matches no row, and setting it does not
	 * notify.
	 */
	public BBSCarSeriesBrandSectionListAdapter setSelectItemPosition(int pPosition) {
		this.selectItemPos = pPosition;
		return this;
	}

    @Override
    public synchronized int getCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public synchronized Object getItem(int position) {
    	return (dataList != null) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected Integer getLinkedPosition(int position) {
    	return position;
    }

    /**
     * Writes a section letter into the inline header text view of the given row.
     */
    protected void setSectionText(String currentSection, View convertView) {
        TextView header = (TextView) convertView
                .findViewById(R.id.car_brand_listview_header);
        header.setText(currentSection);
    }

    /**
     * View holder kept as the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class Cache {
        private TextView name;
        private RecyclingImageView image;
        private TextView header;
		private RelativeLayout itemLayout;
    }

	/**
	 * Rebinds every field on each call because rows are recycled: first colours, then the letter,
	 * name, logo and header visibility, and last the selection background.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	Cache holder;
        if (convertView == null) {
        	holder = new Cache();

            convertView = this.inflater.inflate(R.layout.bbs_carseries_brand_listview_item, null);
            holder.header = (TextView) convertView.findViewById(R.id.car_brand_listview_header);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.car_brand_listview_item_layout);
            holder.name = (TextView) convertView.findViewById(R.id.friends_item);
            holder.image = (RecyclingImageView) convertView.findViewById(R.id.car_brand_listview_image);
            convertView.setTag(holder);
        } else {
        	holder = (Cache) convertView.getTag();
        }
		// Colours are set before the selection step, so setSelectItemBackgroundColor can still
		// turn the selected row's name white.
		if (Env.isNightMode) {
			holder.header.setBackgroundResource(R.drawable.app_listitem_tag_bg_night);
			if (mRes!=null) {
				holder.name.setTextColor(mRes.getColor(R.color.app_listview_othertextcolor_night));
			}
		}else {
			holder.header.setBackgroundResource(R.drawable.app_listitem_tag_bg);
			if (mRes!=null) {
				// The day colour is read through mContext under the mRes guard; the constructor
				// sets both from the same context.
				holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}
        if (dataList != null) {
        	Forum currentData = (Forum) getItem(position);
            holder.header.setText(currentData.getLetter());
            String brandName = currentData.getName();
            // A null name leaves whatever text a recycled row already shows.
            if (currentData.getName()!=null) {
            	holder.name.setText(brandName);
			}
            String logoUrl = currentData.getLogo();
            Logs.d(TAG, new StringBuilder().append(brandName==null ? "[name]" : brandName)
                    .append(" ").append(logoUrl==null? "[url]" : logoUrl).toString());
            // A null or empty URL falls back to the decoded placeholder. When there is no
            // placeholder, it falls back to a day or night background drawable.
            if (logoUrl!=null && !"".equals(logoUrl)) {
                ImageLoader.load(logoUrl, holder.image,
						R.drawable.app_list_thumb_default,
						-1,
						null);
			} else {
				if (bitmap != null) {
					holder.image.setImageBitmap(bitmap);
				} else {
					if (Env.isNightMode) {
						holder.image.setBackgroundResource(R.drawable.car_brand_img_bg_night);
					} else {
						holder.image.setBackgroundResource(R.drawable.car_brand_img_bg);
					}
				}
			}
			// 根据数据进行动态更改 Header的Visible属性 ---  就是每个item头部的Title
            setSectionVisible(position, currentData,holder.header);
        }
		setSelectItemBackgroundColor(position, holder);
        return convertView;
    }

	/**
	 * Marks a row only while the layer is open and its position equals selectItemPos, clearing the
	 * old background's callback before replacing it. In night mode only the background changes; in
	 * day mode the name also turns white.
	 */
	private void setSelectItemBackgroundColor(int position, Cache holder) {
		if (itemLayoutH == 0) {
			// getHeight returns 0 before layout, so this is tried again on each call until a
			// laid-out row reports its height.
			itemLayoutH = holder.itemLayout.getHeight();
		}
		if (isOpened) {
			if (position == selectItemPos) {
				drawable = holder.itemLayout.getBackground();
					if (drawable != null) {
						drawable.setCallback(null);
						drawable = null;
					}
					if (Env.isNightMode) {
						holder.itemLayout
						.setBackgroundResource(R.drawable.bbs_carseries_brand_list_select_night);
					} else {
						holder.itemLayout
						.setBackgroundResource(R.drawable.car_brand_list_select);
						holder.name.setTextColor(Color.WHITE);
					}
			} else {
				// Unselected rows get the plain day or night background, which removes a mark left
				// on a recycled view.
				setDayOrNightBg(holder);
			}
		} else {
			drawable = holder.itemLayout.getBackground();
			if (drawable != null) {
				drawable.setCallback(null);
				drawable = null;
			}
			setDayOrNightBg(holder);
		}
	}

	private void setDayOrNightBg(Cache holder) {
		if (Env.isNightMode) {
			holder.itemLayout
			.setBackgroundResource(R.drawable.app_listview_item_bg_night);
		} else {
			holder.itemLayout
			.setBackgroundResource(R.drawable.app_listview_item_bg);
		}
	}

    /**
     * Shows the inline letter header on row 0 and on any row whose letter differs from the
     * previous row's, and hides it otherwise. The current row's letter must be non-null, and a
     * negative position leaves the view as it is.
     */
    private void setSectionVisible(int position, Forum currentData,
			View v) {

    	if (position > 0) {
			Forum lastData = (Forum) getItem(position - 1);
			if (!currentData.getLetter().equals(lastData.getLetter())) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		} else if (position == 0) {
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Hands the top row to the pinned header list so its header follows scrolling.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Without a listener, scroll state changes do nothing. With one, each change notifies it
		// and then rebinds, which also recounts the sections.
		if (onSrcollListener != null) {
			onSrcollListener.onScroll();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns 0 when there is no indexer or the position is negative, 2 on the row just before the
	 * next section starts, and 1 otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (mIndexer == null || position < 0) {
			return 0; // header gone
		}

		int section = getSectionForPosition(position);
		int state = 1; // header visible
		int nextSectionPosition = getPositionForSection(section + 1);

		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			state = 2; // header pushed up

		}
		return state;
	}

	/**
	 * Writes the row's letter into the pinned header's own text view, not the inline row header;
	 * position must be inside the list.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		if ((dataList != null) && dataList.size() > 0) {
			String title = dataList.get(position).getLetter();
			TextView section = (TextView) header
					.findViewById(R.id.car_pinnedheaderlistview_header_text_padding15);
			section.setText(title);
		}
	}

	@Override
	public Object[] getSections() {
		return (mIndexer == null) ? new String[] { "" } : mIndexer
				.getSections();
	}

	/**
	 * The argument is a section index, passed straight to the indexer.
	 */
	@Override
	public int getPositionForSection(int position) {
		return (mIndexer == null) ? -1 : mIndexer.getPositionForSection(position);
	}

	@Override
	public int getSectionForPosition(int position) {
		return (mIndexer == null) ? -1 : mIndexer
				.getSectionForPosition(position);
	}

    /**
     * Passes the click with the same arguments to the listener set by setOnItemClickListener, if
     * there is one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (linkedListener != null) {
        	linkedListener.onItemClick(parent, view, position, id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        linkedListener = listener;
    }

	/**
	 * Setting a listener also turns on the refresh in onScrollStateChanged, and null turns both
	 * off.
	 */
	public BBSCarSeriesBrandSectionListAdapter setOnScrollListener(
			CarBrandSectionAdapterOnScrollListener pListener) {
		this.onSrcollListener = pListener;
		return this;
	}
}
