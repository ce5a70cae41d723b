package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The event screens as the friends feed opens them for an entry of an event. */
public class EventTest extends ParkTestCase {

	private static Intent event(Class<?> screen, String template) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("programname", "非诚勿扰")
				.putExtra("hd_id", "1000").putExtra("hd_template_id", template);
	}

	@Test
	public void topicScreenCrashesOnOpenAtTheHiddenDigest() throws Exception {
		login("10501", "13800000001");
		HD_Topic_Activity topic = open(event(HD_Topic_Activity.class, "1"));
		waitFor(() -> !crashes.isEmpty());
		Throwable cause = crashes.get(0).getCause();
		assertTrue(cause instanceof NullPointerException);
		assertEquals(LibSk.class.getName(), cause.getStackTrace()[0].getClassName());
		assertEquals("", ((TextView) topic.findViewById(R.id.topic_title)).getText().toString());
		assertFalse(topic.findViewById(R.id.sendbtn).hasOnClickListeners());
	}

	@Test
	public void voteShowsNoOptionsAndOpensEmptyResults() throws Exception {
		login("10501", "13800000001");
		final HD_Vote_Activity vote = open(event(HD_Vote_Activity.class, "4"));
		waitFor(() -> vote.findViewById(R.id.sendbtn).hasOnClickListeners());
		assertEquals("参与人数:0", ((TextView) vote.findViewById(R.id.vote_renqi)).getText().toString());
		assertEquals(0, ((ListView) vote.findViewById(R.id.vote_list)).getCount());
		click(vote, R.id.sendbtn);
		assertEquals("至少选择一项进行提交", dialog());

		click(vote, R.id.getresultbtn);
		final HD_Vote_ResultListActivity results = follow(vote);
		waitFor(() -> ((ListView) results.findViewById(R.id.vote_list)).getAdapter() != null);
		assertEquals("参与人数:null", ((TextView) results.findViewById(R.id.vote_renqi)).getText().toString());
		assertEquals(0, ((ListView) results.findViewById(R.id.vote_list)).getCount());
	}

	@Test
	public void votesOfTemplate20ShowResultsOnlyAfterTakingPart() throws Exception {
		login("10501", "13800000001");
		final HD_Vote_Activity vote = open(event(HD_Vote_Activity.class, "20"));
		waitFor(() -> vote.findViewById(R.id.getresultbtn).hasOnClickListeners());
		click(vote, R.id.getresultbtn);
		assertEquals("参与后才可查看结果哦!", ShadowToast.getTextOfLatestToast());
	}
}
