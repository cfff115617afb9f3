// Stand-in for Google Play services' GoogleMap (not served by Maven Central): it draws nothing,
// it only keeps the polylines that the app adds, in order.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}
}
