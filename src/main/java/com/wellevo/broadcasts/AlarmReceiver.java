/*
 * Handles the TIMER_ALARM broadcast and ignores all other actions. It reads the serialized
 * TimerSmsInfo from the intent extras and, if the entry is enabled, sends its text to its phone
 * number through SmsSender. It then looks up a contact name for that number and posts a status-bar
 * notification showing the text.
 */
package com.wellevo.broadcasts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.wellevo.model.TimerSmsInfo;
import com.wellevo.autosms.SmsSender;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().compareTo("TIMER_ALARM") == 0) {
			TimerSmsInfo tsms = (TimerSmsInfo) intent.getExtras()
					.getSerializable("TimerSMSInfo");
			// A missing or disabled entry does nothing: no SMS and no notification.
			if (tsms != null && tsms.enabled) {
				// 发送短信
				new SmsSender(null).send(tsms.phone, tsms.content);

				// 发送添加到通知栏
				Uri uriData = Uri.parse("content://com.android.contacts/data/phones/filter/" + tsms.phone);
				// The contacts phone-filter URI matches the number against stored phone numbers;
				// only the display name is requested, and the first matching row is used.
				Cursor cursor = context.getContentResolver().query(uriData, new String[] { PhoneLookup.DISPLAY_NAME }, null,
						null, null);
				String name = null;
				if (cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
				cursor.close();
				// With no matching contact, the raw number is shown instead.
				if (name == null) {
					name = tsms.phone;
				}
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notice = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
						.setContentTitle("定时回复信息给：" + name).setContentText(tsms.content).build();
				notice.tickerText = "定时回复信息给：" + name;
				notice.defaults = Notification.DEFAULT_SOUND;
				// The id is always 0, so each alarm notification replaces the previous one.
				notificationManager.notify(0, notice);
				
				
			}

		}
	}

}
