/*
 * Robolectric tests of the growth centre. TaskActivity lists task categories, each with a nested
 * list of tasks whose buttons apply for a task or claim its reward, and shows a slide carousel.
 * The @Before method logs a user in and builds the activity. reopen pauses and resumes it so the
 * list reloads from the fake backend. postAThread adds a thread to the backend so that an applied
 * posting task counts as done, and one test drives TaskDetailAdapter alone to check row recycling.
 */
package com.dordeno.ldgsy.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.adapter.TaskDetailAdapter;
import com.dordeno.ldgsy.bean.TaskItemBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	/**
	 * Kept as a controller so that tests can pause and resume the same activity.
	 */
	private ActivityController<TaskActivity> screen;

	@Before
	public void open() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		TestSupport.login(app, "reefer");
		screen = Robolectric.buildActivity(TaskActivity.class).setup();
	}

	/** The row of a task (category, then position in it) once the list shows it with this button text. */
	private View task(int category, int row, String status) {
		ListView tasks = (ListView) screen.get().findViewById(R.id.lv_task);
		// A one-slot array lets the lambda hand back the row it found, since captured locals must
		// be effectively final.
		View[] found = new View[1];
		TestSupport.idleUntil(() -> {
			// Children of the outer list are categories, each with its own ml_tasks list whose
			// child at row is the task. Either may be missing until laid out, hence the null
			// checks.
			View group = tasks.getChildAt(category);
			View item = group == null ? null : ((ListView) group.findViewById(R.id.ml_tasks)).getChildAt(row);
			found[0] = item;
			// Waiting on the button text as well as the row makes the lookup wait for a reload
			// that shows the expected state.
			return item != null && status.equals(text(item, R.id.btn_status));
		});
		return found[0];
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void reopen() {
		screen.pause().resume();
	}

	private static void postAThread(String uid) {
		JSONArray threads = TestSupport.backend().core("threads");
		// The new thread takes the backend's next tid and the author's uid, with the current time
		// in seconds as its dateline.
		JSONObject t = Backend.put(new JSONObject(), "tid", Backend.nextId(threads, "tid"));
		Backend.put(t, "authorid", uid);
		Backend.put(t, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
		threads.put(t);
	}

	/** Apply for a task, finish it, claim its reward; the list reloads on every return. */
	@Test
	public void applyFinishAndClaim() {
		View row = task(0, 0, "申请任务");
		assertEquals("发表第一个主题", text(row, R.id.tv_task_name));
		assertEquals("奖励：50龙币", text(row, R.id.tv_task_reward));
		assertEquals("任务过期", text(task(1, 0, "任务过期"), R.id.btn_status));
		row.findViewById(R.id.btn_status).performClick();
		// The outcome of applying shows only as a toast, so the test waits for its text.
		TestSupport.idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

		reopen();
		assertEquals("你还未完成任务", text(task(0, 0, "已申请"), R.id.tv_task_done_status));
		// uid 2 posts a thread, which completes the task, so the next reload offers the claim.
		postAThread("2");
		reopen();
		TestSupport.idleUntil(() -> "领取任务奖励".equals(text(task(0, 0, "已申请"), R.id.btn_do)));
		task(0, 0, "已申请").findViewById(R.id.btn_do).performClick();
		TestSupport.idleUntil(() -> "领取成功，获得50龙币".equals(ShadowToast.getTextOfLatestToast()));
		// The 50-coin reward is added to the member's coins, giving 350.
		assertEquals(350, Backend.find(TestSupport.backend().data("discovery").optJSONArray("members"), "uid", "2").optInt("coins"));

		reopen();
		assertEquals("任务结束", text(task(0, 0, "已结束"), R.id.tv_task_done_status));
	}

	/** An applied task not yet done offers no reward to claim. */
	@Test
	public void claimBeforeTheTaskIsDone() {
		task(0, 0, "申请任务").findViewById(R.id.btn_status).performClick();
		TestSupport.idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		reopen();
		Button claim = (Button) task(0, 0, "已申请").findViewById(R.id.btn_do);
		assertTrue(!"领取任务奖励".equals(claim.getText().toString()));
		claim.performClick();
		TestSupport.idleUntil(() -> true);
		// The backend logged no mytask/award call, so the click sent nothing.
		assertTrue(TestSupport.backend().calls("mytask/award").isEmpty());
	}

	/** A row once bound to a finished task and bound again to one not yet done claims no reward. */
	@Test
	public void recycledRowClaimsNoOtherReward() {
		List<TaskItemBean> claimed = new ArrayList<>();
		// Gson accepts these unquoted keys and single quotes. Task 1 is worth 100 coins and task 2
		// is worth 50, and both have status 0.
		List<TaskItemBean> tasks = Arrays.asList(new Gson().fromJson("{taskid:'1',status:'0',csc:100}", TaskItemBean.class),
				new Gson().fromJson("{taskid:'2',status:'0',csc:50}", TaskItemBean.class));
		TaskDetailAdapter detail = new TaskDetailAdapter(screen.get(), tasks, true, new TaskDetailAdapter.TaskAction() {
			public void applyTask(TaskItemBean task) {}
			public void getReward(TaskItemBean task) { claimed.add(task); }
		});
		ListView parent = new ListView(screen.get());
		// The row built for position 0 is passed back as convertView for position 1, so the same
		// view is bound again to the second task.
		View row = detail.getView(1, detail.getView(0, null, parent), parent);
		assertEquals("你还未完成任务", text(row, R.id.tv_task_done_status));
		assertTrue(!"领取任务奖励".equals(text(row, R.id.btn_do)));
		row.findViewById(R.id.btn_do).performClick();
		// The getReward callback was never reached.
		assertTrue(claimed.isEmpty());
	}

	/** The growth centre's slides; tapping one opens its link in the in-app browser. */
	@Test
	public void openAnAdvert() {
		ViewGroup cycle = (ViewGroup) screen.get().findViewById(R.id.icv_ads);
		// The carousel's first child is its ViewPager.
		ViewPager pager = (ViewPager) cycle.getChildAt(0);
		TestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(2, pager.getAdapter().getCount());
		// the slide's picture replaces the placeholder
		ImageView slide = (ImageView) pager.getChildAt(0);
		// The loaded slide image is 32 pixels wide, which tells it apart from the placeholder.
		TestSupport.idleUntil(() -> slide.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) slide.getDrawable()).getBitmap().getWidth() == 32);
		slide.performClick();
		Intent open = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(LiuLanQiActivity.class.getName(), open.getComponent().getClassName());
		// The slide's link, on the backend's base address, goes to the browser as the url extra.
		assertEquals(TestSupport.backend().base() + "slide?id=1", open.getStringExtra("url"));
	}
}
