/*
 * Robolectric tests of the local-notification bridge, read through the shadows of AlarmManager and
 * NotificationManager.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private AppActivity activity;
	private ShadowAlarmManager alarms;

	@Before
	public void launch() {
		activity = Launch.app();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void firedAlarmPostsTheNotificationThatOpensTheApp() throws Exception {
		// The times taken on either side of setAlarm bound the trigger. 3600 seconds must land
		// 3,600,000 ms after a moment between before and after.
		long before = System.currentTimeMillis();
		AppActivity.setAlarm(7, "Energy full", "Come back and play", 3600);
		long after = System.currentTimeMillis();

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 3600000 && alarm.triggerAtTime <= after + 3600000);

		// Fires the alarm's PendingIntent by hand, then idles the main looper so whatever receives
		// it runs and posts exactly one notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open AppActivity.
		assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void releaseCancelsOnlyTheAlarmWithThatCode() {
		AppActivity.setAlarm(8, "A", "a", 60);
		AppActivity.setAlarm(9, "B", "b", 60);
		AppActivity.releaseAlarm(8);

		assertEquals(1, alarms.getScheduledAlarms().size());
		// The remaining alarm's PendingIntent carries request code 9, the code it was set with.
		assertEquals(9, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
	}
}
