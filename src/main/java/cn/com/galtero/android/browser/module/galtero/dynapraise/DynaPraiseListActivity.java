/*
 * Shows the users who praised one dynamic post, identified by the "dynaId" and "type" intent
 * extras, paging through them 20 at a time. onCreate registers this activity on the event bus,
 * builds the views, then calls loadData, whose callback passes the parsed JSON to refreshUI;
 * refreshUI replaces the shared list on page 1 and appends to it on later pages. Follow buttons in
 * the adapter call attentionChange, which leads to setFocus and then refreshListView, where the
 * bean's flag is flipped in place. Follow-change and permission events from the bus reload page 1
 * through onRefresh, and onDestroy unregisters from the bus.
 */
package cn.com.galtero.android.browser.module.galtero.dynapraise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.FavourPerson;
import cn.com.galtero.android.browser.model.event.AddOrCancelFollowEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.parser.FavourPersonListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynaPraiseListActivity  extends BaseMultiImgActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshListView.PullAndRefreshListViewListener,DynaPraiseListAdapter.AddOrCancelAttentionClickListener
{
	private static final String TAG=DynaPraiseListActivity.class.getSimpleName();
	
	private ImageView leftIv=null;//返回按钮
	private TextView textviewTitle=null;//头部标题
	private LinearLayout progressbar=null;//加载
	private CustomExceptionView mExceptionView=null;//异常视图
	private RelativeLayout dataLayout=null;//数据布局
	private PullToRefreshListView listview=null;//下拉刷新的listView
	private DynaPraiseListAdapter adapter;//适配器
	
	private String userId="";//用户id
	private List<FavourPerson> list=new ArrayList<FavourPerson>();//存放数据的集合
	/**
	 * Stays true until the first non-empty page arrives; while true, each load shows the progress
	 * bar and a failure shows the full-screen exception view, and afterwards failures only stop
	 * the list indicators.
	 */
	private boolean IsShowProgressbarAndExceptionView=true;//首次加载是否显示状态视图
	/**
	 * Set by onLoadMore and cleared by onRefresh; onFailure reads it to undo the page increment
	 * made by onLoadMore.
	 */
	private boolean IsLoadingMore=false;//是否点击了加载更多
	private int totalSize=0;//数据总条数
	/**
	 * Overwritten after every response with the page the parser reports, so the server's value
	 * wins over the one requested.
	 */
	private int pageNo=1;//加载页数
	private int pageSize=20;//每页加载条数
	private FavourPersonListParser parser=null;//获取点赞人列表对象

	private long dynaId=0;//动态id
	private int type=0;//动态类型
	 
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		// Must be balanced by the unregister in onDestroy, or the bus keeps delivering events to a
		// destroyed activity.
		BusProvider.getEventBusInstance().register(this);
		setContentView(R.layout.activity_dyna_praise_list);
		Intent intent=getIntent();
		if(intent!=null)
		{
			// Both extras fall back to 0 when absent and are sent unchecked in every request.
			dynaId=intent.getLongExtra("dynaId", 0);
			type=intent.getIntExtra("type", 0);
		}
		// initView must run before initData because loadData immediately touches progressbar and
		// mExceptionView.
		initView();
        initData();
        setListener();
	}
	
	
	 /**
     * 初始化View
     */
    private void initView() 
    {
    	leftIv=(ImageView)findViewById(R.id.top_banner_left_iv);
    	leftIv.setVisibility(View.VISIBLE);
    	textviewTitle=(TextView)findViewById(R.id.top_banner_center_title);
        textviewTitle.setText(R.string.praise_clubfriend_txt);
        progressbar=(LinearLayout)findViewById(R.id.app_progressbar);
        mExceptionView=(CustomExceptionView)findViewById(R.id.exception_view);
        dataLayout=(RelativeLayout)findViewById(R.id.data_layout);
        listview=(PullToRefreshListView)findViewById(R.id.listview);
        
        // The adapter gets the same list instance that refreshUI clears and appends to.
        adapter = new DynaPraiseListAdapter(this, list);
		adapter.setAttentionClickListener(this);
		listview.setAdapter(adapter);
		listview.setTimeTag(TAG);
		// Load-more and pull-refresh stay off until refreshUI gets a response, so no paging
		// gesture runs before the first page.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
    }
    
    
    /**
     * 设置监听器
     */
    private void setListener() 
    {
    	leftIv.setOnClickListener(this);
		mExceptionView.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setPullAndRefreshListViewListener(this);
    }
    
    /**
     * 初始化数据
     */
    private void initData() 
    {
    	parser=new FavourPersonListParser();
    	loadData();
    }
    
    public void loadData()
    {
    	if(IsShowProgressbarAndExceptionView)
    	{
    		progressbar.setVisibility(View.VISIBLE);//显示加载
    		mExceptionView.setEnableVisibile(false);//隐藏异常视图
    	}
    	// doInBackground returns null; the response text is parsed in onResponse, and a
    	// JSONException is handed to onReceiveFailure.
    	GalteRoHttpUtils.getDynaPraiseList(this,type, dynaId, pageNo, pageSize, new GalteRoHttpCallBack(this)
		{
			@Override
			public void onFailure(int errorCode, Exception e)
			{
				super.onFailure(errorCode, e);
				listview.stopRefresh(true);//下拉刷新停止
				listview.stopLoadMore();//加载更多停止
				if(IsShowProgressbarAndExceptionView)
				{
					progressbar.setVisibility(View.GONE);//隐藏加载
					if(!NetworkUtils.isNetworkAvailable(getApplicationContext()))//判断网络
					{
						//一级状态视图--网络连接失败
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					}else 
					{
						//一级状态视图--请求出错
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				}
				// Example: with pageNo 1, onLoadMore raises it to 2; if that request fails it
				// drops back to 1, so the next load-more asks for page 2 again.
				if(IsLoadingMore)
					pageNo--;
			}
			
			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse)
			{
				return null;
			}
			
			@Override
			public void onResponse(Object result,
					HttpManager.PCResponse pcResponse)
			{
				try 
				{
					refreshUI(new JSONObject(pcResponse.getResponse()));
				} catch (JSONException e) 
				{
					e.printStackTrace();
					this.onReceiveFailure(e);
				}
			}
		});
    }
    
    
    /**
     * 刷新UI
     */
    public void refreshUI(JSONObject json)
    {
    	if(json!=null)
		{
    		Logs.i(TAG, json.toString());
    		listview.stopRefresh(true);
			listview.stopLoadMore();
			listview.setPullLoadEnable(true);
			progressbar.setVisibility(View.GONE);//隐藏加载
			// The shared parser is read in this order: parse first, then current page and total
			// from the same response.
			List<FavourPerson> tempList=parser.parseFavourList(json);
			pageNo=parser.getCurPage();
			// totalSize is taken from the first response that gives a non-zero total and again
			// from every page-1 response, so a refresh picks up the current total. onLoadMore
			// compares list.size() against it to decide when paging ends.
			if(totalSize==0||pageNo==1)
				totalSize=parser.getTotalSize();
			// An empty page after the first success changes nothing visible; before that it shows
			// the no-data view.
			if(tempList!=null&&tempList.size()>0)
			{
				if(pageNo==1)//刷新，或者第一次加载
				{
					// Clearing the flag here makes later failures silent apart from stopping the
					// list's indicators.
					IsShowProgressbarAndExceptionView=false;//显示加载成功标志
					list.clear();
				}
				list.addAll(tempList);
				adapter.resetData(list);//更新UI
				adapter.notifyDataSetChanged();
				listview.setPullRefreshEnable(true);
			}else 
			{
				if(IsShowProgressbarAndExceptionView)
					mExceptionView.setEnableNoDataVisibile(true, "暂无数据");//显示无数据页面
			}
		}
    }
    
    
    @Override 
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
				
			// Retrying from the exception view reuses the current pageNo and flag state.
			case R.id.exception_view:
				loadData();
				break;
	
			default:
				break;
		}
	}
    
    
    /**
     * The adapter calls this only after it has checked that the user is logged in.
     */
    @Override
	public void attentionChange(FavourPerson bean) 
	{
		if(bean!=null)
		{
			setFocus(bean);
		}
	}
    
    
    /**
	 * 加关注或者取消关注
	 * @param bean
	 */
	private void setFocus(final FavourPerson bean)
	{
		// The current isHasFocus value goes with the request; the local flag changes only after
		// the server answers with code 0 in refreshListView.
		GalteRoHttpUtils.setFocus(this,""+bean.getUserId(),bean.isHasFocus(), new GalteRoHttpCallBack(this) 
		{
			// Filled in doInBackground and read in onResponse; it stays null if parsing failed,
			// and then onResponse does nothing.
			JSONObject json;
			
			@Override 
			public void onFailure(int errorCode, Exception e) 
			{
				super.onFailure(errorCode, e);
				ToastUtils.show(getApplicationContext(), "操作失败，请重试", Toast.LENGTH_SHORT);
			}
			
			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse)
			{
				try 
				{
					json=new JSONObject(pcResponse.getResponse());
				} catch (JSONException e)
				{
					e.printStackTrace();
					this.onReceiveFailure(e);
				}
				return null;
			}
			
			@Override
			public void onResponse(Object result, HttpManager.PCResponse pcResponse) 
			{
				if(json!=null)
					refreshListView(json, bean);
			}
		});
	}
	
	private void refreshListView(JSONObject json,FavourPerson bean)
	{
		if(json!=null&&bean!=null)
		{
			// Read before the flag is changed, so it picks both the new state and the toast; for
			// example true becomes false with the "已取消关注" toast.
			boolean hasFocus=bean.isHasFocus();
			int code=json.optInt("code");
			String message=json.optString("message");
			// A non-zero code leaves the bean unchanged and shows the server's message text.
			if(code==0)
			{
				Logs.d(TAG, "加关注或者取消关    操作成功");
				if(hasFocus)
				{
					//取消关注
					bean.setHasFocus(false);
					ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "已取消关注");
				}else 
				{
					//加关注
					bean.setHasFocus(true);
					ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "关注成功");
				}
				// The bean is the same object held in the list, so redrawing is enough to show the
				// new button background.
				adapter.notifyDataSetChanged();
			}else 
			{
				ToastUtils.show(getApplicationContext(), message, Toast.LENGTH_SHORT);
			}
		}
	}
	
	
	/**
	 * 接收 修改关注状态事件
	 * @param event
	 */
	public void onEvent(AddOrCancelFollowEvent event)
	{
		Logs.d(TAG, "个人主页关注状态修改通知刷新");
		// Reloading page 1 picks up follow states changed on another screen.
		if(event!=null)
			onRefresh();
	}
	
	
	
	
	@Override
	public void onRefresh() 
	{
		IsLoadingMore=false;
		// Load-more is turned back on because an earlier onLoadMore may have turned it off at the
		// end of the list.
		listview.setPullLoadEnable(true);
		pageNo=1;//加载第一页
		loadData();
	}


	@Override
	public void onLoadMore()
	{
		IsLoadingMore=true;
		// Example: totalSize 45 with 40 rows loaded raises pageNo and loads again; at 45 rows
		// paging stops with the toast. An empty list and a totalSize of 0 also stop here.
		if (list.size() >= totalSize) 
		{
			listview.setPullLoadEnable(false);
			ToastUtils.show(getApplicationContext(), R.string.app_loadover_txt);
			return;
		}
		pageNo++;
		loadData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		try 
		{
			// Header rows shift adapter positions, so they are subtracted before indexing the data
			// list; any exception from the lookup is caught and printed.
			int index = position -listview.getHeaderViewsCount();
			if (list != null && index < list.size()) 
			{
				FavourPerson bean = list.get(index);
				Bundle bundle=new Bundle();
				String userid=""+bean.getUserId();
				if(userid!=null)
				{
					bundle.putString("userId", userid);
					IntentUtils.startActivity(this, OthersHomeActivity.class, bundle);
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 当用户权限变化时，刷新界面
	 * @param event
	 */
	public void onEvent(UserPermissionEvent event)
	{
		Logs.d(TAG, "收到用户权限变更事件");
		onRefresh();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Paired with Mofang.onPause in onPause; the string is the page label sent on resume.
		Mofang.onResume(this, "给赞的车友页");
	}


	@Override
	protected void onPause() 
	{
		super.onPause();
		Mofang.onPause(this);
	}
	
	
	@Override
	protected void onDestroy() 
	{
		// Unregistering comes before super.onDestroy so no bus event reaches the activity while it
		// is being torn down.
		BusProvider.getEventBusInstance().unregister(this);
		super.onDestroy();
	}
}
