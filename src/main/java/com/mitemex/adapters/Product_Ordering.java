/*
 * Holds one product row for ordering; amount is the typed text, and empty means none.
 */
package com.mitemex.adapters;

public class Product_Ordering {
	public String id;
	public String name;
	public String price;
	public String amount;

	public Product_Ordering(String id, String name, String price, String amount) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.amount = amount;
	}
}
