/*
 * Shows products as check boxes and keeps each box's state in the matching Product_Marketing
 * object. The adapter holds the caller's list itself, not a copy, so ticks made in the list land
 * in the caller's objects. getAll returns that same list, while getBox builds a new list of only
 * the ticked products.
 */
package com.mitemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mitemex.visitsnew.R;

import java.util.ArrayList;

public class CustomListAdapter_ProductsMarketing extends BaseAdapter {

	public LayoutInflater inflater;
	private ArrayList<Product_Marketing> mList = new ArrayList<Product_Marketing>();

	public CustomListAdapter_ProductsMarketing(Context mContext, ArrayList<Product_Marketing> mList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.listitem_products_marketing, null);
		CheckBox cb_Product = (CheckBox) vi.findViewById(R.id.checkBox_product);
		cb_Product.setText(mList.get(position).name);
		// The stored state is set before the listener is attached, so restoring it does not write
		// back; afterwards each tap sets box on the product at this row's position.
		cb_Product.setChecked(mList.get(position).box);

		// the check box marks the product as marketed in this visit
		cb_Product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mList.get(position).box = isChecked;
			}
		});
		return vi;
	}

	// every product of the list
	public ArrayList<Product_Marketing> getAll() {
		return mList;
	}

	// only the checked products
	public ArrayList<Product_Marketing> getBox() {
		ArrayList<Product_Marketing> box = new ArrayList<Product_Marketing>();
		for (Product_Marketing p : mList) {
			if (p.box)
				box.add(p);
		}
		return box;
	}
}
