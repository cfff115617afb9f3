/*
 * Inflates the shop news screen and exposes its news text box through a public static field that
 * other classes can read.
 */
package com.mitemex.vetcare_visits;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mitemex.visitsnew.R;

public class ShopNews_frag extends Fragment {
	public static String ShopNews_News = "";
	public static String ShopNews_Comment = "";

	/**
	 * Null until onCreateView runs; each new view replaces it, so it points at the most recently
	 * built screen.
	 */
	public static EditText ed_ShopNews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_shopnews, container, false);

		ed_ShopNews = (EditText) view.findViewById(R.id.editText_news);
		return view;

	}

}
