/*
 * Checks how ZufflinNotification schedules through Robolectric's AlarmManager shadow. Creating a
 * named notification sets an alarm whose PendingIntent carries the text and icon for
 * ScheduledAction, and running that service with the saved intent posts the notification. The name
 * lookups turn false once the alarm has fired or has been removed, and the icon setting is static.
 */
package com.ralroren.zufflin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ralroren.ibomberattack.MainActivity;
import com.ralroren.zufflin.EngineTest;
import com.ralroren.zufflin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class ZufflinNotificationTest extends EngineTest
{
	@Test
	public void alarmShowsTheNotificationThatOpensTheGame()
	{
		ZufflinNotification notifications = new ZufflinNotification();
		// The delay is in seconds: 90 gives an alarm 90000 ms after now on the elapsed-realtime
		// clock.
		notifications.createNotification("Bombs ready", 90, "Come back and play", false);
		assertTrue(notifications.getNotificationByName("Bombs ready"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// Robolectric's clock does not move on its own here, so elapsedRealtime read now equals
		// the value used when the alarm was scheduled.
		assertEquals(SystemClock.elapsedRealtime() + 90000, alarm.getTriggerAtMs());
		// The service runs directly with the intent the alarm would deliver, in place of the alarm
		// firing.
		Robolectric.setupService(ScheduledAction.class).onHandleIntent(shadowOf(alarm.operation).getSavedIntent());

		// The notification shown has id 0, and tapping it must open MainActivity.
		Notification shown = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(R.drawable.cobra, shown.icon);
		assertEquals("Come back and play", shadowOf(shown).getContentText());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertFalse(notifications.getNotificationByName("Bombs ready"));
	}

	@Test
	public void notificationsAreCancelledByNameOrAllAndTakeTheIconSet()
	{
		ZufflinNotification notifications = new ZufflinNotification();
		ZufflinNotification.setNotificationIcon(android.R.drawable.star_on);
		notifications.createNotification("first", 60, "one", false);
		notifications.createNotification("second", 60, "two", false);
		notifications.createNotification("third", 60, "three", false);
		// The icon is static and outlives the test, so it is set back to cobra, which the other
		// test expects; the three alarms already carry star_on.
		ZufflinNotification.setNotificationIcon(R.drawable.cobra);
		ShadowAlarmManager alarms = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
		// peekNextScheduledAlarm looks without removing, so the counts below still see every
		// alarm. The icon travels as the "icon" int extra.
		assertEquals(android.R.drawable.star_on, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("icon", 0));

		// Removing by name cancels only that alarm, so three alarms become two.
		notifications.removeNotificationByName("second");
		assertFalse(notifications.getNotificationByName("second"));
		assertTrue(notifications.getNotificationByName("first"));
		assertEquals(2, alarms.getScheduledAlarms().size());

		// true as the last argument clears every earlier notification before scheduling, which
		// leaves just this alarm.
		notifications.createNotification("fourth", 60, "four", true);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertFalse(notifications.getNotificationByName("first"));
		assertTrue(notifications.getNotificationByName("fourth"));
		notifications.removeAllNotifications();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
