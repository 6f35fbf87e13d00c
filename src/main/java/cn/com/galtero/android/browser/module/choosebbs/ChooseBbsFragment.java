/*
 * Shows a forum tree for picking a board: a pinned-header list of top-level forums on the left,
 * with an alphabet index unless the tag is "按主题", and a sliding layer on the right that lists one
 * forum and its children. updateFragment copies the current forum's children into mForumsA,
 * flattening two levels into one list on the first "按主题" load, and setDisplayData then builds the
 * left adapter. Tapping a forum that has children opens or closes the sliding layer. Tapping any
 * other row puts "id" and "name" extras on the hosting activity's intent, sets result code 1 and
 * goes back. Layer open and close events stop the parent BBSHomeFragment's pager from sliding and
 * are passed on to an optional outside listener.
 */
package cn.com.galtero.android.browser.module.choosebbs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.BBSHomeFragment;
import cn.com.galtero.android.browser.module.bbs.BBSPosthelper;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsForumListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsPHListViewAdapter;
import cn.com.galtero.android.browser.module.main.MainTabActivity;
import cn.com.galtero.android.common.widget.LoadView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseBbsFragment extends ChooseBBSBaseFragment {
    private ImageView mBack;
    protected PinnedHeaderListView mPinnedHeaderListView;
    private AlphabetListView alphabet;
    protected SlidingLayer mSlidingLayer;
    protected ListView mListView;
    /**
     * Index of the tapped left-list row. It starts at -1 while lastPosition starts at -2, and row
     * positions are never negative, so the first tap can never count as a repeat of the previous
     * one.
     */
    protected int currentPosition = -1;
    protected int lastPosition = -2; // 上一次点击的位置
    protected BbsPHListViewAdapter mPhListViewAdapter;
    private BbsForumListViewAdapter mForumListViewAdapter;
    private ArrayList<Forum> mForumsA;
    private ArrayList<Forum> mForumsB = new ArrayList<Forum>();
    private ArrayList<String> alphabetList;
    /**
     * Static, so it is shared by every instance in the process. After the first flatten the
     * model's child list holds childless leaves, and flattening it again would give an empty list.
     */
    private static boolean firstLoad = true;
    private LoadView mLoadView;
    private BBSPosthelper mBbsPosthelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView reads this helper to size the sliding layer, so it must be assigned before any
        // view setup runs.
        mBbsPosthelper = BBSPosthelper.getInstance(activity);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the left list on resume so its selected-row highlight matches the adapter's
        // current state.
        if (mPhListViewAdapter != null)
            mPhListViewAdapter.notifyDataSetChanged();
    }

    public SlidingLayer getSlidingLayer() {
        return mSlidingLayer;
    }

    /**
     * The listener given here is told about each open and close of the sliding layer, after this
     * fragment's own handling.
     */
    public void setOutsideSlidingLayerListener(SlidingLayer.OnInteractListener onInteractListener) {
        outsideListener = onInteractListener;
    }

    private SlidingLayer.OnInteractListener outsideListener;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater
                .inflate(R.layout.bbs_carseries_fragment, null);
        // The overload below looks up and wires the list widgets. The lines after it fill in the
        // base class's progress and exception views and then mark setup as done.
        initView(view);
        mExceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
        mProgressBar = (LinearLayout) view.findViewById(R.id.app_progressbar);
        mExceptionButton = (ImageView) view
                .findViewById(R.id.app_exception_reload);
        mExceptionText = (ImageView) view.findViewById(R.id.app_exception_text);
        initOver = true;
        return view;
    }

    protected void initView(View view) {
        alphabet = (AlphabetListView) view
                .findViewById(R.id.bbs_carseries_brand_alphabetlistview);
        mPinnedHeaderListView = (PinnedHeaderListView) view
                .findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
        alphabet.setTextSize(10);
        mListView = (ListView) view
                .findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview);
        mSlidingLayer = (SlidingLayer) view
                .findViewById(R.id.bbs_carseries_serial_list_layout);
        mBack = (ImageView) view.findViewById(R.id.bbs_carseries_serial_back);
        mPinnedHeaderListView.setPinnedHeaderView(LayoutInflater.from(activity)
                .inflate(R.layout.bbs_pinneredheaderlistview_head_new,
                        mPinnedHeaderListView, false));
        // The sliding layer gets the helper's width, full height and right alignment. The list
        // inside it is 5dp narrower and pinned to the right. For example, a 300px layer at density
        // 2 gives a 290px list.
        setRelativeLayoutParams(
                mBbsPosthelper.getCarSerialLayoutWidth(getActivity()),
                mSlidingLayer);
        setFrameLayoutParams(
                mBbsPosthelper.getCarSerialLayoutWidth(getActivity())
                        - DisplayUtils.convertDIP2PX(getActivity(), 5.0F), mListView);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSlidingLayer.closeLayer(true);
            }
        });

        // Both lists share one click listener, which checks the parent view to decide what a tap
        // means.
        mSlidingLayer.setOnInteractListener(onInteractListener);
        mListView.setOnItemClickListener(listViewItemClick);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void updateFragment() {

        // Nothing is shown until the root forum, the current forum and that forum's children are
        // all available.
        if (mRootForum != null && mCurrentForum != null && mCurrentForum.getChildren() != null) {
            // This is the model's own child list, cast rather than copied, so the clear and addAll
            // below rewrite mCurrentForum's children in place.
            mForumsA = (ArrayList<Forum>) mCurrentForum.getChildren();
            // 按主题时把二级论坛展开成一个列表，名称前加上所属一级论坛名
            if (tag.equals("按主题") && firstLoad) {
                ArrayList<Forum> forums = new ArrayList<Forum>();
                for (int i = 0; i < mForumsA.size(); i++) {
                    List<Forum> mForums = mForumsA.get(i).getChildren();
                    if (mForums != null) {
                        for (int j = 0; j < mForums.size(); j++) {
                            // Each flattened entry copies only pid and a combined pname, such as
                            // "ParentName ChildName", and has no children. Tapping it therefore
                            // always returns a result instead of opening the layer.
                            Forum forum = new Forum();
                            forum.setPid(mForums.get(j).getPid());
                            forum.setPname(mForumsA.get(i).getName() + " " + mForums.get(j).getName());
                            forums.add(forum);
                        }
                    }
                }
                firstLoad = false;
                mForumsA.clear();
                mForumsA.addAll(forums);
            }
            setDisplayData();
        }
    }

    /**
     * When a scroll starts or stops, an open layer is closed. On each scroll step the pinned
     * header is repositioned for the first visible row.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
                mSlidingLayer.closeLayer(true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (view instanceof PinnedHeaderListView) {

                ((PinnedHeaderListView) view)
                        .configureHeaderView(firstVisibleItem);
            }
        }

    };

    /**
     * Fills the right-hand list with the tapped forum first, then its children. A forum with 3
     * children gives 4 rows, and row 0 lets the user pick the parent itself. With no children, the
     * list's adapter is left as it was.
     */
    protected void loadData(Forum forum) {
        mForumsB.clear();
        List<Forum> children = forum.getChildren();
        mForumsB.add(forum);
        if (children != null && children.size() > 0) {

            mForumsB.addAll(children);
            mForumListViewAdapter = new BbsForumListViewAdapter(activity,
                    mForumsB);
            mListView.setAdapter(mForumListViewAdapter);
        }
    }

    protected void setDisplayData() {
        if (mForumsA != null && !mForumsA.isEmpty()) {
            // A new adapter is built on every call. The alphabet index is attached only for tags
            // other than "按主题", and its letters come from the first word of each pname.
            mPhListViewAdapter = new BbsPHListViewAdapter(activity, mForumsA, tag);

            if (!tag.equals("按主题")) {
                alphabetList = getAlphatbetList(mForumsA);
                alphabet.setAdapter(mPinnedHeaderListView, mPhListViewAdapter, listener, alphabetList);
            }

            mPinnedHeaderListView.setOnScrollListener(scrollListener);
            // The adapter gets the list's header count so it can translate list positions into
            // data positions.
            mPhListViewAdapter.setHeaderCount(mPinnedHeaderListView
                    .getHeaderViewsCount());
            mPinnedHeaderListView.setAdapter(mPhListViewAdapter);
            mPinnedHeaderListView.setOnItemClickListener(listViewItemClick);
        }

    }

    private AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // getItemAtPosition resolves the item through the list's own adapter, so header rows
            // are accounted for.
            Forum forum = (Forum) parent.getItemAtPosition(position);
            // Only left-list rows that have children toggle the layer. Right-list rows and
            // childless rows both take the result path below.
            if (parent == mPinnedHeaderListView && forum.getChildren() != null
                    && forum.getChildren().size() > 0) {
                currentPosition = position;
                // Tapping the same row while the layer is open closes it and clears the highlight.
                // Any other tap opens the layer and loads that forum. For example, tap 3 opens,
                // tap 3 again closes, and tapping 5 while open reloads the layer with forum 5.
                if (mSlidingLayer.isOpened()
                        && currentPosition == lastPosition) {
                    mPhListViewAdapter.setSelectItemPosition(-1)
                            .notifyDataSetChanged();
                    mSlidingLayer.closeLayer(true);

                } else {
                    mSlidingLayer.openLayer(true);
                    loadData(forum);
                    mPhListViewAdapter.setSelectItemPosition(position)
                            .notifyDataSetChanged();
                }
                lastPosition = currentPosition;

            } else {
                getActivity().getIntent().putExtra("id", forum.getPid());
                getActivity().getIntent().putExtra("name",
                        forum.getName() != null ? forum.getName() : forum.getPname());
                getActivity().setResult(1, getActivity().getIntent());
                getActivity().onBackPressed();
            }

        }
    };

    private AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {
        @Override
        public int getPosition(String sectionLetter) {
            // Maps a section letter tapped on the alphabet index to a row position through the
            // adapter.
            return mPhListViewAdapter.getPositionbySection(sectionLetter);
        }
    };

    /**
     * The view is sized to the given width and full height, aligned to the parent's right edge and
     * to the top of the car_brand_alphabetlistview sibling.
     */
    public static void setRelativeLayoutParams(int width, View view) {

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                width, RelativeLayout.LayoutParams.MATCH_PARENT);

        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
        view.setLayoutParams(param);

    }

    /**
     * A null view is ignored. Otherwise the view gets the given width, full height and right
     * gravity inside a FrameLayout.
     */
    public static void setFrameLayoutParams(int width, View view) {

        if (view != null) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.RIGHT;

            view.setLayoutParams(param);
        }

    }

    /**
     * Collects the first space-separated word of each pname, without duplicates and in first-seen
     * order. For example, "A Audi", "A Alfa", "B BMW" give [A, B]. If any entry throws, the scan
     * stops and returns the letters gathered so far.
     */
    private ArrayList<String> getAlphatbetList(ArrayList<Forum> mForumsA) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < mForumsA.size(); i++) {
                String temp = mForumsA.get(i).getPname().split(" ")[0];
                if (!list.contains(temp)) {
                    list.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Asks the layer to close with animation, then reports whether it still says it is open.
     */
    private MainTabActivity.OnBackListener onBackListener = new MainTabActivity.OnBackListener() {
        @Override
        public boolean onBack() {
            if (mSlidingLayer != null) {
                mSlidingLayer.closeLayer(true);
            }
            return mSlidingLayer.isOpened();
        }
    };

    private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {

        @Override
        public void onOpened() {
        }

        @Override
        public void onOpen() {
            // While the layer opens, the parent BBSHomeFragment's pager is told to stop sliding.
            if (getParentFragment() instanceof BBSHomeFragment) {
                ((BBSHomeFragment) getParentFragment()).setViewPagerSlide(false);
            }
            if (outsideListener != null) {
                outsideListener.onOpen();
            }
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onClose() {
            // Closing clears the left-list highlight so no row stays selected.
            mPhListViewAdapter.setSelectItemPosition(-1).notifyDataSetChanged();
            if (outsideListener != null) {
                outsideListener.onClose();
            }
        }
    };
}
