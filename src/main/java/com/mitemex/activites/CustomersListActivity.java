/*
 * Lists the customers stored in the local database that lie within 700 metres of a point whose
 * latitude and longitude arrive as intent extras, and lets the user open a new visit for one of
 * them. onCreate calls getNearByCustomers, which walks a database cursor and measures each
 * customer's distance from that point. onCreate then copies a few fields of each match into
 * mList_all, which backs the list. A search box rebuilds array_sort from mList_all on every text
 * change and shows it instead. A tap looks up the row's id in whichever list is showing and passes
 * it to AddNewVisitActivity.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mitemex.adapters.CustomListAdapter_Customers;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomersListActivity extends Activity {

	/**
	 * Define Activity Widget
	 */
	ActionBar actionBar ;
	/**
	 * Its text drives the name filter and also tells the click handler whether array_sort or
	 * mList_all is currently displayed.
	 */
	EditText inputSearch;
	/**
	 * Replaced with a new instance on every search keystroke, so it always wraps the list that is
	 * currently shown.
	 */
	CustomListAdapter_Customers adapter;
	Button mButton;

	/**
	 * Database handler
	 */
	public static DBAdapter db; 

	/**
	 * Define List View & Adapter 
	 */
	private ListView list_all;	

	/**
	 * Define Arrays
	 */
	private ArrayList<HashMap<String, String>> mList_all_CustomersDB =new ArrayList<HashMap<String, String>>();
	/**
	 * One row per nearby customer, in cursor order, with keys id, name, type and sales_area; the
	 * filter always starts again from this full list.
	 */
	private ArrayList<HashMap<String, String>> mList_all =new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by getNearByCustomers and returned from it as is; onCreate copies its rows into
	 * mList_all_CustomersDB.
	 */
	private ArrayList<HashMap<String, String>> mList_Customers =new ArrayList<HashMap<String, String>>();

	/**
	 * Define Global Variables
	 */
	public String Home_lat = "" , Home_lng ="" ;
	public String Chossen_Customer_ID="";
	/**
	 * The subset of mList_all whose names contain the search text, rebuilt from scratch on every
	 * text change.
	 */
	private ArrayList<HashMap<String, String>> array_sort= new ArrayList<HashMap<String, String>>();

	int textlength=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customers_activity);

		/**
		 * Intent values 
		 */
		Home_lat		= getIntent().getStringExtra("lat");
		// Both extras must be present and numeric, because they are passed to Float.parseFloat
		// before the list is built.
		Home_lng		= getIntent().getStringExtra("lng");

		/**
		 *  Define Widget 
		 **/
		inputSearch		= (EditText) findViewById(R.id.inputSearch);

		/**
		 * Database handler
		 */
		db = new DBAdapter(this);

		/**
		 * set the upper header link
		 */
		actionBar	= getActionBar(); 
		actionBar.setIcon(R.drawable.logo_big_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>قائمة العملاء</font></h3>"));	

		/*
		 * set List view 
		 */
		list_all = (ListView) findViewById(R.id.listView_doctors);

		  
		/**
		 * get nearby Customers from Database
		 */
		mList_all_CustomersDB.addAll(getNearByCustomers(Float.parseFloat(Home_lat),Float.parseFloat(Home_lng)));
		
		/**
		 * check if Database has any Customers
		 */
		if (mList_all_CustomersDB.size() > 0) {
			// Each database row is reshaped: kind becomes type and salesArea becomes sales_area,
			// while codeID, rep_id, area, lat and lng are left out.
			for (int i = 0 ; i < mList_all_CustomersDB.size(); i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id",  		 	 	mList_all_CustomersDB.get(i).get("id"));
				map.put("name", 	 		mList_all_CustomersDB.get(i).get("name"));
				map.put("type", 		 	mList_all_CustomersDB.get(i).get("kind"));
				map.put("sales_area", 		mList_all_CustomersDB.get(i).get("salesArea"));
				mList_all.add(map);
			}
			adapter = new CustomListAdapter_Customers(CustomersListActivity.this, mList_all);
			list_all.setAdapter(adapter);
			list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
					// arg2 is a position in whichever list the ListView currently shows, so it has
					// to be resolved against that same list.
					Intent intent = new Intent(CustomersListActivity.this,
							AddNewVisitActivity.class);
					// the list shows the filtered results while a search text is entered
					ArrayList<HashMap<String, String>> shown = inputSearch.getText().length() > 0 ? array_sort : mList_all;
					// For example, if the search text matches only mList_all rows 3 and 7,
					// array_sort holds those two rows, and tapping position 1 sends the id of
					// mList_all row 7.
					intent.putExtra("id", shown.get(arg2).get("id"));
					intent.putExtra("flag", "normal");
					startActivity(intent);
				}
			});
			inputSearch.addTextChangedListener(new TextWatcher() { 
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filtering always starts from the full list, so deleting characters widens
					// the results again.
					int textLength = inputSearch.getText().length();
					array_sort.clear();
					for (int i = 0; i < mList_all.size(); i++)
					{	
						// The match is a case-sensitive substring test: "ab" keeps "Cabin" but not
						// "ABC". An empty query keeps every row, matching what the click handler
						// expects when the box is empty.
						if ( textLength <= mList_all.get(i).get("name").length())
						{	
							if(mList_all.get(i).get("name").contains(inputSearch.getText().toString()))
							{	
								array_sort.add(mList_all.get(i));
							}
						}
					}
					adapter = new CustomListAdapter_Customers(CustomersListActivity.this, array_sort);
					list_all.setAdapter(adapter);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}else{		
			// Reached only when no customer passed the distance filter.
			Toast.makeText(getApplicationContext(),"لا يوجد عملاء فى نطاق ال 500 متر" , Toast.LENGTH_LONG).show();
		}      

		// Keeps the soft keyboard hidden when the screen opens, even though the search box is on
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


	}

	/**
	 *  returns the Customers within 700 meters of the given point
	 * */
	public ArrayList<HashMap<String, String>> getNearByCustomers(float lat , float lng) {
		// The database must be opened before the cursor is requested.
		db.open();
		Cursor c = db.getavilableCustomers();

		// Column order matters here: columns 0 to 8 are read as id, codeID, name, salesArea, kind,
		// rep_id, area, latitude and longitude. An empty cursor skips the loop.
		if ((c.moveToFirst()) && (c.getString(7) != "0")) {
			do {
				//--------------------- Calculate distance Between User & customer  -------------------//

				Location point_a = new Location("point A");
				point_a.setLatitude(Float.parseFloat(c.getString(7)));
				point_a.setLongitude(Float.parseFloat(c.getString(8)));

				Location point_b = new Location("point B");
				point_b.setLatitude(lat);
				point_b.setLongitude(lng);
				// distanceTo returns an approximate distance in metres between the customer's
				// stored point and the point passed in.
				float distanceInMeters = point_a.distanceTo(point_b);

				// Example: a customer 0.005 degrees of latitude north of the point is about 556 m
				// away and is kept; one 0.007 degrees away is about 778 m away and is dropped.
				if (distanceInMeters <= 700) {
					//--------------------------------------------------------------------------------------------	

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", 	 c.getString(0));
					map.put("codeID", c.getString(1));
					map.put("name", c.getString(2));
					map.put("salesArea", c.getString(3));
					map.put("kind",  c.getString(4));
					map.put("rep_id",  c.getString(5));
					map.put("area",  c.getString(6));
					map.put("lat",  c.getString(7));
					map.put("lng",  c.getString(8));
					mList_Customers.add(map);
				}
			} while (c.moveToNext());
			db.close();
		}
		// The cursor is closed whether or not any rows were read.
		c.close();
		db.close();

		return mList_Customers;
	}


} // End of Class
