/*
 * Robolectric tests that log in, open the quiz screens and drive them with clicks and a virtual
 * main-looper clock. The requests here end without server data, so each test checks how a screen
 * copes: an error toast, an empty list, unchanged buttons or a crash. The timer tests advance the
 * main looper by fixed seconds and read the countdown text to follow each question's time limit.
 */
package com.soltedor.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltedor.lxtv.LibSk;
import com.soltedor.lxtv.ParkTestCase;
import com.soltedor.lxtv.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The quiz (全民开考): each request stops at the hidden digest; the timer and its screens run. */
public class ExamTest extends ParkTestCase {

	private static String text(android.app.Activity screen, int id) {
		// The cast fails for an id that is absent or not a TextView, rather than returning an
		// empty string.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The width of an image view's picture: 48 for the users' pictures, 16 for the placeholder. */
	private static int pictureWidth(View row, int id) {
		// Assumes the image view holds a BitmapDrawable; no drawable, or one of another kind,
		// throws instead of giving a width.
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	/** The question screen as the lobby opens it once the server lets the user play. */
	private static ActivityController<ExamBegin> begin() {
		// The phone's own task, which ExamBegin looks at when it is paused.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// ExamResult is reported as the top activity of the only running task, and every pause and
		// resume in these tests runs with this task list in place.
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), ExamResult.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(List.of(task));
		// The "from" extra names the lobby. setup runs the whole create-to-resume sequence, so the
		// question's countdown is already running when this returns.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ExamBegin.class).putExtra("from", "exammain");
		return Robolectric.buildActivity(ExamBegin.class, start).setup();
	}

	@Test
	public void lobbyStartAndRankStopAtTheHiddenDigest() throws Exception {
		login("10501", "13800000001");
		ExamMain lobby = entry(R.id.iv_qmkk);
		assertEquals("当前乐豆 0", text(lobby, R.id.textView1));
		click(lobby, R.id.nextbtn3);
		// The start button's request fails, and the only sign of it is the network-error toast.
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

		click(lobby, R.id.rankbtn);
		final ExamRank rank = follow(lobby);
		final ListView rows = (ListView) rank.findViewById(R.id.listView1);
		// The adapter is set even though the ranking request fails, and it holds no rows.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(0, rows.getCount());

		// A ranking as the server would send it (the request stops at the hidden digest): the
		// avatar shows once it has loaded.
		ExamRank.rankmodel first = rank.new rankmodel();
		first.user_id = "21";
		first.user_img = "http://service.example/img/u21.png";
		first.user_name = "张明";
		first.answer_count = "9";
		first.correct_count = "7";
		// Data and adapter are fields of the activity. Adding to the list and then notifying
		// renders the row the same way a server reply would.
		rank.Data.add(first);
		rank.adapter.notifyDataSetChanged();
		// Waiting for width 48 separates the loaded avatar from the 16-wide placeholder, so the
		// text check below does not race the image loader.
		waitFor(() -> rows.getChildCount() == 1 && pictureWidth(rows.getChildAt(0), R.id.avatar) == 48);
		// Worked row: 9 answered and 7 correct give 9 − 7 = 2 wrong, and 7 / 9 = 77.8% shows as
		// 78%, so the rate is rounded rather than cut off.
		assertEquals(Arrays.asList("张明", "7", "2", "78%"), texts(rows.getChildAt(0)));
	}

	@Test
	public void timerRunsOutToTheResultAndTheNinthResultToTheStatistics() throws Exception {
		login("10501", "13800000001");
		ActivityController<ExamBegin> begin = begin();
		final TextView time = (TextView) begin.get().findViewById(R.id.textView4);
		ExamResult last = null;
		// Nine questions, none answered. Each waits for a fresh countdown starting at "14 : ",
		// checks "09 : " five seconds later, then lets the last ten seconds run out, for a
		// 15-second limit.
		for (int round = 1; round <= 9; round++) {
			if (round > 1) {
				// From the second question on, the same ExamBegin instance is paused and resumed
				// to start the next question; no new instance is built.
				begin.pause().resume();
			}
			waitFor(() -> time.getText().toString().startsWith("14 : "));
			assertEquals(0, ((ListView) begin.get().findViewById(R.id.listView1)).getCount());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertTrue(time.getText().toString().startsWith("09 : "));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// The timeout starts ExamResult with is_correct "timeout", and the test opens that
			// intent itself.
			Intent next = nextStarted(begin.get());
			assertEquals("timeout", next.getStringExtra("is_correct"));
			final ExamResult result = last = open(next);
			// The wrong count shown equals the round number, so each timeout adds exactly one
			// wrong answer.
			assertTrue(shown(result).contains("答错：, " + round));
			if (round == 1) {
				// Buying the answer stops at the hidden digest: no answer, the user is told and the
				// button stays for another try.
				click(result, R.id.button1);
				assertEquals("获取答案将扣除5乐豆，是否获取?", dialog());
				press(DialogInterface.BUTTON_POSITIVE);
				waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
				// A failed purchase changes nothing on screen: the buy button stays and the answer
				// text stays empty.
				assertEquals(View.VISIBLE, result.findViewById(R.id.button1).getVisibility());
				assertEquals("", text(result, R.id.textView2));
			}
			click(result, R.id.nextbtn3);
			// Next closes the result screen while questions remain. After the ninth, the result
			// screen stays open and starts the statistics screen instead.
			assertEquals(round < 9, result.isFinishing());
		}
		Examstatistics stats = follow(last);
		// Nine timeouts give 0 right, 9 wrong, a 0% rate and nothing earned. The assertion message
		// prints everything shown if the check fails.
		assertTrue(shown(stats), shown(stats).contains("答对：, 0, 答错：, 9, 正确率:0%, 共获得0乐豆"));
		click(stats, R.id.nextbtn3);
		assertEquals(ExamRank.class.getName(), nextStarted(stats).getComponent().getClassName());
	}

	@Test
	public void aQuestionLeftAndTakenUpAgainRunsOnlyItsNewTimer() throws Exception {
		login("10501", "13800000001");
		ActivityController<ExamBegin> begin = begin();
		final TextView time = (TextView) begin.get().findViewById(R.id.textView4);
		waitFor(() -> time.getText().toString().startsWith("14 : "));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Another screen covers the question for a moment.
		begin.pause().resume();
		// After the resume, the countdown starts again from 14.
		waitFor(() -> time.getText().toString().startsWith("14 : "));
		// Twelve seconds into the new timer, and 17 since the first start: the old timer would
		// have run out 10 seconds after the resume, so a wrong count still at 0 proves it stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(0, ExamRecord.wrongnum);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Exactly 15 seconds of the new timer make one timeout, and the count is 1, not 2.
		assertEquals(1, ExamRecord.wrongnum);
		assertEquals("timeout", nextStarted(begin.get()).getStringExtra("is_correct"));
	}

	@Test
	public void collectedQuestionIsCheckedThenCrashesAtTheHiddenDigest() throws Exception {
		login("10501", "13800000001");
		ExamMain lobby = entry(R.id.iv_qmkk);
		click(lobby, R.id.button1);
		ExamCollect collect = follow(lobby);
		click(collect, R.id.nextbtn3);
		// Submitting with every field empty only shows the fill-in toast.
		assertEquals("请填写完整考题内容和答案", ShadowToast.getTextOfLatestToast());
		int[] fields = { R.id.ask, R.id.chooseA, R.id.chooseB, R.id.chooseC, R.id.chooseD };
		String[] words = { "哪个节目周六播出?", "非诚勿扰", "最强大脑", "一站到底", "家有儿女" };
		for (int i = 0; i < fields.length; i++) {
			((TextView) collect.findViewById(fields[i])).setText(words[i]);
		}
		click(collect, R.id.nextbtn3);
		// All five texts filled but no correct answer chosen gives the second toast.
		assertEquals("请为考题选择正确答案", ShadowToast.getTextOfLatestToast());

		// Menu item 0 picks answer A, which the button label then shows.
		shadowOf(collect).clickMenuItem(0);
		assertEquals("输入正确答案:A", text(collect, R.id.button1));
		click(collect, R.id.nextbtn3);
		assertEquals("开始提交...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !crashes.isEmpty());
		assertTrue(crashes.get(0).getCause() instanceof NullPointerException);
		// The top frame of the NullPointerException's stack must lie in LibSk, which ties the
		// crash to that class rather than to the screen.
		assertEquals(LibSk.class.getName(), crashes.get(0).getCause().getStackTrace()[0].getClassName());
	}
}
