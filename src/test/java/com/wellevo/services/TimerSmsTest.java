/*
 * Exercises timed SMS. Rows are written straight into the OnTimeDB table, and at start the service
 * schedules AlarmManager alarms for future timers. Firing an alarm sends the SMS and posts a
 * notification, and an updated timer is rescheduled. Robolectric's shadows record the alarms, sent
 * messages and notifications so the tests can fire and inspect them.
 */
package com.wellevo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;

import com.wellevo.AppTestBase;
import com.wellevo.db.TimerSmsStore;
import com.wellevo.model.TimerSmsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Date;

public class TimerSmsTest extends AppTestBase {
	private static final long hour = 3600 * 1000;
	/**
	 * Keeps times at whole seconds, so they compare exactly after passing through the formatted
	 * Date column.
	 */
	private final long now = System.currentTimeMillis() / 1000 * 1000;
	private final TimerSmsStore store = new TimerSmsStore(app);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());

	private void addTimer(String phone, String content, long sendTime, boolean enabled) {
		ContentValues timer = new ContentValues();
		timer.put("phone", phone);
		timer.put("content", content);
		timer.put("Date", store.dateFormat.format(new Date(sendTime)));
		// execute false marks a disabled timer.
		timer.put("execute", enabled);
		store.timerDbHelper.getWritableDatabase().insert("OnTimeDB", null, timer);
	}

	/** Starts the app, then the service that it asked for. */
	private void startAppAndTimers() {
		startApp();
		// The service is built from the intent MainActivity started, then given one start command
		// so that it loads and schedules its timers.
		Robolectric.buildService(AutoSMSServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	private void fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notifiedTicker() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is the one the service is expected to use.
		Notification notice = shadowOf(notifications).getNotification(0);
		assertNotNull(notice.getSmallIcon());
		assertEquals(notice.tickerText, notice.extras.getCharSequence(Notification.EXTRA_TITLE));
		return notice.tickerText.toString();
	}

	@Test
	public void futureTimersAreScheduledAndSentWhenTheirAlarmFires() throws Exception {
		addContact("李四", "13800000051");
		addTimer("13800000051", "生日快乐", now + hour, true);
		addTimer("13800000052", "会议改到三点", now + 2 * hour, true);
		addTimer("13800000053", "已取消", now + 3 * hour, false);
		addTimer("13800000054", "过期了", now - hour, true);
		startAppAndTimers();

		// Four rows give three alarms: the expired timer is not scheduled, but the disabled one
		// is.
		assertEquals(3, alarms.getScheduledAlarms().size());
		ScheduledAlarm first = alarms.getNextScheduledAlarm();
		assertEquals(now + hour, first.triggerAtTime);
		fire(first);
		assertEquals("生日快乐", smsManager.getLastSentTextMessageParams().getText());
		assertEquals("13800000051", smsManager.getLastSentTextMessageParams().getDestinationAddress());
		// The ticker names the contact when the number is in contacts, and otherwise shows the
		// number itself.
		assertEquals("定时回复信息给：李四", notifiedTicker());

		fire(alarms.getNextScheduledAlarm());
		assertEquals("会议改到三点", smsManager.getLastSentTextMessageParams().getText());
		assertEquals("定时回复信息给：13800000052", notifiedTicker());

		smsManager.clearLastSentTextMessageParams();
		// The third alarm belongs to the disabled timer, so firing it sends nothing.
		fire(alarms.getNextScheduledAlarm());
		assertNull(smsManager.getLastSentTextMessageParams());
	}

	@Test
	public void updatedTimerIsStoredAndRescheduled() throws Exception {
		addTimer("13800000061", "早上好", now + hour, true);
		startAppAndTimers();

		TimerSmsInfo info = (TimerSmsInfo) store.loadAll().get(0);
		info.content = "晚上好";
		info.sendDate = new Date(now + 5 * hour);
		// updateTimer returns the number of rows changed, here the single timer.
		assertEquals(1, store.updateTimer(info));
		assertEquals("晚上好", ((TimerSmsInfo) store.loadAll().get(0)).content);
		assertEquals(now + 5 * hour, ((TimerSmsInfo) store.loadAll().get(0)).sendDate.getTime());

		// reschedule replaces the old alarm: only one remains, set for the new time.
		AutoSMSServices.getInstance().reschedule(info);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(now + 5 * hour, alarm.triggerAtTime);
		fire(alarm);
		assertEquals("晚上好", smsManager.getLastSentTextMessageParams().getText());
	}
}
