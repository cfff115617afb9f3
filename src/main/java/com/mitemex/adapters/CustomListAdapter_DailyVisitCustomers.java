/*
 * Feeds a list view with one row per visited customer: each entry of the given list is a map of
 * strings, and getView copies three of its values into the name, address and time text views of a
 * freshly inflated row. Count, item and id all come straight from that list, the id being the
 * row's position.
 */
package com.mitemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitemex.visitsnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomListAdapter_DailyVisitCustomers extends BaseAdapter {

	public LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

	public CustomListAdapter_DailyVisitCustomers(Context mContext, ArrayList<HashMap<String, String>> mList) {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.listitem_dailyvisitcustomers, null);
		TextView Name = (TextView) vi.findViewById(R.id.txt_customer_name);
		TextView Address = (TextView) vi.findViewById(R.id.txt_customer_address);
		TextView Time = (TextView) vi.findViewById(R.id.txt_visit_time);

		// The keys read are Customer_name, Customer_address and Visits_time; a missing key gives
		// null, which a TextView shows as empty text.
		Name.setText(mList.get(position).get("Customer_name"));
		Address.setText(mList.get(position).get("Customer_address"));
		Time.setText(mList.get(position).get("Visits_time"));
		return vi;
	}
}
