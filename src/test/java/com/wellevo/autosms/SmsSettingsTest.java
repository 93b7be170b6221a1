/*
 * Round-trips every SmsSettings field through save and load. It also checks that load leaves the
 * in-memory settings as they were when the file is empty, holds only a stream header, or is a
 * directory.
 */
package com.wellevo.autosms;

import static org.junit.Assert.assertEquals;

import com.wellevo.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class SmsSettingsTest extends AppTestBase {
	/**
	 * Every field is set from one text and one flag, with keywordReplyEnabled opposite to the
	 * flag, so a field that fails to load shows up as a wrong value.
	 */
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
		// Memory is then overwritten with other values, so load has to bring back the saved ones.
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

	@Test
	public void emptyCutOrUnopenableSettingsFileLeavesSettingsAsTheyAre() throws Exception {
		File file = new File(folder(SmsSettings.class, "settingsDir"), "autosms_setting.dat");
		set("老张", false);
		new FileOutputStream(file).close();
		SmsSettings.load();
		// An ObjectOutputStream that is closed at once writes only its header, leaving a stream
		// with no objects in it.
		new ObjectOutputStream(new FileOutputStream(file)).close();
		SmsSettings.load();
		file.delete();
		// A directory at the file's path means neither save nor load can open it as a file.
		file.mkdir();
		SmsSettings.save();
		SmsSettings.load();
		file.delete();

		assertEquals("老张前缀", SmsSettings.prefix);
	}
}
