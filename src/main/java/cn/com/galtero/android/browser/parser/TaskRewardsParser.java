/*
 * Converts a task-rewards JSON response into one flat list of TaskRewardsInfo rows for display.
 * Entries from "normalTasks" and "disposableTask" are copied field by field into rows tagged with
 * mission type 0 or 1. Each group starts with a header row built with TaskRewardsInfo(0). When
 * both arrays exist, the disposable group is appended after the normal group; otherwise whichever
 * group exists is returned, or null when neither does.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.TaskRewardsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRewardsParser {

	/**
	 * Any exception is caught and printed, such as a null root or an array element that is not an
	 * object. The method then returns whatever lists were built so far.
	 */
	public List<TaskRewardsInfo> parseTaskRewardsList(JSONObject root) {

		List<TaskRewardsInfo> aTaskRewardsInfo = null;
		List<TaskRewardsInfo> bTaskRewardsInfo = null;
		try {
			JSONArray normalTasks = root.optJSONArray("normalTasks");
			JSONArray disposableTask = root.optJSONArray("disposableTask");
			if (normalTasks != null) {
				aTaskRewardsInfo = new ArrayList<TaskRewardsInfo>();
				// Header row placed ahead of the normal tasks; the rows added in the loop use the
				// no-argument constructor and display type 1.
				TaskRewardsInfo taskType = new TaskRewardsInfo(0);
				aTaskRewardsInfo.add(taskType);
				for (int i = 0; i < normalTasks.length(); i++) {
					JSONObject js = normalTasks.optJSONObject(i);
					TaskRewardsInfo item = new TaskRewardsInfo();
					item.setMissoinType(0);
					item.setTaskType(js.optString("taskType"));
					item.setTaskId(js.optInt("taskId"));
					item.setTaskName(js.optString("taskName"));
					item.setTaskIcon(js.optString("applogo"));
					item.setGoldNum(js.optInt("gold"));
					item.setLimitDaily(js.optInt("limitDaily"));
					item.setLimitPermanantly(js.optInt("limitPermanantly"));
					item.setCurrentCount(js.optInt("current"));
					item.setTasksStatus(js.optInt("status"));
					item.setReceived(js.optInt("received"));
					JSONObject appAction = js.optJSONObject("appAction");

					if (appAction != null) {
						item.setAction(appAction.optString("action"));
						item.setTaskDetail(appAction.optString("desc"));
						item.setText(appAction.optString("text"));
					}
					item.setDisplayType(1);
					aTaskRewardsInfo.add(item);
				}
			}
			if (disposableTask != null) {
				bTaskRewardsInfo = new ArrayList<TaskRewardsInfo>();
				TaskRewardsInfo taskType = new TaskRewardsInfo(0);
				bTaskRewardsInfo.add(taskType);
				for (int i = 0; i < disposableTask.length(); i++) {
					JSONObject js = disposableTask.optJSONObject(i);

					// Unlike the opt calls, getInt throws when taskId is missing or not numeric.
					// That skips the merge at the end and makes the method return the lists as
					// they stood. Entries whose id equals 6 are left out.
					if (js.getInt("taskId") != 6) {
						TaskRewardsInfo item = new TaskRewardsInfo();
						item.setMissoinType(1);
						item.setTaskType(js.optString("taskType"));
						item.setTaskId(js.optInt("taskId"));
						item.setTaskName(js.optString("taskName"));
						item.setTaskIcon(js.optString("applogo"));
						item.setGoldNum(js.optInt("gold"));
						item.setLimitDaily(js.optInt("limitDaily"));
						item.setLimitPermanantly(js.optInt("limitPermanantly"));
						item.setCurrentCount(js.optInt("current"));
						item.setTasksStatus(js.optInt("status"));
						item.setReceived(js.optInt("received"));
						JSONObject appAction = js.optJSONObject("appAction");

						if (appAction != null) {
							item.setAction(appAction.optString("action"));
							item.setTaskDetail(appAction.optString("desc"));
							item.setText(appAction.optString("text"));
						}
						item.setDisplayType(1);
						bTaskRewardsInfo.add(item);
					}
				}
				// Example: 2 normal tasks and 3 disposable tasks, one with id 6, give header, 2
				// rows, header, 2 rows, so 6 entries in all.
				if (aTaskRewardsInfo != null)
					aTaskRewardsInfo.addAll(bTaskRewardsInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (aTaskRewardsInfo != null) {
			return aTaskRewardsInfo;
		} else {
			return bTaskRewardsInfo;
		}
	}
}
