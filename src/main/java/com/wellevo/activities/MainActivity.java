/*
 * Starts the app: it loads the saved settings before anything reads them, and it watches the SMS
 * provider so that SmsObserver handles changes on the main thread, where this Handler is created.
 * It then asks for AutoSMSServices and shows the latest inbox message for each phone in a
 * scrolling SmsListView. The same store and list serve the context menu, which acts on the message
 * the list last marked as current.
 */
package com.wellevo.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ScrollView;

import com.tinytech.autofestivalsms.R;
import com.wellevo.autosms.SmsObserver;
import com.wellevo.autosms.SmsSettings;
import com.wellevo.db.SmsBoxType;
import com.wellevo.db.SmsStore;
import com.wellevo.model.SmsMessage;
import com.wellevo.services.AutoSMSServices;
import com.wellevo.smslist.SmsListView;

/**
 * 程序入口：载入设置，监听收到的短信，启动定时短信服务，显示收件箱
 */
public class MainActivity extends Activity {
	private SmsStore inboxStore = null;
	private SmsListView smsListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmsSettings.load();
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
				new SmsObserver(this, new Handler()));
		startService(new Intent(this, AutoSMSServices.class));

		inboxStore = new SmsStore(this, SmsBoxType.ttInBox);
		smsListView = new SmsListView(this, inboxStore.findLatestPerPhone());
		// A long press on the list opens the menu whose choices onContextItemSelected handles.
		registerForContextMenu(smsListView);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(smsListView);
		setContentView(scrollView);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The current message is the one under the finger when the long press began.
		SmsMessage sms = smsListView.getCurrentSmsInfo();
		switch (item.getItemId()) {
		case R.id.content_layout_forward:
			// smsto: with no number leaves the choice of recipient to the user, and the text goes
			// in sms_body.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", sms.content);
			startActivity(intent);
			return true;
		case R.id.content_layout_copy:
			((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(sms.content);
			return true;
		case R.id.content_layout_call:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sms.telephone)));
			return true;
		case R.id.content_layout_delete:
			inboxStore.deleteById(sms.id);
			// The list is rebuilt from the store, so it shows each phone's latest remaining
			// message, and a phone with none left drops out.
			smsListView.setSmsInfo(inboxStore.findLatestPerPhone());
			return true;
		}
		return super.onContextItemSelected(item);
	}
}
