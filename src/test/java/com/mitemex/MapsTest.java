/*
 * Tests the customer map screens: the synced customer list with its row colours, search,
 * directions intents and the last-visit dialog, and the route screen that draws the directions
 * reply as a polyline.
 */
package com.mitemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mitemex.activites.MapsCustomersListActivity;
import com.mitemex.activites.Maps_CustomerActivity;
import com.mitemex.visitsnew.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MapsTest extends AppHarness {

	/**
	 * Builds a fresh row view for the given position and reads its ColorDrawable background.
	 */
	private static int color(ListView list, int row) {
		return ((ColorDrawable) list.getAdapter().getView(row, null, list).getBackground()).getColor();
	}

	@Test
	public void customersOnTheMapListOpenDirectionsAndLastVisit() throws Exception {
		// A stored visit to customer 104 gives the last-visit dialog its product line and its
		// comment.
		serverVisit("11", "104", "2026-12-03 10:00:00", "2", "2", "9", "0", "0", "urgent");
		Activity home = syncedHome("11", "1111");
		click(home, R.id.button_Maps);
		Activity maps = next(home);
		ListView customers = (ListView) maps.findViewById(R.id.listView_doctors);
		assertEquals(4, customers.getAdapter().getCount());
		// Rows 0 and 2 must get different background colours.
		assertEquals(Color.parseColor("#4db849"), color(customers, 0));
		assertEquals(Color.parseColor("#EE3233"), color(customers, 2));

		type(maps, R.id.inputSearch, "Shorouk");
		assertEquals(1, customers.getAdapter().getCount());
		tapRow(customers, 0);
		Intent directions = shadowOf(maps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// Without lat and lng extras the intent holds only the destination; the later start with
		// those extras adds saddr.
		assertEquals("http://maps.google.com/maps?daddr=30.1000,31.3300", directions.getDataString());

		customers.getAdapter().getView(0, null, customers).findViewById(R.id.button_showlastvisits).performClick();
		idle();
		String details = dialogMessage();
		assertTrue(details, details.contains("Calci-Vet - 9") && details.contains("urgent"));

		// Row 3 of the unfiltered list is the same customer as the search result, as its daddr
		// shows.
		Activity fromHome = start(new Intent(context, MapsCustomersListActivity.class).putExtra("lat", "30.0444").putExtra("lng", "31.2357"));
		tapRow((ListView) fromHome.findViewById(R.id.listView_doctors), 3);
		assertEquals("http://maps.google.com/maps?saddr=30.0444,31.2357&daddr=30.1000,31.3300", shadowOf(fromHome).getNextStartedActivity().getDataString());
	}

	@Test
	public void routeMapDrawsTheDirectionsRoute() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background parts are queued instead of run, so the first assertion can show that the
		// route request waits for them.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Activity route = start(new Intent(context, Maps_CustomerActivity.class));
		GoogleMap map = ((MapFragment) route.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("the route is asked for off the UI thread", 0, map.polylines.size());
		for (Runnable task : background)
			task.run();
		// Running the queued work and then idling delivers the task's result, after which the
		// polyline must exist.
		idle();
		assertEquals(1, map.polylines.size());
		List<LatLng> points = map.polylines.get(0).getPoints();
		assertEquals(4, points.size());
		assertEquals(13.687140112679154, points.get(0).latitude, 0);
		assertEquals(100.53525868803263, points.get(1).longitude, 0);
		assertEquals(13.683660045847258, points.get(1).latitude, 0);
		assertEquals(100.53900808095932, points.get(3).longitude, 0);
	}
}
