/*
 * Shows every stored product in a list, each with a boolean flag that starts as false, together
 * with a comment field. On first creation, or when no adapter exists yet, it opens the database,
 * reads id, name and price for each product into maps, turns those into Product_Marketing items
 * and binds a new adapter. When recreated with saved state, it copies the items from the previous
 * adapter, which is kept in a static field, so flags set earlier survive. The public static fields
 * outlive any single fragment instance and can be read through the class.
 */
package com.mitemex.vetcare_visits;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mitemex.adapters.CustomListAdapter_ProductsMarketing;
import com.mitemex.adapters.Product_Marketing;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Markting_frag extends Fragment {

	public static String Markting_Comment = "";
	/**
	 * Replaced on every onCreateView, so it always points at the comment box of the most recently
	 * created view.
	 */
	public static EditText ed_Markting_Comment;

	public static DBAdapter db;

	public static CustomListAdapter_ProductsMarketing adapter_markting;

	/**
	 * Intermediate rows keyed "id", "name" and "price", which are then copied into mList_all.
	 */
	private ArrayList<HashMap<String, String>> mList_all_ProductsDB = new ArrayList<HashMap<String, String>>();

	private ArrayList<Product_Marketing> mList_all = new ArrayList<Product_Marketing>();

	private ListView list_all;

	private Bundle savedState = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_marketing, container, false);

		list_all = (ListView) view.findViewById(R.id.listView_products);

		ed_Markting_Comment = (EditText) view.findViewById(R.id.editText_markting_comment);

		// The static adapter can outlive the fragment, so it is reused only when saved state
		// exists; without it the products are reloaded from the database.
		if (savedInstanceState == null || adapter_markting == null) {

			db = new DBAdapter(getActivity().getApplicationContext());

			// load all products from the local database

			db.open();
			Cursor cursor = db.getavilableProducts();

			// moveToFirst returns false on an empty table, which leaves the list empty and the
			// adapter with nothing to show.
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					// Indexes 0, 1 and 2 are prod_ID, prod_name and prod_price, following the
					// projection order in getavilableProducts; the line id at index 3 is not read.
					map.put("id", cursor.getString(0));
					map.put("name", cursor.getString(1));
					map.put("price", cursor.getString(2));

					mList_all_ProductsDB.add(map);
				} while (cursor.moveToNext());
			}
			// The cursor is closed before the database so that its rows are no longer read once
			// the helper closes.
			cursor.close();
			db.close();

			for (int i = 0; i < mList_all_ProductsDB.size(); i++) {

				mList_all.add(new Product_Marketing(mList_all_ProductsDB.get(i).get("id"), mList_all_ProductsDB.get(i).get("name"), mList_all_ProductsDB.get(i).get("price"), false));
			}

			adapter_markting = new CustomListAdapter_ProductsMarketing(this.getActivity().getApplicationContext(), mList_all);

			list_all.setAdapter(adapter_markting);

			list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		}
		else {

			// rebuild the list from the previous adapter's items
			for (Product_Marketing item : adapter_markting.getAll()) {
				// Copies each item's id, name, price and flag from the previous adapter, so
				// selections survive the fragment being rebuilt.
				mList_all.add(new Product_Marketing(item.id, item.name, item.price, item.box));
			}
			adapter_markting = new CustomListAdapter_ProductsMarketing(getActivity().getApplicationContext(), mList_all);

			list_all.setAdapter(adapter_markting);
		}

		return view;

	}

}
