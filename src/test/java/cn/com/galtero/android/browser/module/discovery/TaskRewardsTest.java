/*
 * Checks the task rewards screen reached from Discover. open() logs in, registers the canned task
 * list, follows the Discover entry, builds the started screen and waits for its rows. The list's
 * rows, by position, are the daily header, task 8, task 12, the one-off header and task 10. The
 * tests claim task 8's coins, open task 12's dialog and its action, open the gold mall, and check
 * a refused claim and an already claimed one-off task. Each row is rebuilt through the adapter to
 * read its status text as it stands.
 */
package cn.com.galtero.android.browser.module.discovery;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.activity.ClubWebViewActivity;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Discover ▸ 任务奖励 lists the daily and one-off tasks, claims the coins of a finished task, opens
 * what a task asks for, and the gold mall.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class TaskRewardsTest {

	/**
	 * Task 8 is finished (current 3 of limitDaily 3, status 1) and not yet received, so it can be
	 * claimed. Task 12 has not started and carries an appAction. Task 6 has no status. Task 10 is
	 * finished and received.
	 */
	private static final String TASKS = "{\"normalTasks\":["
			+ "{\"taskId\":8,\"taskName\":\"每日发帖\",\"gold\":5,\"limitDaily\":3,\"current\":3,\"status\":1,\"received\":0},"
			+ "{\"taskId\":12,\"taskName\":\"回答问题\",\"gold\":2,\"limitDaily\":1,\"current\":0,\"status\":0,"
			+ "\"appAction\":{\"action\":\"pcautoclub://ask\",\"desc\":\"去答一个问题\",\"text\":\"去回答\"}}],"
			+ "\"disposableTask\":[{\"taskId\":6,\"taskName\":\"绑定手机\",\"gold\":10},"
			+ "{\"taskId\":10,\"taskName\":\"上传头像\",\"gold\":10,\"limitPermanantly\":1,\"status\":1,\"received\":1}]}";

	@Rule
	public ClubServer server = new ClubServer();

	private TaskRewardsActivity open() throws Exception {
		Login.in(server);
		server.put(HttpURLs.URL_DISCOVER_MISSION_REWARDS, TASKS);
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.m_tab_discover).performClick();
		home.findViewById(R.id.rlayout_task_rewards).performClick();
		Intent intent = nextStarted(home, TaskRewardsActivity.class);
		TaskRewardsActivity tasks = Robolectric.buildActivity(TaskRewardsActivity.class, intent).setup().get();
		ListView list = (ListView) tasks.findViewById(R.id.task_rewards_list);
		// a header before each group; the phone binding task (6) is left out
		waitUntil("the tasks", () -> list.getAdapter().getCount() == 5);
		// The task list is asked for the logged-in user.
		assertTrue(server.requests(HttpURLs.URL_DISCOVER_MISSION_REWARDS).get(0).query.contains("userId=" + Login.USER_ID));
		return tasks;
	}

	/**
	 * getView with no recycled view builds the row from the adapter's current data. Row 1 is task
	 * 8 and row 4 is task 10.
	 */
	private static TextView status(TaskRewardsActivity tasks, int row) {
		ListView list = (ListView) tasks.findViewById(R.id.task_rewards_list);
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.task_rewards_status);
	}

	/** A finished task's coins are claimed; a task opens what it asks for; 兑换 opens the gold mall. */
	@Test
	public void claimCoinsDoATaskAndOpenTheMall() throws Exception {
		TaskRewardsActivity tasks = open();
		// Status 0 is the success answer for a claim.
		server.put(HttpURLs.URL_GET_MISSION_REWARD, "{\"status\":0}");
		TextView claim = status(tasks, 1);
		assertEquals("领取奖励", claim.getText().toString());
		claim.performClick();
		// The same TextView changes in place once the claim answer arrives.
		waitUntil("the claim", () -> "已领取".contentEquals(claim.getText()));
		// The claim is posted as a form body naming only the task id.
		assertEquals("taskId=8", server.requests(HttpURLs.URL_GET_MISSION_REWARD).get(0).bodyText());

		ListView list = (ListView) tasks.findViewById(R.id.task_rewards_list);
		// Row 2 is task 12. Its appAction text "去回答" labels the dialog's button, and the action
		// opens CarQuestionActivity.
		list.performItemClick(null, 2, 2);
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.task_rewards_button);
		assertEquals("去回答", ((TextView) dialog).getText().toString());
		dialog.performClick();
		nextStarted(tasks, CarQuestionActivity.class);

		tasks.findViewById(R.id.top_banner_right_tv).performClick();
		Intent mall = nextStarted(tasks, ClubWebViewActivity.class);
		// The mall URL carries the logged-in user's id as its only query parameter.
		assertEquals(HttpURLs.WAP_GOLD_MALL + "?userId=" + Login.USER_ID, mall.getStringExtra("url"));
	}

	/** A refused claim shows the server's reason and stays claimable; a claimed one-off task opens nothing. */
	@Test
	public void refusedClaimAndFinishedOneOffTask() throws Exception {
		TaskRewardsActivity tasks = open();
		// A non-zero status refuses the claim, and desc is the reason shown to the user.
		server.put(HttpURLs.URL_GET_MISSION_REWARD, "{\"status\":1,\"desc\":\"今天已领过\"}");
		TextView claim = status(tasks, 1);
		claim.performClick();
		waitForToast("今天已领过");
		// After a refusal the row still offers the claim.
		assertEquals("领取奖励", claim.getText().toString());

		// Task 10 has received 1, so its row reads 已领取.
		assertEquals("已领取", status(tasks, 4).getText().toString());
		ListView list = (ListView) tasks.findViewById(R.id.task_rewards_list);
		list.performItemClick(null, 4, 4);
		// A claimed one-off task shows no dialog. The check passes whether no dialog exists or the
		// latest one is not showing.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
