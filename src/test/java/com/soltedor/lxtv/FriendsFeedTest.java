/*
 * Covers the friends feed tab host and its three inner tabs: everyone's posts, friends' posts, and
 * nearby posts. feed() and pull() reach the list of whichever inner activity the host is showing.
 * Each test must therefore set tab before it uses them. Posts are checked through row texts built
 * from the adapter and through the intents that taps start, and guests are checked for the login
 * prompts.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tab 好友动态: the feeds of everyone and of friends, what a post opens, and nearby posts. */
public class FriendsFeedTest extends AppTestCase {
	/**
	 * The tab host, assigned by each test; the helpers below read its current inner activity.
	 */
	private DynaFriendActivity tab;

	@Before
	public void guest() {
		logIn(null);
	}

	private ListView feed() {
		return ((PullToRefreshListView) tab.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.friends_news_listview)).getRefreshableView();
	}

	private void friendsTab() {
		tab.findViewById(R.id.ivModule1).performClick();
	}

	/**
	 * Waits until the current feed's adapter holds exactly rows items, then returns that list.
	 */
	private ListView loaded(final int rows) throws Exception {
		waitFor(() -> feed().getAdapter().getCount() == rows);
		return feed();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A positive dy pulls down at the top and reloads the first page; a negative dy pulls up at
	 * the end and adds the next page.
	 */
	private void pull(float dy) {
		pull(tab.getLocalActivityManager().getCurrentActivity().findViewById(R.id.friends_news_listview), dy);
	}

	@Test
	public void everyoneFeedShowsThePostsAndPullsReloadOrAddTheNextPage() throws Exception {
		tab = Robolectric.buildActivity(DynaFriendActivity.class).setup().get();
		// The everyone feed needs no login and shows ten posts on its first page.
		ListView list = loaded(10);
		List<String> first = texts(row(list, 0));
		assertTrue(first.toString(), first.contains("李华  参与了 非诚勿扰 的互动话题"));
		assertTrue(first.toString(), first.contains("刚刚"));
		assertTrue(texts(row(list, 1)).contains("5分钟前"));
		assertTrue(texts(row(list, 2)).toString(), texts(row(list, 2)).contains("王芳  今晚的 一站到底 真精彩"));
		assertTrue(texts(row(list, 2)).contains("2小时前"));

		// Two new posts by user 23 go into the server's table. In the first, the # marks show as
		// spaces around the text they enclose.
		server.table("posts").put(new JSONObject().put("id", "7099").put("uid", "23").put("type", "1")
				.put("content", "刚发的#乐享电视#动态").put("isopen", "1").put("ago", 0));
		server.table("posts").put(new JSONObject().put("id", "7098").put("uid", "23").put("type", "1")
				.put("content", "好看").put("isopen", "1").put("ago", 1));
		// A reload replaces the first page, so the count stays at 10 while the new posts come
		// first.
		pull(400);
		waitFor(() -> texts(row(feed(), 0)).contains("王芳  刚发的 乐享电视 动态"));
		// A post without '#' shown below one with them still shows its line.
		assertTrue(texts(row(feed(), 1)).toString(), texts(row(feed(), 1)).contains("王芳  好看"));
		assertEquals(10, list.getAdapter().getCount());
		// Selecting the last row and idling for 100 ms lets the list settle at its end, so the
		// upward pull loads the next page and the count grows to 13.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(-400);
		loaded(13);
	}

	@Test
	public void friendsFeedShowsThePostsOfTheFollowedUsers() throws Exception {
		logIn("21");
		tab = Robolectric.buildActivity(DynaFriendActivity.class).setup().get();
		loaded(10);
		friendsTab();
		// The friends feed of user 21 holds the two posts of the users it follows.
		ListView list = loaded(2);
		assertTrue(texts(row(list, 0)).contains("李华  参与了 非诚勿扰 的互动话题"));
		assertTrue(texts(row(list, 1)).toString(), texts(row(list, 1)).contains("赵强  参与了 最强大脑 的互动话题"));

		// The loop runs from the end so that removing a row does not shift the indices still to be
		// visited.
		for (int i = server.table("follows").length() - 1; i >= 0; i--) {
			if ("21".equals(server.table("follows").getJSONObject(i).getString("mid"))) {
				server.table("follows").remove(i);
			}
		}
		// Switching to another tab and back makes the friends feed reload. With no follows left,
		// it shows a dialog instead of rows.
		tab.findViewById(R.id.ivModule2).performClick();
		friendsTab();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("您暂时还没有好友", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void aPostOpensItsTopicOrVoteAndAnAvatarItsUser() throws Exception {
		logIn("21");
		tab = Robolectric.buildActivity(DynaFriendActivity.class).setup().get();
		ListView list = loaded(10);
		// A post's middle opens its event: a topic for row 0, and a vote of template 4 for row 1.
		// The avatar opens the author's profile.
		row(list, 0).findViewById(R.id.RL_Middle).performClick();
		Intent topic = nextStarted(tab);
		assertEquals(HD_Topic_Activity.class.getName(), topic.getComponent().getClassName());
		assertEquals("301", topic.getStringExtra("hd_id"));
		assertEquals("非诚勿扰", topic.getStringExtra("programname"));
		row(list, 1).findViewById(R.id.RL_Middle).performClick();
		Intent vote = nextStarted(tab);
		assertEquals(HD_Vote_Activity.class.getName(), vote.getComponent().getClassName());
		assertEquals("302", vote.getStringExtra("hd_id"));
		assertEquals("4", vote.getStringExtra("hd_template_id"));
		row(list, 0).findViewById(R.id.iv_dynFriendPho).performClick();
		Intent user = nextStarted(tab);
		assertEquals(PersonalDetails.class.getName(), user.getComponent().getClassName());
		assertEquals("22", user.getStringExtra("currentId"));
	}

	@Test
	public void nearbyListsTheOpenPostsNearThePhoneNearestFirst() throws Exception {
		tab = Robolectric.buildActivity(DynaFriendActivity.class).setup().get();
		tab.findViewById(R.id.ivModule3).performClick();
		// The nearby tab's current activity is the map screen that holds the list.
		final LexiangMapView nearby = (LexiangMapView) tab.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) nearby.findViewById(R.id.lv_nearby);
		waitFor(() -> list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.addAll(texts(row(list, i)));
		}
		// The distances grow from row to row, so the posts are sorted nearest first, and each post
		// is followed by its area and distance.
		assertEquals("[张明  周末一起看 家有儿女 , 南京市秦淮区  距离94米, 李华  参与了 非诚勿扰 你最喜欢哪位嘉宾, 南京市玄武区  距离942米, "
				+ "赵强  参与了 最强大脑 谁能晋级, 南京市鼓楼区  距离1112米]", rows.toString());
	}

	@Test
	public void aGuestIsAskedToLogInForTheFriendsFeedATopicOrAUser() throws Exception {
		tab = Robolectric.buildActivity(DynaFriendActivity.class).setup().get();
		ListView list = loaded(10);
		// A guest's tap on the avatar gives a toast, and a tap on the post gives a login dialog;
		// neither starts an activity.
		row(list, 0).findViewById(R.id.iv_dynFriendPho).performClick();
		assertEquals("您当前是游客，不能查看用户信息，请先去个人中心注册", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.RL_Middle).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请先登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, shadowOf((Activity) tab).getNextStartedActivity());

		friendsTab();
		waitFor(() -> "请先登录，才能查看好友动态".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Confirming the login prompt starts PersonalLogin. The application's islogin is then
		// true, while the feed itself stays empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(PersonalLogin.class.getName(), nextStarted(tab).getComponent().getClassName());
		assertTrue(((com.application.MyApplication) tab.getApplication()).islogin);
		assertFalse(feed().getAdapter().getCount() > 0);
	}
}
