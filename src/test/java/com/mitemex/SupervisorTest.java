/*
 * Follows a supervisor from login through the date picker to a rep's day, checking the visit list,
 * the visit-details dialog, the allowance choice and the call intent. It also covers the
 * allowance-only path for a rep without visits, the uncovered-customers list for a rep, and the
 * network error on each server-backed screen. Visits are seeded on the server before the screens
 * that read them are opened.
 */
package com.mitemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mitemex.activites.DailyVisit_CustomersListActivity;
import com.mitemex.activites.DailyVisit_CustomersListActivity_DailyAllowance;
import com.mitemex.activites.UncoverdCustomersListActivity;
import com.mitemex.visitsnew.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class SupervisorTest extends AppHarness {

	/** The supervisor's reps on 2026-12-08. */
	private Activity reps() throws Exception {
		Activity home = login("1", "1234");
		click(home, R.id.button_showDailyVisits);
		Activity picker = next(home);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2026, 11, 8);
		click(picker, R.id.button_getReps);
		return picker;
	}

	/**
	 * row is a position in the reps list; 0 is the rep with visits that day and 1 the rep without,
	 * as the two day tests show.
	 */
	private Activity repDay(int row) throws Exception {
		Activity picker = reps();
		tapRow((ListView) picker.findViewById(R.id.listView_reps), row);
		return next(picker);
	}

	private void visitsOfRami() throws Exception {
		// Four rows share customer 101 and one time, one per kind from 1 to 4, so they make one
		// customer entry with several detail lines; 102 has one visit that day and one on the day
		// before, which must not be listed.
		serverVisit("11", "101", "2026-12-08 09:15:00", "1", "1", "0", "0", "0", "samples");
		serverVisit("11", "101", "2026-12-08 09:15:00", "2", "3", "4", "0", "0", "");
		serverVisit("11", "101", "2026-12-08 09:15:00", "3", "0", "0", "150", "2", "");
		serverVisit("11", "101", "2026-12-08 09:15:00", "4", "0", "0", "0", "0", "prices up");
		serverVisit("11", "102", "2026-12-08 11:40:00", "4", "0", "0", "0", "0", "closed");
		serverVisit("11", "102", "2026-12-07 11:40:00", "4", "0", "0", "0", "0", "other day");
	}

	private static String checkedText(Activity activity) {
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.radioDailyAllowanceGroup);
		// Reads the label of the checked radio button in the allowance group.
		return ((RadioButton) activity.findViewById(group.getCheckedRadioButtonId())).getText().toString();
	}

	@Test
	public void dailyVisitsOfARepShowCustomersDetailsAllowanceAndCall() throws Exception {
		visitsOfRami();
		Activity day = repDay(0);
		assertTrue(day instanceof DailyVisit_CustomersListActivity);
		assertEquals("Rami Rep", text(day, R.id.tv_repname));
		ListView customers = (ListView) day.findViewById(R.id.listView_visitcustomers);
		// Two customers, 101 and 102, despite six stored rows.
		assertEquals(2, customers.getAdapter().getCount());
		View row = customers.getAdapter().getView(1, null, customers);
		assertEquals("Rahma Clinic", text(row, R.id.txt_customer_name));
		assertEquals("Qasr El Nil St, Cairo", text(row, R.id.txt_customer_address));
		assertEquals("2026-12-08 11:40:00", text(row, R.id.txt_visit_time));

		// Row 0 is customer 101, so its dialog lists all four kinds of that visit.
		tapRow(customers, 0);
		assertEquals("تفاصيل الزيارة", shadowOf(dialog()).getTitle());
		String details = dialogMessage();
		assertTrue(details, details.contains("1- Vitamin AD3") && details.contains("التعليق: samples"));
		assertTrue(details, details.contains("1- Ivermectin- 4"));
		assertTrue(details, details.contains("نقدا - 150"));
		assertTrue(details, details.contains("التعليق: prices up"));

		assertTrue(shown(day, R.id.ButtonDailyAllowance));
		((RadioButton) day.findViewById(R.id.radioDailyAllowanceButton_two)).setChecked(true);
		click(day, R.id.ButtonDailyAllowance);
		Activity reloaded = next(day);
		assertEquals("إجتماع", checkedText(reloaded));
		assertFalse(shown(reloaded, R.id.ButtonDailyAllowance));

		click(reloaded, R.id.button_repcall);
		Intent call = shadowOf(reloaded).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000011", call.getDataString());
	}

	@Test
	public void repWithoutVisitsThatDayGetsOnlyTheAllowance() throws Exception {
		visitsOfRami();
		Activity picker = reps();
		ListView reps = (ListView) picker.findViewById(R.id.listView_reps);
		// The reps adapter exposes the row maps, so visits can be read as the "0" string that
		// DatePickerActivity uses to choose the allowance screen.
		assertEquals("0", ((java.util.Map<?, ?>) reps.getAdapter().getItem(1)).get("visits"));
		tapRow(reps, 1);
		Activity day = next(picker);
		assertTrue(day instanceof DailyVisit_CustomersListActivity_DailyAllowance);
		assertEquals("Hany Rep", text(day, R.id.tv_repname));
		assertTrue(shown(day, R.id.ButtonDailyAllowance));
		((RadioButton) day.findViewById(R.id.radioDailyAllowanceButton_three)).setChecked(true);
		click(day, R.id.ButtonDailyAllowance);
		Activity reloaded = next(day);
		assertEquals("أجازة", checkedText(reloaded));
		assertFalse(shown(reloaded, R.id.ButtonDailyAllowance));
		click(reloaded, R.id.button_repcall);
		assertEquals("tel:01000000012", shadowOf(reloaded).getNextStartedActivity().getDataString());
	}

	@Test
	public void dayWithoutVisitsSaysSo() throws Exception {
		login("1", "1234");
		// Rep 12 has no visits stored on the server for that date.
		Intent intent = new Intent(context, DailyVisit_CustomersListActivity.class).putExtra("Chossen_repID", "12").putExtra("Chossen_date", "2026-12-08");
		Activity day = start(intent);
		assertEquals("لا يوجد زيارات فى هذا التاريخ", toast());
		assertEquals(0, ((ListView) day.findViewById(R.id.listView_visitcustomers)).getAdapter().getCount());
		click(day, R.id.button_repcall);
		// With no visits, the call button starts nothing.
		assertEquals(null, shadowOf(day).getNextStartedActivity());
	}

	@Test
	public void uncoveredCustomersAreTheRepsCustomersNotVisitedThisMonth() throws Exception {
		// A visit stamped with the current time counts for this month and the old one does not, so
		// of the rep's four customers only 101 is covered and three remain.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
		serverVisit("11", "101", now, "4", "0", "0", "0", "0", "");
		serverVisit("11", "102", "2020-01-05 10:00:00", "4", "0", "0", "0", "0", "");
		Activity home = login("11", "1111");
		click(home, R.id.button_showuncoverdCustomers);
		ListView customers = (ListView) next(home).findViewById(R.id.listView_visitcustomers);
		assertEquals(3, customers.getAdapter().getCount());
		assertEquals("Rahma Clinic", text(customers.getAdapter().getView(0, null, customers), R.id.txt_customer_name));
		// Once the other three customers are also visited now, a fresh screen finds none left and
		// shows its toast instead of a list.
		serverVisit("11", "102", now, "4", "0", "0", "0", "0", "");
		serverVisit("11", "103", now, "4", "0", "0", "0", "0", "");
		serverVisit("11", "104", now, "4", "0", "0", "0", "0", "");
		start(new Intent(context, UncoverdCustomersListActivity.class));
		assertTrue(toast().startsWith("لا يوجد عملاء غير مغطاه هذا الشهر"));
	}

	@Test
	public void noNetworkShowsErrorOnEachScreen() throws Exception {
		login("1", "1234");
		noNetwork();
		String[] screens = { "DailyVisit_CustomersListActivity", "DailyVisit_CustomersListActivity_DailyAllowance", "UncoverdCustomersListActivity" };
		for (String screen : screens) {
			// Each screen is started by class name and without extras; each must show the
			// connection error dialog, which is confirmed before the next screen starts.
			start(new Intent().setClassName(context, "com.mitemex.activites." + screen));
			assertTrue(screen, dialogMessage().startsWith("Unable to connect"));
			clickOk();
		}
	}
}
