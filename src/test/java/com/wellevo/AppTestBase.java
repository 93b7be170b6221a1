/*
 * Base class for Robolectric tests that run the real app. Before each test it registers
 * PhoneProviders under the sms and contacts authorities and creates the settings and database
 * folders. Subclasses then start MainActivity and feed in incoming SMS or contacts through the
 * content resolver.
 */
package com.wellevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.wellevo.activities.MainActivity;
import com.wellevo.autosms.SmsDatabase;
import com.wellevo.autosms.SmsSettings;
import com.wellevo.stubs.PhoneProviders;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** Starts the app as the launcher does, with the phone's SMS and contacts providers stood in for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final android.app.Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUpPhone() throws Exception {
		Robolectric.setupContentProvider(PhoneProviders.class, "sms");
		Robolectric.setupContentProvider(PhoneProviders.class, "com.android.contacts");
		// SmsSettings and SmsDatabase keep the folder of the first test that loads them.
		folder(SmsSettings.class, "settingsDir").mkdirs();
		folder(SmsDatabase.class, "databaseDir").mkdirs();
	}

	/**
	 * Reads a private static String field by reflection and wraps it in a File; a missing field
	 * makes getDeclaredField throw.
	 */
	protected static File folder(Class<?> owner, String field) throws Exception {
		Field dir = owner.getDeclaredField(field);
		dir.setAccessible(true);
		return new File((String) dir.get(null));
	}

	protected MainActivity startApp() {
		// setup() runs create, start and resume, so the settings load, the observer and the
		// service request in onCreate have all happened before this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected void receiveSms(String address, String body, int read) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("body", body);
		sms.put("read", read);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// Runs the main looper so that the observer callback, posted through its Handler, has
		// finished before the test checks for replies.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void addContact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		contact.put("number", number);
		app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), contact);
	}
}
