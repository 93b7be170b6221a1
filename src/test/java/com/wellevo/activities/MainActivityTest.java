/*
 * Drives MainActivity end to end. Each test seeds the inbox store and starts the app, finds its
 * SmsListView inside the ScrollView, and long-presses the first bubble with real touch events. It
 * then picks context-menu items and checks the intents, the clipboard and the store. Other tests
 * cover startup side effects, a failed database copy and the boot broadcast.
 */
package com.wellevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import com.wellevo.AppTestBase;
import com.wellevo.autosms.SmsDatabase;
import com.wellevo.autosms.SmsSettings;
import com.wellevo.db.SmsBoxType;
import com.wellevo.db.SmsStore;
import com.wellevo.model.SmsMessage;
import com.wellevo.services.AutoSMSServices;
import com.wellevo.smslist.SmsListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

public class MainActivityTest extends AppTestBase {

	private void storeIncoming(String telephone, String content) {
		SmsMessage sms = new SmsMessage();
		sms.telephone = telephone;
		sms.content = content;
		sms.date = new Date();
		new SmsStore(app, SmsBoxType.ttInBox).insert(sms);
	}

	private static SmsListView smsListView(MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content frame holds the ScrollView set in onCreate, whose only child is the list.
		return (SmsListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Holds a finger on the first message's bubble until its context menu opens. */
	private static ListPopupWindow longPressFirstBubble(SmsListView view) {
		// The point (50, 70) falls on the first bubble. Holding for one second of looper time
		// passes the long-press timeout, so the menu opens before the finger lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 70, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 50, 70, 0));
		// Robolectric records the most recently shown ListPopupWindow, which here is the context
		// menu.
		return ShadowListPopupWindow.getLatestListPopupWindow();
	}

	private static void choose(ListPopupWindow menu, int item) {
		shadowOf(menu.getListView()).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsSettingsWatchesSmsStartsTimersAndShowsInbox() {
		SmsSettings.prefix = "小李";
		SmsSettings.save();
		// Clearing prefix after the save shows that startApp reads the value back from the file,
		// not from memory.
		SmsSettings.prefix = "";
		// The message is stored before start so that the inbox list has a bubble to press.
		storeIncoming("13800000001", "晚上见");

		MainActivity activity = startApp();

		assertEquals("小李", SmsSettings.prefix);
		assertFalse(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
		assertEquals(AutoSMSServices.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		SmsListView list = smsListView(activity);
		longPressFirstBubble(list);
		assertEquals("晚上见", list.getCurrentSmsInfo().content);
	}

	@Test
	public void startStopsWhenTheGreetingsDatabaseCannotBeCopied() throws Exception {
		File database = new File(folder(SmsDatabase.class, "databaseDir"), "autosms.db");
		// A directory where autosms.db belongs makes the copy fail, and startApp is expected to
		// throw an Error with that message.
		database.delete();
		database.mkdir();

		Error stop = assertThrows(Error.class, this::startApp);
		// The directory is removed before the assertion, so a failing check does not leave it
		// behind for later tests.
		database.delete();
		assertEquals("Error copying database", stop.getMessage());
	}

	@Test
	public void bootCompletedStartsMainActivity() {
		// A receiver for the boot broadcast is expected to start MainActivity; idle delivers the
		// broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contextMenuForwardsCopiesCallsAndDeletesThePressedMessage() {
		// Two phones give two rows, so after a delete a different phone's message comes first.
		storeIncoming("13800000002", "明天开会");
		storeIncoming("13800000001", "晚上见");
		SmsListView list = smsListView(startApp());

		ListPopupWindow menu = longPressFirstBubble(list);
		// The pressed message is captured up front, because the delete later changes what the list
		// holds.
		SmsMessage pressed = list.getCurrentSmsInfo();
		// Indexes 0 to 3 below stand for forward, copy, call and delete, in that order.
		assertEquals(4, menu.getListView().getCount());
		assertEquals("转发", menu.getListView().getAdapter().getItem(0).toString());
		choose(menu, 0);
		Intent forward = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, forward.getAction());
		assertEquals(pressed.content, forward.getStringExtra("sms_body"));

		choose(longPressFirstBubble(list), 1);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(pressed.content, clipboard.getText().toString());

		choose(longPressFirstBubble(list), 2);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + pressed.telephone, call.getDataString());

		choose(longPressFirstBubble(list), 3);
		SmsStore inbox = new SmsStore(app, SmsBoxType.ttInBox);
		// One phone left in the list, and nothing stored for the pressed number, show that only
		// the pressed message was removed.
		assertEquals(1, inbox.findLatestPerPhone().size());
		assertEquals(0, inbox.findByPhone(pressed.telephone).size());
		longPressFirstBubble(list);
		// After the reload, the first bubble belongs to the other phone.
		assertFalse(pressed.telephone.equals(list.getCurrentSmsInfo().telephone));
	}

	@Test
	public void pressPicksTheBubbleUnderTheFingerPastMessagesWithoutText() {
		SmsMessage noText = new SmsMessage();
		SmsMessage text = new SmsMessage();
		text.content = "晚上见";
		// The list is built directly, without the activity; the first message has null content.
		SmsListView list = new SmsListView(app, Arrays.asList(noText, text));

		// The same point that hits the first row in the activity picks the message with text here,
		// passing over the one without.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 70, 0));
		assertEquals("晚上见", list.getCurrentSmsInfo().content);
	}
}
