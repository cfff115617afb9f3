/*
 * Shows every stored product in a list, each with an amount string that starts empty, together
 * with an order comment field. On first creation, or when no adapter exists yet, it opens the
 * database, reads id, name and price for each product, turns them into Product_Ordering items and
 * binds a new adapter. When recreated with saved state, it rebuilds the list from the items of the
 * previous adapter, which is kept in a static field, so amounts entered earlier are kept. The
 * comment field, database adapter and list adapter are public static and outlive any single
 * fragment instance.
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

import com.mitemex.adapters.CustomListAdapter_ProductsOrdering;
import com.mitemex.adapters.Product_Ordering;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Ordering_frag extends Fragment {

	public static String Ordering_Comment = "";
	/**
	 * Replaced on every onCreateView, so it always refers to the comment box of the latest view.
	 */
	public static EditText ed_Ordering_Comment;
	public static DBAdapter db;

	public static CustomListAdapter_ProductsOrdering adapter_ordring;

	private ArrayList<HashMap<String, String>> mList_all_ProductsDB = new ArrayList<HashMap<String, String>>();

	private ArrayList<Product_Ordering> mList_all = new ArrayList<Product_Ordering>();

	private ListView list_all;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_ordering, container, false);

		ed_Ordering_Comment = (EditText) view.findViewById(R.id.editText_order_comment);
		list_all = (ListView) view.findViewById(R.id.listView_products);

		// The adapter is reused only when saved state exists; otherwise the products are read from
		// the database again.
		if (savedInstanceState == null || adapter_ordring == null) {

			db = new DBAdapter(getActivity().getApplicationContext());

			// load all products from the local database

			db.open();
			Cursor cursor = db.getavilableProducts();

			// If the products table is empty the loop body never runs and the list stays empty.
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					// Indexes 0 to 2 depend on the projection order in getavilableProducts: id,
					// name, then price.
					map.put("id", cursor.getString(0));
					map.put("name", cursor.getString(1));
					map.put("price", cursor.getString(2));

					mList_all_ProductsDB.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

			for (int i = 0; i < mList_all_ProductsDB.size(); i++) {

				// Each product starts with an empty amount string, which is the state the adapter
				// shows before anything is entered.
				mList_all.add(new Product_Ordering(mList_all_ProductsDB.get(i).get("id"), mList_all_ProductsDB.get(i).get("name"), mList_all_ProductsDB.get(i).get("price"), ""));
			}

			adapter_ordring = new CustomListAdapter_ProductsOrdering(getActivity().getApplicationContext(), mList_all);

			list_all.setAdapter(adapter_ordring);

			list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		}
		else {

			// rebuild the list from the previous adapter's items
			for (Product_Ordering item : adapter_ordring.getAll()) {
				// Carries over each item's amount from the previous adapter's getAll(), so entered
				// quantities survive recreation.
				mList_all.add(new Product_Ordering(item.id, item.name, item.price, item.amount));
			}
			adapter_ordring = new CustomListAdapter_ProductsOrdering(getActivity().getApplicationContext(), mList_all);

			list_all.setAdapter(adapter_ordring);

		}

		return view;

	}
}
