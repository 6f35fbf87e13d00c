/*
 * Lets the user mark a forum post as featured. On creation it reads the post and forum ids from
 * the intent extras, then fetches the feature types and classifications and shows each list in its
 * own grid. Tapping a cell stores its position and highlights it. The confirm button builds a JSON
 * body from the selected entries, the typed reason and the ids, and posts it through
 * responseHandler. That handler shows the server's description and closes the screen when the
 * parsed status is 0.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CreamType;
import cn.com.galtero.android.browser.model.ReturnInfo;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsGridViewAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.net.SocketException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsCreamSetActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener
{
	private EditText etCause;
	private GridView gvPostType;
	private GridView gvClassifys;
	private ScrollView sView;
	private LinearLayout mProgressBar;
	private CustomExceptionView mExceptionView;
	private TextView tvTitle;

	private String sessionId;
	private String postId;
	private String forumId;

	/**
	 * Selected position in each grid. Both start at 0, so the first entry of each list is sent if
	 * the user taps nothing.
	 */
	private int postTypeSelect = 0;
	private int classifysSelect = 0;
	
	private BbsGridViewAdapter postTypeAdapter;
	private BbsGridViewAdapter classifysAdapter;
	private Map<String,List<CreamType>> mapType;
	
	/**
	 * Handles the reply to the confirm request. doInBackground returns null, so onResponse ignores
	 * content and parses the raw body itself.
	 */
	private GalteRoHttpCallBack responseHandler=new GalteRoHttpCallBack(BbsCreamSetActivity.this)
	{
		@Override
		public void onFailure(int statusCode,Exception exp)
		{
		    super.onFailure(statusCode, exp);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse resp)
		{
			return null;
		}
		
		public void onResponse(Object content,HttpManager.PCResponse resp)
		{
			ReturnInfo mInfo=null;
			// Shown when the body is not valid JSON or parsing yields no ReturnInfo.
			String msg="返回数据出错";
			try
			{
				mInfo=BbsService.parsePickInfo(new JSONObject(resp.getResponse()));
			} 	
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			if(mInfo!=null)
			{
				msg=mInfo.getDesc();
			}
			Toast.makeText(BbsCreamSetActivity.this, msg, Toast.LENGTH_SHORT).show();
			
			// Only status 0 closes the screen. Any other status, or an unparsable body, keeps it
			// open so the user can submit again.
			if(mInfo != null && mInfo.getStatus() == 0)
			{
				BbsCreamSetActivity.this.finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_post_cream_set_layout);
		// Keeps the keyboard hidden when the screen opens, even though the reason field is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle mBundle=getIntent().getExtras();
		sessionId=AccountUtils.getLoginAccount(BbsCreamSetActivity.this).getSessionId();
		// Without extras, postId and forumId stay null. JSONObject.put with a null value removes
		// the key, so tids and fid would then be absent from the request.
		if(mBundle!=null)
		{
			postId=mBundle.getString("postId");
			forumId=mBundle.getString("forumId");
		}
		initView();
		initData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Mofang.onResume(this, "论坛-加精类型选择页");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Mofang.onPause(this);
	}

	private void initView()
	{
		sView = (ScrollView) findViewById(R.id.bbs_scroll);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		gvPostType = (GridView) findViewById(R.id.bbs_gv_type);
		gvClassifys = (GridView) findViewById(R.id.bbs_gv_classifys);
		etCause = (EditText) findViewById(R.id.et_cause);

		gvPostType.setOnItemClickListener(this);
		gvClassifys.setOnItemClickListener(this);
		etCause.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Stops the scroll view from intercepting touches while the reason field is
				// touched, so the field can scroll its own text. Returning false still lets the
				// EditText handle the event.
				sView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mExceptionView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Retries only when no load is running. initData shows the progress bar, and the
				// failure path and a parsed response set it back to INVISIBLE.
				if(mProgressBar.getVisibility() == View.INVISIBLE) 
				{
		        	initData();  
		        } 
			}
		});
		findViewById(R.id.app_top_banner_left_text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CreamType type = null;
				CreamType classify = null;
				JSONObject jsonObject = new JSONObject();
				// postTypeAdapter is set only after the options load, so taps before then do
				// nothing. classifysAdapter is assigned in the same step and is not checked
				// separately.
				if(postTypeAdapter != null)
				{
					if(postTypeAdapter.getItem(postTypeSelect) != null)
					{
						type = (CreamType) postTypeAdapter.getItem(postTypeSelect);
					}
					if(classifysAdapter.getItem(classifysSelect) != null)
					{
						classify = (CreamType) classifysAdapter.getItem(classifysSelect);
					}
					try {
						jsonObject.put("tids",postId);
						if(type != null)
						{
							jsonObject.put("type",type.getValue());
						}
						jsonObject.put("target", "1");
						if(classify != null)
						{
							jsonObject.put("pickClassify",classify.getValue());
						}
						jsonObject.put("reason",etCause.getText().toString());
						jsonObject.put("fid", forumId);
						jsonObject.put("sendmsg", "true");	
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					// Sent even if building the JSON threw, with whichever fields were put before
					// the exception.
					GalteRoHttpUtils.addBBSCream(BbsCreamSetActivity.this, jsonObject.toString(), responseHandler);
				}
			}
		});
	}

	private void initData()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		// doInBackground parses the body into the response field. onResponse fills the grids only
		// if that parse succeeded and the HTTP code is 200.
		GalteRoHttpUtils.getString(BbsCreamSetActivity.this, HttpURLs.BBS_GET_CREAM, new GalteRoHttpCallBack(BbsCreamSetActivity.this)
		{
			JSONObject response;
			@Override
			public void onFailure(int statusCode,Exception exp)
			{
				super.onFailure(statusCode, exp);
				mProgressBar.setVisibility(View.INVISIBLE);
				if (exp instanceof SocketException)
				{
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				}
				else
				{
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				}
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse resp)
			{
				try
				{
					response = new JSONObject(resp.getResponse());
				} catch (JSONException e)
				{
					e.printStackTrace();
					// Passes the parse error to the base callback's failure handling. The response
					// field stays null, so onResponse leaves the grids untouched.
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object content, HttpManager.PCResponse resp)
			{
				if(response != null)
				{
					mProgressBar.setVisibility(View.INVISIBLE);
					if(resp.getCode() == 200)
					{
						mapType = BbsService.parseCreamJson(response);
						// These keys must match the ones BbsService.parseCreamJson puts into the
						// map. A missing key gives a null list to the adapter.
						List<CreamType> postTypeList = mapType.get("pickConfigArray");//加精类型
						List<CreamType> classifysList = mapType.get("pickClassifysArray");//加精分类
						postTypeAdapter = new BbsGridViewAdapter(BbsCreamSetActivity.this,postTypeList);
						classifysAdapter = new BbsGridViewAdapter(BbsCreamSetActivity.this,classifysList);
						gvPostType.setAdapter(postTypeAdapter);
						gvClassifys.setAdapter(classifysAdapter);
						// Hides any error view left from an earlier failed load, as after a retry.
						mExceptionView.setEnableVisibile(false, CustomExceptionView.EXP.REQ_EXCEP);
					}
				}
			}
		});
	}

	/**
	 * A single listener serves both grids and tells them apart by the parent AdapterView. The
	 * stored position is what the confirm button later reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent == gvPostType)
		{
			postTypeSelect = position;
			postTypeAdapter.changeItemSelect(position);
			postTypeAdapter.notifyDataSetChanged();
		} 
		else if(parent == gvClassifys)
		{
			classifysSelect = position;
			classifysAdapter.changeItemSelect(position);
			classifysAdapter.notifyDataSetChanged();
		}
	}
}
