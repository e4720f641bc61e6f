/*
 * Checks that SharedPreferencesUtil writes the password key through DesUtil encryption and keeps
 * other keys as given. It also checks that its get hands back plain text for both.
 */
package com.norribex.meterbox.ildm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	@Test
	public void passwordIsStoredEncryptedAndReadBackPlain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil util = new SharedPreferencesUtil(app, "login");
		util.put(SharedPreferencesUtil.PASSWORD, "s3cret");
		util.put(SharedPreferencesUtil.USERNAME, "anna");

		// Opening the same "login" file directly shows what was actually written, without the
		// util's decoding.
		SharedPreferences raw = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		String stored = raw.getString(SharedPreferencesUtil.PASSWORD, "");
		assertNotEquals("s3cret", stored);
		// Decrypting with DesUtil recovers the password, so the stored form is DesUtil's
		// ciphertext.
		assertEquals("s3cret", DesUtil.decrypt(stored));
		assertEquals("s3cret", util.get(SharedPreferencesUtil.PASSWORD));
		// other keys are kept as they are
		assertEquals("anna", raw.getString(SharedPreferencesUtil.USERNAME, ""));
		assertEquals("anna", util.get(SharedPreferencesUtil.USERNAME));
	}
}
