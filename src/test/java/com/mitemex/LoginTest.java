/*
 * Drives the launcher's login screen: a correct login opens HomeActivity, a refused or empty login
 * stays put, saved credentials work without the server, and a missing network gives the error
 * dialog.
 */
package com.mitemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.mitemex.activites.HomeActivity;
import com.mitemex.visitsnew.R;

import org.junit.Test;

public class LoginTest extends AppHarness {

	@Test
	public void loginFromLauncherClearsDataSavesEmployeeAndOpensHome() throws Exception {
		// A product row inserted before login must be gone afterwards, which shows that login
		// clears the local data.
		new com.mitemex.database.DBAdapter(context).open().insertNewProduct("9", "old", "1", "1");
		Activity home = login("11", "1111");
		assertTrue(home instanceof HomeActivity);
		assertEquals(0, rows("Products"));
		SharedPreferences prefs = context.getSharedPreferences("Name", 0);
		// The server's employee record must be copied into the Name preferences under these keys.
		assertEquals("11", prefs.getString("Id", ""));
		assertEquals("1111", prefs.getString("Password", ""));
		assertEquals("Rami Rep", prefs.getString("UserName", ""));
		assertEquals("5", prefs.getString("Email", ""));
		assertEquals("1", prefs.getString("LineID", ""));
		assertEquals("1", prefs.getString("supervisor_id", ""));
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndStays() throws Exception {
		Activity login = launch();
		type(login, R.id.edtext_username, "11");
		type(login, R.id.edtext_password, "9999");
		click(login, R.id.button_login);
		assertEquals("Login failed.  Click below to try again.", dialogMessage());
		clickOk();
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login saves nothing, so Id keeps its empty default.
		assertEquals("", context.getSharedPreferences("Name", 0).getString("Id", ""));
	}

	@Test
	public void emptyFieldDoesNothing() throws Exception {
		Activity login = launch();
		type(login, R.id.edtext_username, "11");
		click(login, R.id.button_login);
		// Without a password no dialog appears and nothing is started.
		assertNull(dialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedEmployeeLogsInAgainWithoutServer() throws Exception {
		login("11", "1111");
		// With the server stopped and no network, the saved id is prefilled and a click goes
		// straight to home, with no dialog to confirm.
		server.stop();
		noNetwork();
		Activity login = launch();
		assertEquals("11", text(login, R.id.edtext_username));
		click(login, R.id.button_login);
		assertTrue(next(login) instanceof HomeActivity);
	}

	@Test
	public void noNetworkShowsError() throws Exception {
		noNetwork();
		Activity login = launch();
		type(login, R.id.edtext_username, "11");
		type(login, R.id.edtext_password, "1111");
		click(login, R.id.button_login);
		assertTrue(dialogMessage().startsWith("Unable to connect"));
	}
}
