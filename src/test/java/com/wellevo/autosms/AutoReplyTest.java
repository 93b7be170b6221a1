/*
 * Checks how the app reacts to incoming SMS delivered through PhoneProviders. It covers keyword
 * auto-replies with a cooldown, festival greetings on a mocked date, saving incoming messages with
 * contact names, and the toasts for send and delivery results. Each test starts the app first so
 * that the observer is registered, then sets SmsSettings fields in memory. The settings are
 * static, so every switch is reset here.
 */
package com.wellevo.autosms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import com.wellevo.AppTestBase;
import com.wellevo.db.SmsBoxType;
import com.wellevo.db.SmsStore;
import com.wellevo.model.SmsMessage;

import org.junit.Before;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class AutoReplyTest extends AppTestBase {
	private final ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());

	@Before
	public void startWithRepliesOff() {
		// The app is started before the settings are set, because start loads the saved file over
		// them.
		startApp();
		SmsSettings.keywordReplyEnabled = false;
		SmsSettings.festivalReplyEnabled = false;
		SmsSettings.saveIncoming = true;
		SmsSettings.prefix = "";
	}

	private void replyOnKeyword(String keyword, String forwardText) {
		SmsSettings.keywordReplyEnabled = true;
		SmsSettings.keywords.clear();
		SmsSettings.keywords.add(keyword);
		SmsSettings.forwardText = forwardText;
	}

	/**
	 * Returns the last sent text and clears the record, so a later assertNull sees only sends made
	 * after this call.
	 */
	private String takeSent(String telephone) {
		ShadowSmsManager.TextSmsParams sent = smsManager.getLastSentTextMessageParams();
		smsManager.clearLastSentTextMessageParams();
		assertEquals(telephone, sent.getDestinationAddress());
		return sent.getText();
	}

	@Test
	public void keywordSmsIsAnsweredOncePerCooldownAndReadSmsIsNot() {
		replyOnKeyword("报价", "我在开会，稍后回复");

		// The reply goes to 13800000011, which shows that the +86 prefix is dropped.
		receiveSms("+8613800000011", "请发报价单", 0);
		assertEquals("我在开会，稍后回复", takeSent("13800000011"));
		// The reply is also kept in the send box.
		Vector answered = new SmsStore(app, SmsBoxType.ttSendBox).findByPhone("13800000011");
		assertEquals("我在开会，稍后回复", ((SmsMessage) answered.get(0)).content);

		// A second keyword message from the same number falls within the cooldown, and
		// 13800000012's message arrives already read (1), so neither gets a reply.
		receiveSms("+8613800000011", "报价收到了吗", 0);
		receiveSms("13800000012", "报价", 1);
		assertNull(smsManager.getLastSentTextMessageParams());
	}

	@Test
	public void festivalSmsIsAnsweredWithAGreetingOnlyOnAFestivalDay() {
		SmsSettings.festivalReplyEnabled = true;
		SmsSettings.prefix = "小王";
		// GregorianCalendar months start at 0, so these dates are 2027-02-06, the first day of the
		// first lunar month, and 2027-03-10.
		Calendar springFestival = new GregorianCalendar(2027, 1, 6), ordinaryDay = new GregorianCalendar(2027, 2, 10);
		// CALLS_REAL_METHODS keeps every other Calendar static real, so only getInstance returns
		// the chosen day.
		try (MockedStatic<Calendar> today = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
			today.when(Calendar::getInstance).thenReturn(springFestival);
			SmsSettings.randomGreeting = true;
			receiveSms("13800000021", "新春快乐", 0);
			String sent = takeSent("13800000021");
			// With randomGreeting on, the reply is the prefix, a full-width comma, then a chunjie
			// greeting; substring(3) cuts off the three characters 小王，.
			assertTrue(sent.startsWith("小王，"));
			assertTrue(SmsDatabase.queryContents("chunjie").contains(sent.substring(3)));

			SmsSettings.randomGreeting = false;
			SmsSettings.replyText = "同乐同乐";
			receiveSms("13800000022", "祝你万事如意", 0);
			assertEquals("小王，同乐同乐", takeSent("13800000022"));

			// The same kind of text on an ordinary day gets no reply.
			today.when(Calendar::getInstance).thenReturn(ordinaryDay);
			receiveSms("13800000023", "新春快乐，祝福你", 0);
			assertNull(smsManager.getLastSentTextMessageParams());
		}
	}

	@Test
	public void incomingSmsIsKeptOnceWithContactNameAndLocalNumber() {
		addContact("张三", "13800000031");

		receiveSms("+8613800000031", "你好", 0);
		receiveSms("13800000032", "在吗", 1);

		// The message arrived as +8613800000031 but is stored once, under the local number, with
		// the contact's name.
		Vector kept = new SmsStore(app, SmsBoxType.ttInBox).findByPhone("13800000031");
		assertEquals(1, kept.size());
		assertEquals("张三", ((SmsMessage) kept.get(0)).contactName);
		assertEquals("你好", ((SmsMessage) kept.get(0)).content);
	}

	@Test
	public void sendAndDeliveryResultsAreToasted() throws Exception {
		replyOnKeyword("在吗", "稍后回复");
		receiveSms("13800000041", "在吗", 0);
		ShadowSmsManager.TextSmsParams sent = smsManager.getLastSentTextMessageParams();

		// Firing the sent PendingIntent with each result code gives the success toast for
		// RESULT_OK and the failure toast otherwise; the delivery intent has a single toast.
		sent.getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("自动回复短信发送成功", ShadowToast.getTextOfLatestToast());
		sent.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("自动回复短信发送失败", ShadowToast.getTextOfLatestToast());
		sent.getDeliveryIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("自动回复短信对方接收成功", ShadowToast.getTextOfLatestToast());
	}
}
