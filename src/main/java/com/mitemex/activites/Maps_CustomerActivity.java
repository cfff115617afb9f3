/*
 * Shows a map fragment and draws a red driving route between two fixed coordinates. initilizeMap
 * runs from both onCreate and onResume, but its googleMap == null guard means it does work only
 * while no map is held. DirectionTask fetches and parses the route with GMapV2Direction in the
 * background, then adds the polyline on the UI thread. A failed fetch resets googleMap to null, so
 * the next initilizeMap call fetches the map and the route again.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.mitemex.config.GMapV2Direction;
import com.mitemex.visitsnew.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.w3c.dom.Document;

import java.util.ArrayList;

public class Maps_CustomerActivity extends Activity {

	private GoogleMap googleMap;
	ActionBar actionBar;
	private static ConnectivityManager cm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customermaps_activity);
	
		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>العملاء على الخريطة</font></h3>"));
		
		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// onCreate and onResume both call this, so the first onResume after a successful onCreate
		// does nothing.
		if (googleMap == null) {
			// getMap() can return null if the map is not ready. The route task is still started,
			// and onPostExecute checks for null before drawing.
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();

			LatLng origin = new LatLng(13.687140112679154,100.53525868803263);
			LatLng destination = new LatLng(13.683660045847258, 100.53900808095932);

			// the route is asked for off the UI thread and drawn when it comes
			new DirectionTask().execute(origin, destination);



			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public class DirectionTask extends AsyncTask<LatLng, Integer, ArrayList<LatLng>> {
		@Override
		protected ArrayList<LatLng> doInBackground(LatLng... points) {
			try {
				GMapV2Direction md = new GMapV2Direction();
				// points[0] is the origin and points[1] the destination passed to execute, and
				// "driving" is the travel mode.
				Document doc = md.getDocument(points[0], points[1], "driving");
				return md.getDirection(doc);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<LatLng> directionPoint) {
			// no route: the next resume asks again
			if (directionPoint == null) {
				googleMap = null;
				return;
			}
			// The line is 3 pixels wide and red, and points are added in the order the route
			// returned them.
			PolylineOptions rectLine = new PolylineOptions().width(3).color(
			Color.RED);
			 
			for (int i = 0; i < directionPoint.size(); i++) {
				rectLine.add(directionPoint.get(i));
			}
			// Guards the case where getMap() returned null but the route fetch still succeeded.
			if (googleMap != null) {
				googleMap.addPolyline(rectLine);
			}
		}
	}

	/**
	 * Returning to the activity retries setup if the map or the route failed earlier.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}
}
