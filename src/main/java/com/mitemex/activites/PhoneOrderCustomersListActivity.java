/*
 * Reads the local customer table into a searchable list, and tapping a customer opens
 * AddNewVisitActivity with its id and the flag "phone". onCreate copies each cursor row into
 * mList_all_CustomersDB, derives the four-key display rows in mList_all, and binds them to the
 * list. A TextWatcher filters mList_all into array_sort on each change and rebinds both adapter
 * and click listener, so the list clicked is always the list displayed. With no rows, a toast
 * appears and the list and search box get no listeners.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class PhoneOrderCustomersListActivity extends Activity {
	
	private ListView list_all;
	public static DBAdapter db;
	/**
	 * Complete cursor rows under named keys, including codeID, rep_id, area, lat and lng, which
	 * the display rows leave out.
	 */
	private ArrayList<HashMap<String, String>> mList_all_CustomersDB = new ArrayList<HashMap<String, String>>();
	/**
	 * Unfiltered display rows; the source for both the first binding and every search pass.
	 */
	private ArrayList<HashMap<String, String>> mList_all = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_Customers = new ArrayList<HashMap<String, String>>();
	public String Home_lat = "";
	public String Home_lng = "";
	ActionBar actionBar;
	Button mButton;
	CustomListAdapter_Customers adapter;
	EditText inputSearch;
	/**
	 * Current search result; rebuilt from scratch on each keystroke rather than narrowed from the
	 * previous result.
	 */
	private ArrayList<HashMap<String, String>> array_sort = new ArrayList<HashMap<String, String>>();
	int textlength = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customers_activity);
        
    	// Missing extras yield null, overwriting the "" defaults.
    	Home_lat = getIntent().getStringExtra("lat");
    	Home_lng = getIntent().getStringExtra("lng");
    	inputSearch = (EditText) findViewById(R.id.inputSearch);
        db = new DBAdapter(this);
        actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>طلبية عبر الهاتف</font></h3>"));
		list_all = (ListView) findViewById(R.id.listView_doctors);
		
		// Columns are taken by index 0 to 8, so this loop depends on the exact column order
		// getavilableCustomers returns.
		db.open();
        Cursor cur_Customer = db.getavilableCustomers();
        if (cur_Customer.moveToFirst() && cur_Customer.getString(7)!="0") {
        	do{
        		HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", cur_Customer.getString(0));
                map.put("codeID", cur_Customer.getString(1));
                map.put("name", cur_Customer.getString(2));
                map.put("salesArea", cur_Customer.getString(3));
                map.put("kind", cur_Customer.getString(4));
                map.put("rep_id", cur_Customer.getString(5));
                map.put("area", cur_Customer.getString(6));
                map.put("lat", cur_Customer.getString(7));
                map.put("lng", cur_Customer.getString(8));
                mList_all_CustomersDB.add(map);
        	}while(cur_Customer.moveToNext());
        	db.close();
        }
        cur_Customer.close();
        db.close();
        if (mList_all_CustomersDB.size() > 0) {
        	for(int i = 0 ; i < mList_all_CustomersDB.size() ; i++) {
        		// Display rows carry only id, name, type (from "kind") and sales_area (from
        		// "salesArea"), the keys the list adapter receives.
        		HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", mList_all_CustomersDB.get(i).get("id"));
                map.put("name", mList_all_CustomersDB.get(i).get("name"));
                map.put("type", mList_all_CustomersDB.get(i).get("kind"));
                map.put("sales_area", mList_all_CustomersDB.get(i).get("salesArea"));
                mList_all.add(map);
        	}
        	adapter = new CustomListAdapter_Customers(PhoneOrderCustomersListActivity.this, mList_all);
            list_all.setAdapter(adapter);
            list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Until the user types, positions map straight into mList_all.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// Starting new intent
    				Intent intent = new Intent(PhoneOrderCustomersListActivity.this,AddNewVisitActivity.class);
    				intent.putExtra("id", mList_all.get(position).get("id"));
    				intent.putExtra("flag", "phone");
    				startActivity(intent);
    			}
    		});
            
            inputSearch.addTextChangedListener(new TextWatcher() {

    			@Override
    			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
    				// Matching is a case-sensitive substring test on the name: with "Ha" typed,
    				// "Hassan" and "Al Hadi" match, "hana" does not. Clearing the box matches all
    				// rows. Names shorter than the query are skipped before the contains check.
    				int length = inputSearch.getText().length();
    				array_sort.clear();
    				for (int i = 0; i < mList_all.size(); i++) {
    					if (length <= mList_all.get(i).get("name").length()) {
    						if (mList_all.get(i).get("name")
    								.contains(inputSearch.getText().toString())) {
    							array_sort.add(mList_all.get(i));
    						}
    					}
    				}
    				// Rebinding the listener with the adapter keeps click positions pointing into
    				// array_sort instead of the full list.
    				adapter = new CustomListAdapter_Customers(PhoneOrderCustomersListActivity.this, array_sort);
    				list_all.setAdapter(adapter);
    				list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	    				// Starting new intent
    	    				Intent intent = new Intent(PhoneOrderCustomersListActivity.this,AddNewVisitActivity.class);
    	    				// The flag "phone" is what separates this screen's visits from those
    	    				// started by the other customer lists.
    	    				intent.putExtra("id", array_sort.get(position).get("id"));
    	    				intent.putExtra("flag", "phone");
    	    				startActivity(intent);
    	    			}
    	    		});
    			}

    			@Override
    			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
    			}

    			@Override
    			public void afterTextChanged(Editable arg0) {
    			}
    		});
        }
        else
        	Toast.makeText(getApplicationContext(), "لا يوجد عملاء برجاء المحاولة مرة أخرى", Toast.LENGTH_LONG).show();
		
		// Suppresses the soft keyboard on entry; it appears only when the search box is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
	}
	
}
