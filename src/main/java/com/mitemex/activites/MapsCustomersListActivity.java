/*
 * Lists customers from the local database and, when one is tapped, opens the Google Maps app with
 * directions to that customer's coordinates. It reads the caller's "lat" and "lng" extras as an
 * optional start point. Rows from getavilableCustomers are copied into maps keyed by column, then
 * projected into a smaller list that feeds the adapter. Typing in the search box rebuilds the
 * adapter and the click listener over a filtered list, so a tapped position always indexes the
 * list on screen. If the database yields no rows, a toast is shown and no listeners are set.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mitemex.adapters.CustomListAdapter_Customers_Maps;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MapsCustomersListActivity extends Activity {
	public static DBAdapter db;
	CustomListAdapter_Customers_Maps adapter;
	ActionBar actionBar;
	Button mButton;
	EditText inputSearch;

	private ListView list_all;
	/**
	 * mList_all_CustomersDB holds the raw rows, mList_all the projected rows shown at first, and
	 * array_sort the current search result.
	 */
	private ArrayList<HashMap<String, String>> mList_all_CustomersDB = new ArrayList<HashMap<String, String>>() ;
	private ArrayList<HashMap<String, String>> mList_all = new ArrayList<HashMap<String, String>>() ;
	private ArrayList<HashMap<String, String>> mList_Customers = new ArrayList<HashMap<String, String>>() ;
	/**
	 * Both stay null when the starting intent lacks the extras, and then the directions URL leaves
	 * out the start address.
	 */
	public String Home_lat = "";
	public String Home_lng = "";
	private ArrayList<HashMap<String, String>> array_sort = new ArrayList<HashMap<String, String>>() ;

	int textlength = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customers_activity);

		Home_lat  = getIntent().getStringExtra("lat");
		Home_lng  = getIntent().getStringExtra("lng");


		inputSearch = (EditText) findViewById(R.id.inputSearch);
		db= new DBAdapter(this);
		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>العملاء على الخريطة</font></h3>"));


		list_all = (ListView) findViewById(R.id.listView_doctors);

		db.open();
		Cursor cursor_Customer = db.getavilableCustomers();
		// The cursor's column order is fixed: 0 id, 1 code, 2 name, 3 sales area, 4 kind, 5 rep
		// id, 6 area, 7 lat, 8 lng.
		if (cursor_Customer.moveToFirst()) 
		{
			if (cursor_Customer.getString(7) != "0") {
				do 
				{
					HashMap<String,String> map_Customers= new HashMap<String,String >();
					map_Customers.put("id",cursor_Customer.getString(0));
					map_Customers.put("codeID",cursor_Customer.getString(1));
					map_Customers.put("name",cursor_Customer.getString(2));
					map_Customers.put("salesArea",cursor_Customer.getString(3));
					map_Customers.put("kind",cursor_Customer.getString(4));
					map_Customers.put("rep_id",cursor_Customer.getString(5));
					map_Customers.put("area",cursor_Customer.getString(6));
					map_Customers.put("lat",cursor_Customer.getString(7));
					map_Customers.put("lng",cursor_Customer.getString(8));
					mList_all_CustomersDB.add(map_Customers);
				} while (cursor_Customer.moveToNext());

				//Close database
				db.close();
			}

		}
		cursor_Customer.close();
		db.close();
		if (mList_all_CustomersDB.size() > 0) {
			for (int i = 0; i < mList_all_CustomersDB.size(); i++) {

				// The projection renames "kind" to "type" and "salesArea" to "sales_area", and
				// keeps id, name, lat and lng.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mList_all_CustomersDB.get(i).get("id"));
				map.put("name", mList_all_CustomersDB.get(i).get("name"));
				map.put("type", mList_all_CustomersDB.get(i).get("kind"));
				map.put("lat", mList_all_CustomersDB.get(i).get("lat"));
				map.put("lng", mList_all_CustomersDB.get(i).get("lng"));
				map.put("sales_area", mList_all_CustomersDB.get(i).get("salesArea"));
				mList_all.add(map);
			}

			adapter = new CustomListAdapter_Customers_Maps(this,mList_all);
			list_all.setAdapter(adapter);

			list_all.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent =new Intent(android.content.Intent.ACTION_VIEW, 
							Uri.parse(
									"http://maps.google.com/maps?" +
											(Home_lat != null ? "saddr="+ Home_lat+","+ Home_lng+ "&" : "")+ "daddr="+mList_all.get(position).get("lat")+","+mList_all.get(position).get("lng")
									));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// Names the maps app's activity explicitly. If that app is missing,
					// startActivity throws ActivityNotFoundException.
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");    
					startActivity(intent);

				}
			});

			inputSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					int length = inputSearch.getText().length();
					// The same list object is cleared and refilled on every keystroke and handed
					// to the new adapter.
					array_sort.clear();


					for (int i = 0; i < mList_all.size(); i++) 
					{
						// The filter is a case-sensitive substring match on name. "ah" matches
						// "Mahmoud" but "Ah" does not. An empty query matches every row, which
						// brings back the full list.
						if (length <= mList_all.get(i).get("name").length() ) 
						{
							if ( mList_all.get(i).get("name").contains(inputSearch.getText().toString())) {

								array_sort.add(mList_all.get(i));
							}
						}
					}

					// A new adapter is needed because the filtered list replaces mList_all as the
					// data source.
					adapter = new CustomListAdapter_Customers_Maps(MapsCustomersListActivity.this, array_sort);
					list_all.setAdapter(adapter);

					// The listener is replaced so that a tapped position indexes array_sort,
					// matching the rows now shown, rather than mList_all.
					list_all.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							Intent intent =new Intent(android.content.Intent.ACTION_VIEW, 
									Uri.parse(
											"http://maps.google.com/maps?" +
													(Home_lat != null ? "saddr="+ Home_lat+","+ Home_lng+ "&" : "")+ "daddr="+array_sort.get(position).get("lat")+","+array_sort.get(position).get("lng")
											));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");    
							startActivity(intent);
						}
					});


				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

				}
				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
		}else{
			// Shown when the database returned no customer rows. The search box then has no
			// listener.
			Toast.makeText(getApplicationContext(),"لا يوجد عملاء برجاء المحاولة مرة آخرى" ,Toast.LENGTH_LONG).show(); 
		}


		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
