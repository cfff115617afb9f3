/*
 * Robolectric tests that drive the visit flows end to end, using helpers and a fake `server`
 * inherited from `AppHarness`. Each flow starts on a synced home screen and reaches a customer
 * list, either from a GPS fix or from the phone-order or news buttons. It then opens a customer's
 * visit screen and fills the tabs through the fragments' static fields. Finally it saves, and
 * checks the rows the server received and the `Visits` table left on the device.
 */
package com.mitemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mitemex.activites.AddNewVisitActivity;
import com.mitemex.activites.HomeActivity;
import com.mitemex.vetcare_visits.Collecting_frag;
import com.mitemex.vetcare_visits.Markting_frag;
import com.mitemex.vetcare_visits.Ordering_frag;
import com.mitemex.vetcare_visits.ShopNews_frag;
import com.mitemex.visitsnew.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VisitTest extends AppHarness {

	@Before
	public void deviceSettings() {
		// Runs before every test so the mock-location check passes; with the value "1" the
		// new-visit button shows the mock-location dialog instead of the list.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
	}

	/** Home's new visit with the GPS on, then a fix at the given point. */
	private Activity customersNear(Activity home, double lat, double lng) throws Exception {
		LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// With GPS disabled the new-visit button stops at the enable-GPS dialog, so the provider
		// is turned on before the click.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(home, R.id.button_AddNewVisit);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(gps).simulateLocation(fix);
		// Lets the looper deliver the simulated fix before `next(home)` reads the activity started
		// in response.
		idle();
		return next(home);
	}

	/** Opens the visit screen of a customer row and shows each of its tabs once. */
	private Activity visitOf(Activity list, int row) throws Exception {
		tapRow((ListView) list.findViewById(R.id.listView_doctors), row);
		Activity visit = next(list);
		// Selecting every tab once makes each fragment build its views and static adapters, which
		// the tests then read and write directly.
		for (int tab = 0; tab < visit.getActionBar().getTabCount(); tab++) {
			visit.getActionBar().setSelectedNavigationItem(tab);
			idle();
		}
		return visit;
	}

	/**
	 * Joins each row's "kind" in upload order; marketing, order, collection and news rows give
	 * "1234".
	 */
	private static String kinds(java.util.List<JSONObject> rows) throws Exception {
		StringBuilder kinds = new StringBuilder();
		for (JSONObject row : rows)
			kinds.append(row.getString("kind"));
		return kinds.toString();
	}

	@Test
	public void fieldVisitOfANearCustomerIsSavedAndUploaded() throws Exception {
		Activity list = customersNear(syncedHome("11", "1111"), 30.0450, 31.2365);
		ListView customers = (ListView) list.findViewById(R.id.listView_doctors);
		// Only two customers lie near this fix, and the search text narrows them to one.
		assertEquals(2, customers.getAdapter().getCount());
		type(list, R.id.inputSearch, "Rahma");
		assertEquals(1, customers.getAdapter().getCount());
		Activity visit = visitOf(list, 0);
		assertEquals(4, visit.getActionBar().getTabCount());

		((CheckBox) Markting_frag.adapter_markting.getView(0, null, null).findViewById(R.id.checkBox_product)).performClick();
		Markting_frag.ed_Markting_Comment.setText("samples left");
		((EditText) Ordering_frag.adapter_ordring.getView(1, null, null).findViewById(R.id.editText_amount)).setText("5");
		Collecting_frag.ed_Collecting_Amount.setText("300");
		((RadioButton) visit.findViewById(R.id.radio_cheque)).setChecked(true);
		ShopNews_frag.ed_ShopNews.setText("prices up");
		// The visit screen's save button shares its id with the home screen's new-visit button.
		click(visit, R.id.button_AddNewVisit);

		// One row per filled tab, in tab order; marketing used adapter row 0 (product 1), ordering
		// used row 1 (product 2), and the cheque radio gives collection type "1".
		assertEquals("1234", kinds(server.visits));
		JSONObject marketing = server.visits.get(0), order = server.visits.get(1), collection = server.visits.get(2);
		assertEquals("102", marketing.getString("customer_id"));
		assertEquals("11", marketing.getString("employee_id"));
		assertEquals("1", marketing.getString("product_id"));
		assertEquals("samples left", marketing.getString("comment"));
		assertEquals("2", order.getString("product_id"));
		assertEquals("5", order.getString("amount"));
		assertEquals("300", collection.getString("value"));
		assertEquals("1", collection.getString("type"));
		assertEquals("prices up", server.visits.get(3).getString("comment"));
		// The upload succeeded, so no visit stays pending on the phone.
		assertEquals(0, rows("Visits"));
		assertTrue(next(visit) instanceof HomeActivity);
	}

	@Test
	public void commentOnlyVisitWhileServerIsDownStaysPending() throws Exception {
		Activity visit = visitOf(customersNear(syncedHome("11", "1111"), 30.0444, 31.2357), 0);
		Markting_frag.ed_Markting_Comment.setText("no samples");
		Ordering_frag.ed_Ordering_Comment.setText("next week");
		Collecting_frag.ed_Collecting_Comment.setText("later");
		// Stopping the server before saving forces the local fallback path.
		server.stop();
		click(visit, R.id.button_AddNewVisit);
		assertTrue(toast().startsWith("تم تسجيل الزيارة على الهاتف"));
		// Only the three commented tabs produce rows, yet the home counter below shows 1, so it
		// counts visits rather than rows.
		assertEquals(3, rows("Visits"));
		assertTrue(text(next(visit), R.id.tv_dbvisitscount).endsWith(" 1"));
	}

	@Test
	public void restoredVisitScreenKeepsPricesAndReloadsProductsAfterProcessDeath() throws Exception {
		Activity list = customersNear(syncedHome("11", "1111"), 30.0444, 31.2357);
		tapRow((ListView) list.findViewById(R.id.listView_doctors), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Built by hand rather than through `next(list)` so the test keeps a controller it can
		// save and recreate.
		ActivityController<AddNewVisitActivity> visit = Robolectric.buildActivity(AddNewVisitActivity.class, intent).setup();
		// Tab 1 is the ordering tab; it must be shown so its adapter exists before a row is
		// edited.
		visit.get().getActionBar().setSelectedNavigationItem(1);
		idle();
		((EditText) Ordering_frag.adapter_ordring.getView(1, null, null).findViewById(R.id.editText_amount)).setText("5");
		visit = recreate(visit, intent);
		// After a plain recreate the edited amount and the row's price survive through the saved
		// state.
		assertEquals("30", Ordering_frag.adapter_ordring.getAll().get(1).price);
		assertEquals("5", Ordering_frag.adapter_ordring.getAll().get(1).amount);
		// Clearing the static adapters mimics a process restart, where statics are lost but the
		// saved bundle remains; the screen must then reload all three products.
		Markting_frag.adapter_markting = null;
		Ordering_frag.adapter_ordring = null;
		recreate(visit, intent);
		assertEquals(3, Markting_frag.adapter_markting.getAll().size());
		assertEquals(3, Ordering_frag.adapter_ordring.getAll().size());
	}

	/** Saves the screen's state, destroys it and creates it again from that state, as Android does on a restart. */
	private static ActivityController<AddNewVisitActivity> recreate(ActivityController<AddNewVisitActivity> visit, Intent intent) {
		Bundle state = new Bundle();
		// Follows Android's teardown order so the state is saved before the activity is destroyed.
		visit.saveInstanceState(state).pause().stop().destroy();
		visit = Robolectric.buildActivity(AddNewVisitActivity.class, intent).setup(state);
		idle();
		return visit;
	}

	@Test
	public void emptyVisitIsNotSaved() throws Exception {
		Activity visit = visitOf(customersNear(syncedHome("11", "1111"), 30.0444, 31.2357), 0);
		click(visit, R.id.button_AddNewVisit);
		// With no field filled, saving is refused, and nothing reaches the local table or the
		// server.
		assertTrue(toast().startsWith("لا يمكن تسجيل زيارة فارغة"));
		assertEquals(0, rows("Visits"));
		assertTrue(server.visits.isEmpty());
	}

	@Test
	public void newVisitChecksMockLocationsGpsAndSyncedCustomers() throws Exception {
		Activity home = login("11", "1111");
		// A null mock-location setting does not block the flow; the first check hit is the missing
		// customer sync.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, null);
		click(home, R.id.button_AddNewVisit);
		assertEquals("Please check your internet connection and Click on Sync Data.", dialogMessage());
		click(home, R.id.button_SyncData);
		// After syncing, the GPS check comes next, so GPS is switched off to reach its dialog.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(home, R.id.button_AddNewVisit);
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", dialogMessage());
		// Turning mock locations on makes that check fail before anything else is reached.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		click(home, R.id.button_AddNewVisit);
		assertEquals("Please close your mock location option from your settings.", dialogMessage());
	}

	@Test
	public void phoneOrderListsAllCustomersAndSavesOrders() throws Exception {
		Activity home = syncedHome("11", "1111");
		// Phone orders need no GPS fix and list every synced customer, four here against two near
		// a fix.
		click(home, R.id.button_AddNewVisitCall);
		Activity list = next(home);
		assertEquals(4, ((ListView) list.findViewById(R.id.listView_doctors)).getAdapter().getCount());
		type(list, R.id.inputSearch, "Clinic");
		assertEquals(2, ((ListView) list.findViewById(R.id.listView_doctors)).getAdapter().getCount());
		Activity visit = visitOf(list, 1);
		assertEquals("phone", visit.getIntent().getStringExtra("flag"));
		// A phone visit shows only the ordering tab, so every uploaded row has kind "2".
		assertEquals(1, visit.getActionBar().getTabCount());
		((EditText) Ordering_frag.adapter_ordring.getView(0, null, null).findViewById(R.id.editText_amount)).setText("12");
		((EditText) Ordering_frag.adapter_ordring.getView(2, null, null).findViewById(R.id.editText_amount)).setText("3");
		click(visit, R.id.button_AddNewVisit);
		// Adapter rows 0 and 2 with amounts become two order rows, the second for product 3.
		assertEquals("22", kinds(server.visits));
		assertEquals("104", server.visits.get(0).getString("customer_id"));
		assertEquals("12", server.visits.get(0).getString("amount"));
		assertEquals("3", server.visits.get(1).getString("product_id"));
	}

	@Test
	public void marketNewsVisitSavesNews() throws Exception {
		Activity home = syncedHome("11", "1111");
		click(home, R.id.button_News);
		// The news screen shows a single tab, and list row 2 belongs to customer 103.
		Activity visit = visitOf(next(home), 2);
		assertEquals(1, visit.getActionBar().getTabCount());
		ShopNews_frag.ed_ShopNews.setText("new competitor");
		click(visit, R.id.button_AddNewVisit);
		assertEquals("4", kinds(server.visits));
		assertEquals("103", server.visits.get(0).getString("customer_id"));
		assertEquals("new competitor", server.visits.get(0).getString("comment"));
	}

	@Test
	public void lastVisitOfACustomerShowsItsLatestDay() throws Exception {
		// One visit on an earlier day plus three rows sharing a later timestamp; the dialog must
		// show only the later day's marketing, order and cheque entries.
		serverVisit("11", "101", "2026-11-02 09:00:00", "1", "3", "0", "0", "0", "old");
		serverVisit("11", "101", "2026-12-01 10:00:00", "1", "1", "0", "0", "0", "");
		serverVisit("11", "101", "2026-12-01 10:00:00", "2", "2", "7", "0", "0", "");
		serverVisit("11", "101", "2026-12-01 10:00:00", "3", "0", "0", "300", "1", "");
		Activity home = syncedHome("11", "1111");
		click(home, R.id.button_AddNewVisitCall);
		ListView customers = (ListView) next(home).findViewById(R.id.listView_doctors);
		// The button lives inside the row view, so the row is inflated through the adapter and
		// clicked there.
		customers.getAdapter().getView(0, null, customers).findViewById(R.id.button_showlastvisits).performClick();
		idle();
		assertEquals("الزيارة السابقة", shadowOf(dialog()).getTitle());
		String details = dialogMessage();
		assertTrue(details, details.contains("1- Vitamin AD3"));
		assertTrue(details, details.contains("1- Calci-Vet- 7"));
		assertTrue(details, details.contains("شيك - 300"));
		// The product visited only on the earlier day must not appear.
		assertFalse(details, details.contains("Ivermectin"));
	}
}
