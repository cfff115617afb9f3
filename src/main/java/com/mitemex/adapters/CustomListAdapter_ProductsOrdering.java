/*
 * Shows products, each with an editable amount field, and keeps what is typed in the matching
 * Product_Ordering object. The adapter holds the caller's list itself, not a copy, so every change
 * to a field updates the caller's product. getAll returns that list, while getAmount builds a new
 * list of the products whose amount text is not empty.
 */
package com.mitemex.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mitemex.visitsnew.R;

import java.util.ArrayList;

public class CustomListAdapter_ProductsOrdering extends BaseAdapter {

	public LayoutInflater inflater;
	private ArrayList<Product_Ordering> mList = new ArrayList<Product_Ordering>();

	public CustomListAdapter_ProductsOrdering(Context mContext, ArrayList<Product_Ordering> mList) {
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
		View vi = inflater.inflate(R.layout.listitem_products_ordering, null);
		TextView Title = (TextView) vi.findViewById(R.id.txt_product_name);
		EditText ed_Amount = (EditText) vi.findViewById(R.id.editText_amount);
		Title.setText(mList.get(position).name);
		// The amount is set before the watcher is added, so filling the field does not write back.
		ed_Amount.setText(mList.get(position).amount);

		// the amount field sets the ordered amount of the product
		ed_Amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs on each change with the whole field text, so typing 1 then 2 stores 1
				// and then 12, and clearing the field stores an empty string.
				mList.get(position).amount = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return vi;
	}

	// every product of the list
	public ArrayList<Product_Ordering> getAll() {
		return mList;
	}

	// only the products with an amount entered
	public ArrayList<Product_Ordering> getAmount() {
		ArrayList<Product_Ordering> amount = new ArrayList<Product_Ordering>();
		for (Product_Ordering p : mList) {
			// Amount must not be null here; for amounts empty, 3 and empty, only the second
			// product is kept.
			if (p.amount.length() > 0)
				amount.add(p);
		}
		return amount;
	}
}
