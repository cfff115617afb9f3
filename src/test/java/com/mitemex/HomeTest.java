/*
 * Checks the home screen after login: which buttons each role sees, the pending-visit count and
 * the send button, syncing customers and products, and uploading visits, each against the server's
 * answers and the local database.
 */
package com.mitemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mitemex.activites.HomeActivity;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import org.junit.Test;

public class HomeTest extends AppHarness {

	/**
	 * Starts HomeActivity afresh so it reads the database and preferences as they are now.
	 */
	private Activity home() throws Exception {
		return start(new Intent(context, HomeActivity.class));
	}

	private void pendingVisit(String employee, String customer, String kind) {
		DBAdapter db = new DBAdapter(context).open();
		db.insertNewVisit(employee, "2026-12-10 10:00:00", "2026-12-10 10:00:00", customer, kind, "1", "5", "0", "0", "تعليق");
		db.close();
	}

	@Test
	public void buttonsFollowTheRole() throws Exception {
		Activity supervisor = login("1", "1234");
		assertTrue(shown(supervisor, R.id.button_showDailyVisits));
		assertFalse(shown(supervisor, R.id.button_showuncoverdCustomers));
		Activity rep = login("11", "1111");
		assertFalse(shown(rep, R.id.button_showDailyVisits));
		assertTrue(shown(rep, R.id.button_showuncoverdCustomers));
	}

	@Test
	public void pendingVisitsAreCountedByCustomerAndEnableSend() throws Exception {
		Activity home = login("11", "1111");
		assertTrue(text(home, R.id.tv_dbvisitscount).endsWith(" 0"));
		assertFalse(home.findViewById(R.id.button_SendVisits).isEnabled());
		// Three visits spread over two customers, 101 and 102, must show a count of 2, not 3.
		pendingVisit("11", "101", "1");
		pendingVisit("11", "101", "2");
		pendingVisit("11", "102", "4");
		home = home();
		assertTrue(text(home, R.id.tv_dbvisitscount).endsWith(" 2"));
		assertTrue(home.findViewById(R.id.button_SendVisits).isEnabled());
	}

	@Test
	public void syncReplacesCustomersAndProducts() throws Exception {
		Activity home = syncedHome("11", "1111");
		assertEquals("تمت المزامنة بنجاح", toast());
		// A second sync must still leave 4 customers and 3 products, so synced rows replace the
		// old ones rather than add to them.
		click(home, R.id.button_SyncData);
		assertEquals(4, rows("Customers"));
		assertEquals(3, rows("Products"));
	}

	@Test
	public void failedSyncKeepsDataAndSaysSo() throws Exception {
		syncedHome("11", "1111");
		// Changing the saved password makes the next sync request be refused, while the rows from
		// the first sync must remain.
		context.getSharedPreferences("Name", 0).edit().putString("Password", "wrong").commit();
		click(home(), R.id.button_SyncData);
		assertEquals("حدثت مشكلة أثناء مزامنة البيانات برجاء المحاولة مرة أخرى", toast());
		assertEquals(4, rows("Customers"));
	}

	@Test
	public void noNetworkShowsErrorOnSyncAndSend() throws Exception {
		login("11", "1111");
		pendingVisit("11", "101", "1");
		Activity home = home();
		noNetwork();
		click(home, R.id.button_SyncData);
		assertTrue(dialogMessage().startsWith("Unable to connect"));
		clickOk();
		click(home, R.id.button_SendVisits);
		assertTrue(dialogMessage().startsWith("Unable to connect"));
	}

	@Test
	public void sendUploadsPendingVisitsAndReopensHomeEmpty() throws Exception {
		login("11", "1111");
		pendingVisit("11", "101", "1");
		pendingVisit("11", "102", "4");
		Activity home = home();
		click(home, R.id.button_SendVisits);
		// Both pending visits reach the server, the local table is emptied, and the home screen
		// that the send started shows a count of 0.
		assertEquals(2, server.visits.size());
		assertEquals("تعليق", server.visits.get(1).getString("comment"));
		assertEquals(0, rows("Visits"));
		assertTrue(text(next(home), R.id.tv_dbvisitscount).endsWith(" 0"));
	}

	@Test
	public void failedSendKeepsVisits() throws Exception {
		login("11", "1111");
		// The visit is stored under employee 99, not the logged-in 11; the test expects the upload
		// to be refused and the row to stay.
		pendingVisit("99", "101", "1");
		Activity home = home();
		click(home, R.id.button_SendVisits);
		assertEquals("حدثت مشكلة أثناء رفع الزيارات برجاء المحاولة مرة أخرى", toast());
		assertEquals(1, rows("Visits"));
	}
}
