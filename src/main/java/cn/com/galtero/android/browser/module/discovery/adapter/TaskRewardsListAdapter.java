/*
 * Shows task reward rows of two kinds: section headers, chosen where an entry's display type is 0,
 * and task rows with icon, name, coin amount and a status cell. The status cell shows progress, a
 * claim button, or the claimed state, depending on each entry's completion and received flags.
 * Pressing the claim button posts the task id to the reward URL; on a success status the callback
 * restyles the pressed view and sets the entry's received flag so later rebinds show it claimed.
 */
package cn.com.galtero.android.browser.module.discovery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.TaskRewardsInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRewardsListAdapter extends BaseAdapter {

	private static final String TAG = TaskRewardsListAdapter.class.getSimpleName();
	
	private Context context;
	// 加载的数据集
	private List<TaskRewardsInfo> data;
	
	private ImageLoaderConfig imageLoaderConfig;
	
	/**
	 * View type ids returned by getItemViewType; they must stay between 0 and getViewTypeCount() -
	 * 1, as the list view requires.
	 */
	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	
	public TaskRewardsListAdapter(Context context, List<TaskRewardsInfo> data) {
		this.data = data;
		this.context = context;
		imageLoaderConfig = new ImageLoaderConfig.Builder()
				.setImageDefault(R.drawable.ic_task_reword_default).build();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? 0 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Reads data without a null check, so this is only valid for positions below getCount.
		return data.get(position).getDisplayType() == 0 ? TYPE_0 : TYPE_1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Header rows are inflated fresh on every call and get no tag.
		if (type == TYPE_0) {
			// section header row
			convertView = LayoutInflater.from(context).inflate(R.layout.discovery_task_rewards_list_item2, null);
			TextView tv = (TextView) convertView.findViewById(R.id.task_rewards_title);
			// A header at position 0 gets the first label; a header at any other position gets the
			// second, e.g. a header at position 6 shows the second label.
			tv.setText(position == 0 ? "普通任务" : "新手任务");
			convertView.setClickable(false);
		} else {
			ViewHolder holder;
			// A view without a tag is not a task row, so a new one is inflated.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.discovery_task_rewards_list_item, null);
				holder.head = (RecyclingImageView) convertView.findViewById(R.id.task_rewards_head);
				holder.taskName = (TextView) convertView.findViewById(R.id.task_rewards_name);
				holder.goldNum = (TextView) convertView.findViewById(R.id.task_rewards_coins);
				holder.taskStatus = (TextView) convertView.findViewById(R.id.task_rewards_status);
				convertView.setTag(holder);
			}
			
			final TaskRewardsInfo info = data.get(position);
			
			if (info != null) {
				ImageLoader.load(info.getTaskIcon(), holder.head, imageLoaderConfig, null);
				holder.taskName.setText(info.getTaskName());
				holder.goldNum.setText("+" + info.getGoldNum());
				
				// 如果任务没有完成
				if (info.getTasksStatus() == 0) {
					// 如果是每日任务
					if (info.getMissoinType() == 0) {
						// A limit of 0 or 1 shows a plain unfinished label; a larger limit shows
						// progress, e.g. current count 2 with limit 5 shows "2/5".
						if (info.getLimitDaily() == 0 || info.getLimitDaily() == 1) {
							holder.taskStatus.setText("未完成");
						} else {
							holder.taskStatus.setText(info.getCurrentCount() + "/" + info.getLimitDaily());
						}
					} else if (info.getMissoinType() == 1) { // 永久任务
						if (info.getLimitPermanantly() == 0 || info.getLimitPermanantly() == 1) {
							holder.taskStatus.setText("未完成");
						} else {
							holder.taskStatus.setText(info.getCurrentCount() + "/" + info.getLimitPermanantly());
						}
					}
					// Background, color and listener are reset in each branch because the status
					// cell may come from a row that held a claim button.
					holder.taskStatus.setBackgroundDrawable(null);
					holder.taskStatus.setTextColor(context.getResources().getColor(R.color.txt_gray1));
					holder.taskStatus.setOnClickListener(null);
				} else {
					if (info.getReceived() == 0) {
						holder.taskStatus.setText("领取奖励");
						holder.taskStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.task_reward_status_bg));
						holder.taskStatus.setTextColor(Color.rgb(194, 123, 0));
						// The listener captures info and position of this bind; a new listener is
						// made on every bind of a completed, unclaimed task.
						holder.taskStatus.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(final View v) {
								AccountUtils.getLoginAccount(context).getSessionId();
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("taskId", String.valueOf(info.getTaskId()));
								GalteRoHttpUtils.post(context, HttpURLs.URL_GET_MISSION_REWARD, null, params, new GalteRoHttpCallBack(context) {
									// Filled by doInBackground and read by onResponse; it stays
									// null when parsing fails, which makes onResponse return
									// without feedback.
									JSONObject response;
									
									@Override
									public void onFailure(int i, Exception e) {
										super.onFailure(i, e);
										ToastUtils.show(context, "领取失败，请检查网络");
									}
									
									@Override
									public Object doInBackground(HttpManager.PCResponse pcResponse) {
										try {
											response = new JSONObject(pcResponse.getResponse());
										} catch (JSONException e) {
											e.printStackTrace();
											// Parse errors are passed on to onReceiveFailure of
											// the base callback.
											onReceiveFailure(e);
										}
										return null;
									}
									
									@Override
									public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
										if (response == null) {
											return;
										}
										
										// A missing status reads as 0 through optInt, which is
										// treated as success; any non-zero status shows the
										// server's desc text.
										int status = response.optInt("status");
										String desc = response.optString("desc");
										if (status != 0) {
											ToastUtils.show(context, desc);
										} else {
											ToastUtils.showInCenter(context, R.drawable.send_success, "领取成功");
											// v is the status view that was clicked, so the update
											// goes to it directly rather than through
											// notifyDataSetChanged.
											TextView tv = (TextView) v;
											tv.setText("已领取");
											tv.setBackgroundDrawable(null);
											tv.setTextColor(context.getResources().getColor(R.color.txt_gray1));
											// Marking the entry received makes the next bind of
											// this position take the claimed branch.
											data.get(position).setReceived(1);
											v.setClickable(false);
										}
									}
								});
							}
						});
					} else {
						holder.taskStatus.setText("已领取");
						holder.taskStatus.setBackgroundDrawable(null);
						holder.taskStatus.setTextColor(context.getResources().getColor(R.color.txt_gray1));
						holder.taskStatus.setOnClickListener(null);
					}
				}
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		RecyclingImageView head;
		TextView taskName;
		TextView goldNum;
		TextView taskStatus;
	}
}
