/*
 * Checks the reservation reminder. A broadcast to AlarmReceiver carrying an id, a programme name
 * and a show time deletes the matching BookInfo row from the Dao's database. It also posts one
 * notification whose content intent opens SplashScreen. The test stores the row, sends the
 * broadcast, idles the main looper so the receiver runs, and then inspects the database and the
 * NotificationManager shadow.
 */
package com.soltedor.lxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlarmReceiverTest extends AppTestCase {

	@Test
	public void reminderRemovesTheReservationAndItsNotificationOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The row is saved with the same name and time that the broadcast carries, because
		// getInfos looks it up by those two values.
		new Dao(app).saveInfos(new BookInfo(0, "晚间新闻", "2026-12-15 19:00"));
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", 1000)
				.putExtra("noticename", "晚间新闻").putExtra("showtime", "2026-12-15 19:00"));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// A new Dao is opened after the receiver has run, and it is closed once the lookup is
		// done.
		Dao dao = new Dao(app);
		assertTrue(dao.getInfos("晚间新闻", "2026-12-15 19:00").isEmpty());
		dao.closeDb();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals("乐享电视预约提醒", reminder.tickerText.toString());
		assertEquals("晚间新闻", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("将在5分钟后在乐享电视中播出", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the PendingIntent only queues the start, and the idle lets it reach the
		// application's record of started activities.
		reminder.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
