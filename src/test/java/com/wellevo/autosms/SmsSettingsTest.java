package com.wellevo.autosms;

import static org.junit.Assert.assertEquals;

import com.wellevo.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

public class SmsSettingsTest extends AppTestBase {
	private static void set(String text, boolean flag, String... keywords) {
		SmsSettings.prefix = text + "前缀";
		SmsSettings.replyText = text + "回复";
		SmsSettings.randomGreeting = flag;
		SmsSettings.festivalReplyEnabled = flag;
		SmsSettings.saveIncoming = flag;
		SmsSettings.unusedFlag = flag;
		SmsSettings.keywords.clear();
		SmsSettings.keywords.addAll(Arrays.asList(keywords));
		SmsSettings.forwardText = text + "转发";
		SmsSettings.keywordReplyEnabled = !flag;
	}

	@Test
	public void savedSettingsLoadBack() {
		set("老张", false, "报价", "会议");
		SmsSettings.save();
		set("", true);

		SmsSettings.load();

		assertEquals("老张前缀", SmsSettings.prefix);
		assertEquals("老张回复", SmsSettings.replyText);
		assertEquals(Arrays.asList(false, false, false, false, true),
				Arrays.asList(SmsSettings.randomGreeting, SmsSettings.festivalReplyEnabled,
						SmsSettings.saveIncoming, SmsSettings.unusedFlag, SmsSettings.keywordReplyEnabled));
		assertEquals(Arrays.asList("报价", "会议"), SmsSettings.keywords);
		assertEquals("老张转发", SmsSettings.forwardText);
	}
}
