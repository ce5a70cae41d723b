/*
 * Drives the event screens (topic, vote, vote results and topic answers) under Robolectric through
 * the ParkTestCase helpers. Each test logs in and opens a screen with an intent built the way the
 * feed builds it. It then waits on the main looper for the asynchronous loads and checks the
 * views, dialogs and toasts. The event requests stop at the hidden digest, so several tests put
 * rows straight into a screen's Data list and call notifyDataSetChanged to get them drawn. One
 * test drops every AsyncTask so that a load is still pending when the screen is recreated.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The event screens as the friends feed opens them for an entry of an event. */
public class EventTest extends ParkTestCase {

	/**
	 * Builds the intent the feed starts for an event entry. The template is passed through as
	 * hd_template_id; the tests below use 1 with the topic screen, and 4 or 20 with the vote
	 * screen.
	 */
	private static Intent event(Class<?> screen, String template) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("programname", "非诚勿扰")
				.putExtra("hd_id", "1000").putExtra("hd_template_id", template);
	}

	@Test
	public void topicScreenCrashesOnOpenAtTheHiddenDigest() throws Exception {
		login("10501", "13800000001");
		HD_Topic_Activity topic = open(event(HD_Topic_Activity.class, "1"));
		// The crash is collected in crashes rather than thrown into the test. The test waits for
		// the first entry and then inspects its cause, whose top frame must be in LibSk.
		waitFor(() -> !crashes.isEmpty());
		Throwable cause = crashes.get(0).getCause();
		assertTrue(cause instanceof NullPointerException);
		assertEquals(LibSk.class.getName(), cause.getStackTrace()[0].getClassName());
		// The load died before it filled the screen, so the title stays empty and the send button
		// never got a listener.
		assertEquals("", ((TextView) topic.findViewById(R.id.topic_title)).getText().toString());
		assertFalse(topic.findViewById(R.id.sendbtn).hasOnClickListeners());
	}

	@Test
	public void voteShowsNoOptionsAndOpensEmptyResults() throws Exception {
		login("10501", "13800000001");
		final HD_Vote_Activity vote = open(event(HD_Vote_Activity.class, "4"));
		// The send button gets its listener only when the vote's load ends, so waiting for it
		// marks the end of loading.
		waitFor(() -> vote.findViewById(R.id.sendbtn).hasOnClickListeners());
		assertEquals("参与人数:0", ((TextView) vote.findViewById(R.id.vote_renqi)).getText().toString());
		assertEquals(0, ((ListView) vote.findViewById(R.id.vote_list)).getCount());
		click(vote, R.id.sendbtn);
		// With no option chosen, pressing send shows a dialog and sends nothing.
		assertEquals("至少选择一项进行提交", dialog());
		// An option as the server would send it (the vote's request stops at the hidden digest),
		// chosen and sent: the stand-in server has no PushHdVote.aspx, so the vote fails, and the
		// user is told.
		VoteModel option = new VoteModel();
		option.setOptionid("1");
		option.setOptionname("孟非");
		option.setVotecount("3");
		option.setIschecked(false);
		vote.Data.add(option);
		vote.adapter.notifyDataSetChanged();
		final ListView options = (ListView) vote.findViewById(R.id.vote_list);
		// Rows are laid out on a later pass of the main looper, so the test waits for the single
		// child before clicking it.
		waitFor(() -> options.getChildCount() == 1);
		// Clicking the row's rl view chooses the option, so the next send gets past the
		// empty-choice dialog and reaches the network.
		options.getChildAt(0).findViewById(R.id.rl).performClick();
		click(vote, R.id.sendbtn);
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The failed vote is reported only by the toast and leaves no dialog open.
		assertNull(dialog());

		click(vote, R.id.getresultbtn);
		final HD_Vote_ResultListActivity results = follow(vote);
		// The results list gets its adapter once the load finishes; only after that are the count
		// text and the row count final.
		waitFor(() -> ((ListView) results.findViewById(R.id.vote_list)).getAdapter() != null);
		// No count came back from the load, so the participants label ends in null and the list is
		// empty.
		assertEquals("参与人数:null", ((TextView) results.findViewById(R.id.vote_renqi)).getText().toString());
		assertEquals(0, ((ListView) results.findViewById(R.id.vote_list)).getCount());
	}

	@Test
	public void voteResultsTurnedWhileLoadingCloseTheDialogOfTheOldScreen() throws Exception {
		login("10501", "13800000001");
		// The results load as on a slow network: they have not come when the phone is turned.
		ShadowPausedAsyncTask.overrideExecutor(load -> {});
		ActivityController<HD_Vote_ResultListActivity> results = Robolectric
				.buildActivity(HD_Vote_ResultListActivity.class, event(HD_Vote_ResultListActivity.class, "4")).setup();
		// The dialog is read before recreate because recreate replaces the activity, and reading
		// the field afterwards would give the new screen's dialog.
		ProgressDialog loading = results.get().loadfavDialog;
		results.recreate();
		// On a phone the window goes with the old screen, and the load's dismiss of a dialog that
		// still counts as showing throws.
		assertFalse(loading.isShowing());
	}

	/**
	 * Builds one answer with a fixed content; the user string serves as both the id and the suffix
	 * of the user name.
	 */
	private static TopicItemModel answer(String user, String time, String picture) {
		TopicItemModel answer = new TopicItemModel();
		answer.setId(user);
		answer.setUsername("用户" + user);
		answer.setSubtime(time);
		answer.setContent("好看");
		answer.setUserpic(picture);
		return answer;
	}

	@Test
	public void topicAnswersShowTheirTimeAndPicture() throws Exception {
		login("10501", "13800000001");
		HD_Topic_ResultListActivity answers = open(new Intent(RuntimeEnvironment.getApplication(),
				HD_Topic_ResultListActivity.class).putExtra("hd_id", "1000").putExtra("hd_title", "非诚勿扰"));
		final ListView list = (ListView) answers.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		// Answers as the server would send them (the request stops at the hidden digest): one of
		// two hours ago with the user's picture, and one whose time is in another format, shown as
		// it came.
		String twoHoursAgo = new SimpleDateFormat("yyyy/MM/dd HH:mm:'45'")
				.format(new Date(System.currentTimeMillis() - (2 * 60 + 1) * 60 * 1000));
		// The time is (2 × 60 + 1) minutes = 7,260,000 ms before now, with the seconds fixed at
		// 45, so it is well past two hours and shows as two hours ago. It uses the slash format,
		// which the row turns into a relative time.
		answers.Data.add(answer("21", twoHoursAgo, "http://service.example/img/u21.png"));
		// A time with dashes is not in that format and is shown as it came; "nopic" takes the
		// place of a picture URL.
		answers.Data.add(answer("22", "2013-05-06 20:30", "nopic"));
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// Waits until both rows exist and the first row's picture has loaded as a bitmap 48 pixels
		// wide.
		waitFor(() -> list.getChildCount() == 2 && ((BitmapDrawable) ((ImageView) list.getChildAt(0)
				.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth() == 48);
		assertEquals(Arrays.asList("用户21", "2小时前", "好看"), texts(list.getChildAt(0)));
		assertEquals(Arrays.asList("用户22", "2013-05-06 20:30", "好看"), texts(list.getChildAt(1)));
	}

	@Test
	public void votesOfTemplate20ShowResultsOnlyAfterTakingPart() throws Exception {
		login("10501", "13800000001");
		final HD_Vote_Activity vote = open(event(HD_Vote_Activity.class, "20"));
		// The results button is wired only once loading has finished. With template 20 and no vote
		// cast, it shows a toast and does not open the results.
		waitFor(() -> vote.findViewById(R.id.getresultbtn).hasOnClickListeners());
		click(vote, R.id.getresultbtn);
		assertEquals("参与后才可查看结果哦!", ShadowToast.getTextOfLatestToast());
	}
}
