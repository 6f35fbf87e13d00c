/*
 * Shows a fragment of BBS forum lists. The main list is a pinned-header list with an alphabet
 * index; tapping a forum that has children opens a sliding side layer listing that forum and its
 * children. updateFragment takes the children of mCurrentForum into mForumsA, builds the adapter
 * in setDisplayData, and adds extra data depending on tag. For the 按车系 tag it loads hot brands
 * into a grid header. For the 按地区 tag it locates the device and matches the result against
 * province and city forums. For the 按主题 tag it flattens two-level groups into one list. Selection
 * state is kept in currentPosition and lastPosition and cleared whenever the layer closes.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.BbsHotBands;
import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsForumListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsPHListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.adapter.HotBrandAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.main.MainTabActivity;
import cn.com.galtero.android.browser.service.PcGroupLocationService;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.LoadView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class BbsForumsFragment extends BBSBaseFragment {

	protected ListView mListView;
	
	protected PinnedHeaderListView mPinnedHeaderListView;
	
	private AlphabetListView alphabet;
	/**
	 * Forums shown in the main pinned-header list
	 */
	private ArrayList<Forum> mForumsA;
	
	/**
	 * Forum and its children shown in the sliding layer
	 */
	private ArrayList<Forum> mForumsB=new ArrayList<Forum>();
	
	protected SlidingLayer mSlidingLayer;
	
	protected BbsPHListViewAdapter mPhListViewAdapter;
	private BbsForumListViewAdapter mForumListViewAdapter;
	
	private ImageView mBack;
	private BBSPosthelper mBbsPosthelper;
	
	/**
	 * Position of the latest click on a parent forum; it starts at -1 so that it differs from
	 * lastPosition.
	 */
	protected int currentPosition = -1;
	/**
	 * Position handled by the previous parent click. The value -2 never equals a real position or
	 * the initial currentPosition, so the next click always opens the layer instead of counting as
	 * a repeat.
	 */
	protected int lastPosition = -2;
	private ArrayList<String> alphabetList;
	
	private FxdGridView hotBrandGridView;
	private HotBrandAdapter hotBrandAdapter;
	private List<BbsHotBands.BrandsEntity> bbsHotBrands = new ArrayList<BbsHotBands.BrandsEntity>();
	private TextView hotBrandTitle;
	private View headBlankSpace;
	private LinearLayout hotBrandLayout;
	private SlidingLayer.OnInteractListener outsideListener;
	private View viewLine;
	/**
	 * Static, so it outlives this instance: the 按主题 flattening in updateFragment runs only while
	 * it is still true, and it is set false once that runs.
	 */
	private static boolean firstLoad =true;
	private LinearLayout locationAreaLayout;
	private TextView locationAreaTv;
    private LoadView mLoadView;
    //province forum matching the located position
    private Forum provForum=null;
    //city forum matching the located position
    private Forum cityForum=null;
	private TextView areaTitleTv;
	
    //located city information
    private CityInfo locationCity;

    /**
     * Uses the looper of the thread that builds the fragment; message 0 is posted from the
     * location callback so the header text is updated through this handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                	if(locationCity!=null){
	                	if(!TextUtils.isEmpty(locationCity.getProvId())){
	                		String provName=locationCity.getProvName();
	                		String provId=locationCity.getProvId();
	                		String cityName=locationCity.getCityName();
		    				//find the province forum whose name is contained in the located province
		    				for (int i = 0; i < mForumsA.size(); i++) {          
		    					// provForum is reset to null on each non-match, so after the loop
		    					// it is non-null only if the loop ended at a break. For example, a
		    					// located province "Guangdong Province" matches a forum named
		    					// "Guangdong".
		    					provForum=mForumsA.get(i);
		    					String provforumName= provForum.getName().trim();
		    				  // A null provName matches nothing, so provForum ends up null and the
		    				  // fallback text is shown.
		    				  if(provName!=null&&provName.contains(provforumName)){
		    					  break;
		    				  }else{
		    					  provForum=null;  
		    				  }
		    				}
		    			    //then look for the matching city forum among its children
		    				if(provForum!=null){
			    				List<Forum>  cityforums=provForum.getChildren();
			    				if(cityforums!=null&&cityforums.size()>0){
			    					String cityforumName="";
			    					for (int k = 0; k < cityforums.size(); k++) {     
			    						 // Same reset pattern as the province loop. cityforumName
			    						 // keeps the last name checked even on a miss, but it is
			    						 // only shown when cityForum is non-null.
			    						 cityForum=cityforums.get(k);
			    						cityforumName=cityForum.getName();
				    				  if(cityName!=null&&cityName.contains(cityforumName)){
				    					  break;
				    				  }else{
				    				  	cityForum=null;  
				    				  }
									}
			    					if(cityForum!=null){
			    						locationAreaTv.setText(cityforumName);
			    					}else {
			    						locationAreaTv.setText(provName);
			    					}
			    				}else {
			    					locationAreaTv.setText(provName);
			    				}
		    				}else {
		    					locationAreaTv.setText("暂时无法定位!");
		    				}
	                	}else {
	                		locationAreaTv.setText("暂时无法定位!");
						}
                	}
            	break;
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// The helper must exist before super.onCreateView, which leads to initView, where its
    	// layout width is read.
    	mBbsPosthelper=BBSPosthelper.getInstance(activity);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The adapter exists only after setDisplayData has run, so an early resume skips the
    	// refresh.
    	if(mPhListViewAdapter!=null){
    		mPhListViewAdapter.notifyDataSetChanged();
    	}
    }

    public SlidingLayer getSlidingLayer() {
        return mSlidingLayer;
    }

    public void setOutsideSlidingLayerListener(SlidingLayer.OnInteractListener onInteractListener) {
        this.outsideListener = onInteractListener;
    }

    @Override
	protected View initView(LayoutInflater inflater) {
		View fragmentview = inflater.inflate(R.layout.bbs_carseries_fragment, null);
		// Binds the list and header views first; the exception and progress views belong to the
		// base class. initOver marks the layout as ready.
		initView(fragmentview);
        mExceptionView = (LinearLayout) fragmentview.findViewById(R.id.exceptionView);
        mProgressBar = (LinearLayout) fragmentview.findViewById(R.id.app_progressbar);
        mExceptionButton = (ImageView) fragmentview.findViewById(R.id.app_exception_reload);
        mExceptionText = (ImageView) fragmentview.findViewById(R.id.app_exception_text);
        initOver = true;
		return fragmentview;
	}
	
	protected void initView(View view) {
		alphabet = (AlphabetListView) view.findViewById(R.id.bbs_carseries_brand_alphabetlistview);
		mPinnedHeaderListView = (PinnedHeaderListView) view.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
		alphabet.setTextSize(10);
		mListView = (ListView) view.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview);
		mSlidingLayer = (SlidingLayer) view.findViewById(R.id.bbs_carseries_serial_list_layout);
		mBack = (ImageView) view.findViewById(R.id.bbs_carseries_serial_back);
		// The pinned header view is a separate inflated row that the list draws over its top while
		// scrolling.
		mPinnedHeaderListView.setPinnedHeaderView(LayoutInflater.from(activity).inflate(R.layout.bbs_pinneredheaderlistview_head_new, mPinnedHeaderListView, false));
		// The sliding layer and its inner list share one width taken from the helper; the inner
		// list is 5dp narrower and sits at the right edge.
		setRelativeLayoutParams(mBbsPosthelper.getCarSerialLayoutWidth(getActivity()),mSlidingLayer);
		setFrameLayoutParams(mBbsPosthelper.getCarSerialLayoutWidth(getActivity())-DisplayUtils.convertDIP2PX(getActivity(), 5), mListView); 
		mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSlidingLayer.closeLayer(true);
            }
        });
		mSlidingLayer.setOnInteractListener(onInteractListener);
		mListView.setOnItemClickListener(listViewItemClick);
		// Header views are added here, before setDisplayData calls setAdapter, so the header count
		// passed to the adapter includes them.
		if(tag.equals("按车系")){
			hotBrandLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hot_brand_head, null);
			hotBrandTitle = (TextView) hotBrandLayout.findViewById(R.id.hot_brand_title);
			viewLine = hotBrandLayout.findViewById(R.id.ll_view_line);
			headBlankSpace = hotBrandLayout.findViewById(R.id.hot_head_blank_space);
			hotBrandGridView = (FxdGridView) hotBrandLayout.findViewById(R.id.hot_brand_gv);
			mPinnedHeaderListView.addHeaderView(hotBrandLayout);
		}
		if(tag.equals("按地区")){
		locationAreaLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.location_area_head, null);
		locationAreaTv = (TextView) locationAreaLayout.findViewById(R.id.location_area_tv);
		  areaTitleTv = (TextView) locationAreaLayout.findViewById(R.id.area_title);
		  //swallow touches on the title so it does not act as a list item
		  areaTitleTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		locationAreaTv.setText("正在定位…");
		mPinnedHeaderListView.addHeaderView(locationAreaLayout);
		locationAreaTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Text decides the action. Both failure texts, with or without "!", start with the
			// same prefix, so either one retries location. Text still containing 正在定位 means a
			// request is pending and the click does nothing. Any other text opens the matched
			// forum, preferring the city over the province.
			String locationStr=locationAreaTv.getText().toString().trim();	
			if(locationStr.startsWith("暂时无法定位")){
				startAutoLocation();
			}else if(locationStr.contains("正在定位")){
			
			}else{
				if(cityForum!=null){
					BbsUITools.startForumActivity(activity,cityForum.getPid(),cityForum.getCarSereiesName());
				}else if(provForum!=null){
					BbsUITools.startForumActivity(activity,provForum.getPid(),provForum.getCarSereiesName());
				}
			}	
			}
			});
		}
	}
	@Override
	protected void updateFragment() {
	    // Nothing is shown until the root and current forums are set and the current forum has a
	    // child list.
	    if(mRootForum!=null&&mCurrentForum!=null&&mCurrentForum.getChildren()!=null){
	        if(tag.equals("按车系")){
	            getBbsHotBand();
	        }
			if(tag.equals("按地区")){
				if(NetworkUtils.isNetworkAvailable(getActivity())){
					startAutoLocation();
				}else {
					// locationAreaTv exists only when initView built the 按地区 header, which matches
					// this tag check.
					locationAreaTv.setText("暂时无法定位");
				}
			}
	    	// mForumsA is the current forum's own child list, so the clear and addAll below
	    	// rewrite that list in place.
	    	mForumsA = (ArrayList<Forum>) mCurrentForum.getChildren();
	    	if(tag.equals("按主题")&&firstLoad){
	    		ArrayList<Forum> forums = new ArrayList<Forum>();
		    	//flatten the theme groups into one list named "group child"
		    	for (int i = 0; i < mForumsA.size(); i++) {
		    		List<Forum> mForums=mForumsA.get(i).getChildren();
		    		if (mForums != null){
		    			for (int j = 0; j < mForums.size(); j++) {
		    				Forum forum = new Forum();
		    				forum.setPid(mForums.get(j).getPid());
		    				// Each flattened entry is named "group child", for example group "X"
		    				// with child "Y" becomes "X Y". It carries only the child's pid, so it
		    				// has no children and opens the forum directly when tapped.
		    				forum.setPname(mForumsA.get(i).getName()+" "+mForums.get(j).getName());
		    				forums.add(forum);
		    			}
		    		}
		    	}
		    	firstLoad=false;
		    	mForumsA.clear();
		    	mForumsA.addAll(forums);
	    	}
	    	setDisplayData();
	    }
	}

	private void startAutoLocation() {
		// A non-null result is copied into locationCity and the matching is handed to the handler;
		// a null result sets the failure text straight away.
		PcGroupLocationService.startLocationLoc(getActivity(), new PcGroupLocationService.LocationSuccessListener() {
			@Override
			public void onLocationResult(LocationResult result) {
				if(result!=null){
					locationCity=new CityInfo();
					locationCity.setCityId(result.getCityId());
					locationCity.setCityName(result.getCity());
					locationCity.setProvId(result.getProvinceId());
					locationCity.setProvName(result.getProvince());
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					locationAreaTv.setText("暂时无法定位!");
				}
			}
		});
	}

	private void getBbsHotBand(){
		// The callback's bbsHotBand field holds the parsed response. The grid header is shown only
		// for a non-empty brand list; a failure hides the title, line and grid, and a parse that
		// returns null also hides the blank space.
		GalteRoHttpUtils.getBbsHotBand(getActivity(), new GalteRoHttpCallBack(this){
			BbsHotBands bbsHotBand ;
			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				hotBrandTitle.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				hotBrandGridView.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
				bbsHotBand = JsonUtils.fromJson(pcResponse.getResponse(), BbsHotBands.class);
				if(null == bbsHotBand){
					headBlankSpace.setVisibility(View.GONE);
					hotBrandTitle.setVisibility(View.GONE);
					viewLine.setVisibility(View.GONE);
					hotBrandGridView.setVisibility(View.GONE);
				}else{
					final List<BbsHotBands.BrandsEntity> entityList = bbsHotBand.getHotBandlist();
					if(entityList.size() > 0){
						hotBrandTitle.setVisibility(View.VISIBLE);
						headBlankSpace.setVisibility(View.VISIBLE);
						viewLine.setVisibility(View.VISIBLE);
						hotBrandGridView.setVisibility(View.VISIBLE);
						bbsHotBrands.clear();
						bbsHotBrands.addAll(entityList);
						// A new adapter is set each time, over bbsHotBrands, which was refilled
						// just before.
						hotBrandAdapter = new HotBrandAdapter(getActivity(), bbsHotBrands);
						hotBrandGridView.setAdapter(hotBrandAdapter);
						hotBrandGridView.setOnItemClickListener(hotBrandGridViewItemClick);
					}else{
						hotBrandTitle.setVisibility(View.GONE);
						headBlankSpace.setVisibility(View.GONE);
						viewLine.setVisibility(View.GONE);
						hotBrandGridView.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	/**
	 * Opens the sliding layer with the forum matching the clicked hot brand
	 */
	private AdapterView.OnItemClickListener hotBrandGridViewItemClick = 
			new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Mofang.onEvent(getActivity(), "recommend_forum", "论坛推荐_热门品牌");
			// A brand matches a forum only if both its id (as a string) equals the forum pid and
			// its name equals the forum name; the first match is used and the search stops there.
			final String hotId = String.valueOf(bbsHotBrands.get(position).getId());
			final String hotName = bbsHotBrands.get(position).getName();
			int i=0;
			while(i<mForumsA.size()){
				final Forum forum = mForumsA.get(i);
				if(hotId.equals(forum.getPid())&&hotName.equals(forum.getName())){
					// With the layer closed it is opened and the global open flag is set. With it
					// already open, the selection is cleared and lastPosition is reset, so a later
					// tap on the previously selected row opens the layer instead of closing it.
					if(!(mSlidingLayer.isOpened())){
						mSlidingLayer.openLayer(true);
						Env.carSerialLayerOpend = true;
				    	loadData(forum);
					}else{
						lastPosition = -2;
			    		mPhListViewAdapter.setSelectItemPosition(-1).notifyDataSetChanged();
			    		loadData(forum);
					}
					break;
				}else{
					i++;
				}
			}
		}
	};

	/**
     * Forums with children toggle the sliding layer; others open the forum
     */
    private AdapterView.OnItemClickListener listViewItemClick = 
    		new AdapterView.OnItemClickListener() {
    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition counts header views, so a header row can return null and is
			// ignored.
			Forum forum = (Forum) parent.getItemAtPosition(position);
			if(forum==null){
				return;
			}
			// Only rows of the main list that have children use the layer. Child rows in the
			// layer, and childless forums, open the forum screen.
			if(parent == mPinnedHeaderListView&&forum.getChildren()!=null&&forum.getChildren().size()>0){
				currentPosition = position;
				// A second tap on the same row while the layer is open closes it and clears the
				// highlight.
				if(mSlidingLayer.isOpened()&&currentPosition==lastPosition){
					mPhListViewAdapter.setSelectItemPosition(-1).notifyDataSetChanged();
					mSlidingLayer.closeLayer(true);
				}else{
					mSlidingLayer.openLayer(true);
			    	loadData(forum);
			    	// For 按车系 and 按地区 a header view sits above the data, so the adapter index is
			    	// one less than the list position. For example, list position 3 highlights
			    	// adapter row 2.
			    	if((tag.equals("按车系")||tag.equals("按地区"))&&position>0)
			    		mPhListViewAdapter.setSelectItemPosition(position-1).notifyDataSetChanged();
			    	else
					mPhListViewAdapter.setSelectItemPosition(position).notifyDataSetChanged();
				}
				// Recorded in both branches, so after a closing tap the next tap on that same row
				// reopens the layer.
				lastPosition = currentPosition;
			}else{
				BbsUITools.startForumActivity(activity,forum.getPid(),forum.getCarSereiesName());
			}
		}
    	
    };
    
    /**
     * Fills the sliding layer list with the forum and its children
     * @param forum
     */
	protected void loadData(Forum forum) {
		// The layer list always begins with the parent forum itself, followed by its children. The
		// adapter is rebuilt only when there are children.
		mForumsB.clear();
		List<Forum> children = forum.getChildren();
		mForumsB.add(forum);
		if(children!=null&&children.size()>0){
    		mForumsB.addAll(children);
    		mForumListViewAdapter = new BbsForumListViewAdapter(activity,mForumsB);
    		mListView.setAdapter(mForumListViewAdapter);
    	}
    }
	
	protected void setDisplayData() {
    	if(mForumsA!=null&&!mForumsA.isEmpty()){
    		// Built only for a non-empty list. The alphabet index is skipped for 按主题, whose names
    		// are "group child" pairs rather than lettered sections.
    		mPhListViewAdapter = new BbsPHListViewAdapter(activity,mForumsA, tag);
    		if(!tag.equals("按主题")){
    			alphabetList = getAlphatbetList(mForumsA);
    			alphabet.setAdapter(mPinnedHeaderListView, mPhListViewAdapter, listener, alphabetList); 
    		}
    		mPinnedHeaderListView.setOnScrollListener(scrollListener);
    		// The adapter is told how many header views precede its rows, so its positions line up
    		// with the list's positions.
    		mPhListViewAdapter.setHeaderCount(mPinnedHeaderListView.getHeaderViewsCount());
    		mPinnedHeaderListView.setAdapter(mPhListViewAdapter);
    		mPinnedHeaderListView.setOnItemClickListener(listViewItemClick);
    	}
    }
    
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any change of scroll state closes an open layer, so the layer never stays open over
			// rows that have scrolled out of place.
			if (mSlidingLayer!=null&&mSlidingLayer.isOpened()){
	            mSlidingLayer.closeLayer(true);
	        }
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// Moves or swaps the pinned section header to match the first visible row.
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
			}
		}
	};
	
	private AlphabetListView.AlphabetPositionListener listener = new AlphabetListView.AlphabetPositionListener() {
		@Override
		public int getPosition(String s) {
			// Maps a tapped index letter to a list position through the adapter's sections.
			return mPhListViewAdapter.getPositionbySection(s);
		}
	};
	
    public static void setRelativeLayoutParams(int width,View view){
    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.MATCH_PARENT);
    	// Pins the view to the right edge of its RelativeLayout parent with its top aligned to
    	// car_brand_alphabetlistview; the height fills the parent.
    	param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	param.addRule(RelativeLayout.ALIGN_TOP, R.id.car_brand_alphabetlistview);
    	view.setLayoutParams(param);
	}
    
    public static void setFrameLayoutParams(int width,View view){
    	// Does nothing for a null view. Gravity RIGHT keeps the narrowed list flush with the
    	// layer's right edge.
    	if(view != null){
    		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.MATCH_PARENT);
        	param.gravity = Gravity.RIGHT;
    		view.setLayoutParams(param);			
		}
	}
    
    private ArrayList<String> getAlphatbetList(ArrayList<Forum> mForumsA){
    	ArrayList<String> list = new ArrayList<String>();
    	if(tag.equals("按车系")||tag.equals("按地区")){
    		// "#" comes first for the two tags that show a header view, so the index has an entry
    		// for the top of the list.
    		list.add("#");
    	}
    	try{
    		for (int i = 0; i < mForumsA.size(); i++) {
        		// Section key is the text before the first space of pname, for example "A Audi"
        		// gives "A". Duplicates are skipped, so the letters keep the order in which they
        		// first appear. An exception stops the scan and returns the keys collected so far.
        		String temp = mForumsA.get(i).getPname().split(" ")[0];
        		if(!list.contains(temp)){
        			list.add(temp);
        		}
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	return list;
    }

    private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {
        @Override
        public void onOpen() {
        	// While the layer is open the parent pager's swiping is turned off when the parent is
        	// a BBSHomeFragment; the outside listener is told as well.
        	if(getParentFragment() instanceof BBSHomeFragment){
        		((BBSHomeFragment)getParentFragment()).setViewPagerSlide(false);
        	}
            if(outsideListener != null){
                outsideListener.onOpen();
            }
        }

        @Override
        public void onClose() {
            // Closing always clears the row highlight, whichever action closed the layer.
            mPhListViewAdapter.setSelectItemPosition(-1).notifyDataSetChanged();
            if(outsideListener != null){
                outsideListener.onClose();
            }
        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onClosed() {

        }
    };
    
    private MainTabActivity.OnBackListener onBackListener = new MainTabActivity.OnBackListener() {
        @Override
        public boolean onBack() {
            if (BbsForumsFragment.this.mSlidingLayer != null){
                BbsForumsFragment.this.mSlidingLayer.closeLayer(true);
            }
            // Asks the layer to close, then returns whether it still reports itself as open.
            return BbsForumsFragment.this.mSlidingLayer.isOpened();
        }
    };


}
