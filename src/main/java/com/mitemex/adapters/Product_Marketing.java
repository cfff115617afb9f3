/*
 * Holds one product row for the marketing list; box is the tick state that the adapter reads and
 * writes.
 */
package com.mitemex.adapters;

public class Product_Marketing {
	public String id;
	public String name;
	public String price;
	public boolean box;

	public Product_Marketing(String id, String name, String price, boolean box) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.box = box;
	}
}
