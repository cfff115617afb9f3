package com.mitemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.mitemex.activites.HomeActivity;
import com.mitemex.activites.LoginActivity;

import org.junit.Test;

public class LoginTest extends AppHarness {

	@Test
	public void loginFromLauncherOpensHomeAndSavesEmployee() throws Exception {
		Activity home = login("11", "1111");
		assertTrue(home instanceof HomeActivity);
		SharedPreferences prefs = context.getSharedPreferences("Name", 0);
		assertEquals("11", prefs.getString("Id", ""));
		assertEquals("Rami Rep", prefs.getString("UserName", ""));
		assertEquals("5", prefs.getString("Email", ""));
		assertEquals("1", prefs.getString("supervisor_id", ""));
	}
}
