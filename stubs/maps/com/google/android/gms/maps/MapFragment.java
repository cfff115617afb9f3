// Stand-in for Google Play services' MapFragment: a plain android.app.Fragment with an empty view
// whose getMap() gives its GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Blank, unlike the real map view.
		return new View(inflater.getContext());
	}

	public final GoogleMap getMap() {
		return map;
	}
}
