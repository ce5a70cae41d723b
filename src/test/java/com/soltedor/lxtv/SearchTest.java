/*
 * Tests the programme search, opened from the home tab or on its own, against the stub server on a
 * fixed day. find types the words, clicks search and runs the main looper's pending work before
 * returning the result grid.
 */
package com.soltedor.lxtv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	/**
	 * Set by each test before find, which reads its views.
	 */
	private Search search;

	@Before
	public void ordinaryDay() {
		MySubscribeTest.serverDate(server, Calendar.JUNE, 1);
	}

	private GridView find(String words) {
		((EditText) search.findViewById(R.id.searchtext)).setText(words);
		search.findViewById(R.id.searchbtn).performClick();
		// Idling runs what the click posted, so the grid holds the results when it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) search.findViewById(R.id.searchresult);
	}

	@Test
	public void theSearchButtonFindsTheProgrammesByNameAndOpensOne() throws Exception {
		MySubscribe home = MySubscribeTest.home();
		// The search button sits on the shown channel page; its click starts Search.
		MySubscribeTest.shownPage(home).findViewById(R.id.hotfreebutton1).performClick();
		search = open(nextStarted(home));
		GridView results = find("最强");
		// 最强大脑 stands on two channel pages; it is found once.
		assertEquals(asList("最强大脑", "周五 21:10"), texts(results));
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent intent = nextStarted(search);
		assertEquals(loadpic.class.getName(), intent.getComponent().getClassName());
		assertEquals(102, intent.getIntExtra("program_id", 0));
	}

	@Test
	public void noWordsAskForANameAndAWebSlideIsNoProgramme() throws Exception {
		// Opened on its own; the home only serves as the context that starts the app and the
		// intent.
		search = open(new Intent(MySubscribeTest.home(), Search.class));
		find("");
		assertEquals("请输入节目名称", ShadowToast.getTextOfLatestToast());
		// 乐享活动 is a banner slide that opens a web page.
		assertTrue(texts(find("乐享")).isEmpty());
		// An empty grid goes with the no-data text, so an empty result is told apart from one not
		// yet shown.
		assertEquals(asList("没有找到相关节目"), texts(search.findViewById(R.id.txt_nodatas)));
	}
}
