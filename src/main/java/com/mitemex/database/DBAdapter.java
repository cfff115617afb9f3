/*
 * Stores customers, products and visits in a local SQLite database of three tables whose columns
 * are all text, and offers insert, read-all and delete-all operations for each. The nested helper
 * creates the tables the first time the database is opened, and drops and recreates them when the
 * version number rises. Callers must call open() before any query, insert or delete, because those
 * all go through the db field that open() sets. Prices, amounts and coordinates are stored and
 * returned as strings, so any parsing is left to the caller.
 */
package com.mitemex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

	/**
	 * The CREATE statements below spell column names out as literal text rather than using these
	 * constants, so renaming a column means changing both the constant and the matching CREATE
	 * string.
	 */
	public static final String Customer_KEY_ID = "cust_ID";
	public static final String Customer_Name = "cust_name";
	public static final String Customer_CodeID = "cust_codeID";
	public static final String Customer_SalesArea = "cust_salesArea";
	public static final String Customer_Kind = "cust_kind";
	public static final String Customer_RepID = "cust_repID";
	public static final String Customer_AreaName = "cust_area";
	public static final String Customer_Lng = "lng";
	public static final String Customer_Lat = "lat";

	public static final String Product_KEY_ID = "prod_ID";
	public static final String Product_Name = "prod_name";
	public static final String Product_Price = "prod_price";
	public static final String Product_LineID = "prod_lineID";

	public static final String Visit_EmployeeID = "visit_employeeID";
	public static final String Visit_Date = "visit_date";
	public static final String Visit_Time = "visit_time";
	public static final String Visit_CustomerID = "visit_customerID";
	public static final String Visit_Kind = "visit_kind";
	public static final String Visit_ProductID = "visit_productID";
	public static final String Visit_Amount = "visit_amount";
	public static final String Visit_Value = "visit_value";
	/**
	 * The value must match the column name spelled in DATABASE_CREATE_Visits exactly, or inserts
	 * and queries on this column fail.
	 */
	public static final String Visit_Type = "visit_tpe";
	public static final String Visit_Comment = "visit_comment";

	private static final String DATABASE_NAME = "AsterPharmaDB";
	private static final String DATABASE_TABLE_Product = "Products";
	private static final String DATABASE_TABLE_Customer = "Customers";
	private static final String DATABASE_TABLE_Visit = "Visits";
	/**
	 * Raising this number makes the next open() run onUpgrade, which drops all three tables and
	 * every row in them.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Every column is declared not null, so an insert that passes a null string for any field
	 * breaks the constraint and SQLiteDatabase.insert returns -1. IF NOT EXISTS makes re-running
	 * the statement on an existing table a no-op.
	 */
	private static final String DATABASE_CREATE_Customers = "CREATE TABLE IF NOT EXISTS Customers (cust_ID text not null, cust_name text not null, cust_codeID text not null, cust_salesArea text not null, cust_kind text not null, cust_repID text not null, cust_area text not null, lng text not null, lat text not null);";
	private static final String DATABASE_CREATE_Products = "CREATE TABLE IF NOT EXISTS Products (prod_ID text not null, prod_name text not null, prod_price text not null, prod_lineID text not null);";
	private static final String DATABASE_CREATE_Visits = "CREATE TABLE IF NOT EXISTS Visits (visit_employeeID text not null, visit_date text not null,visit_time text not null, visit_customerID text not null, visit_kind text not null, visit_productID text not null, visit_amount text not null, visit_value text not null, visit_tpe text not null, visit_comment text not null);";
	private static final String TAG = "DBAdapter";

	/**
	 * db stays null until open() runs, so any query, insert or delete before that throws a
	 * NullPointerException.
	 */
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * Builds only the helper; the database file is not created or opened until open() is called.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The tables are created in this order; if one statement throws, the ones after it are
			// skipped and the exception is only printed.
			try {
				db.execSQL(DATABASE_CREATE_Customers);
				db.execSQL(DATABASE_CREATE_Products);
				db.execSQL(DATABASE_CREATE_Visits);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Tables are dropped with IF EXISTS so the upgrade also works when onCreate earlier
			// failed to create some of them.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Customer);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Product);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Visit);
			// Recreates the now-empty tables with the current schema.
			onCreate(db);
		}
	}

	// open the database
	public DBAdapter open() throws SQLException {
		// On first use getWritableDatabase creates the file and calls onCreate. Returning this
		// allows chaining, as in new DBAdapter(ctx).open().
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// close the database
	public void close() {
		// After this the db field still refers to the closed database, so open() must be called
		// again before further queries.
		DBHelper.close();
	}

	// get all available customers
	public Cursor getavilableCustomers() {
		// Cursor column indexes follow this array, not the table order: ID is 0, CodeID 1, Name 2,
		// and Lat comes at 7 before Lng at 8, although the table declares lng before lat.
		return db.query(DATABASE_TABLE_Customer, new String[] { Customer_KEY_ID, Customer_CodeID, Customer_Name, Customer_SalesArea, Customer_Kind, Customer_RepID, Customer_AreaName, Customer_Lat, Customer_Lng }, null,
				null, null, null, null);
	}

	// ---insert a customer into the database---
	public long insertNewCustomer(String kEY_ID, String kEY_CodeID, String kEY_Name, String kEY_SalesArea, String kEY_Kind, String kEY_RepID, String kEY_Area, String kEY_Lat, String kEY_Lng) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(Customer_KEY_ID, kEY_ID);
		initialValues.put(Customer_CodeID, kEY_CodeID);
		initialValues.put(Customer_Name, kEY_Name);
		initialValues.put(Customer_SalesArea, kEY_SalesArea);
		initialValues.put(Customer_Kind, kEY_Kind);
		initialValues.put(Customer_RepID, kEY_RepID);
		initialValues.put(Customer_AreaName, kEY_Area);
		initialValues.put(Customer_Lat, kEY_Lat);
		initialValues.put(Customer_Lng, kEY_Lng);

		// Returns the new row id, or -1 on failure. The table has no primary key, so inserting the
		// same customer ID twice stores two rows.
		return db.insert(DATABASE_TABLE_Customer, null, initialValues);
	}

	// get all available products
	public Cursor getavilableProducts() {
		// Column order is ID 0, Name 1, Price 2, LineID 3; the product fragments read indexes 0 to
		// 2 by position and depend on this order.
		return db.query(DATABASE_TABLE_Product, new String[] { Product_KEY_ID, Product_Name, Product_Price, Product_LineID }, null, null, null, null, null);
	}

	// insert a product into the database
	public long insertNewProduct(String kEY_ID, String kEY_Name, String kEY_Price, String kEY_LineID) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(Product_KEY_ID, kEY_ID);
		initialValues.put(Product_Name, kEY_Name);
		initialValues.put(Product_Price, kEY_Price);
		initialValues.put(Product_LineID, kEY_LineID);

		return db.insert(DATABASE_TABLE_Product, null, initialValues);
	}

	// ---insert a visit into the database---
	public long insertNewVisit(String kEY_EMPID, String kEY_DATE, String kEY_TIME, String kEY_Cust, String kEY_KIND, String kEY_PROD, String kEY_AMOUNT, String kEY_VALUE, String kEY_TYPE, String kEY_COMMENT) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(Visit_EmployeeID, kEY_EMPID);
		initialValues.put(Visit_Date, kEY_DATE);
		initialValues.put(Visit_Time, kEY_TIME);
		initialValues.put(Visit_CustomerID, kEY_Cust);
		initialValues.put(Visit_Kind, kEY_KIND);
		initialValues.put(Visit_ProductID, kEY_PROD);
		initialValues.put(Visit_Amount, kEY_AMOUNT);
		initialValues.put(Visit_Value, kEY_VALUE);
		initialValues.put(Visit_Type, kEY_TYPE);
		initialValues.put(Visit_Comment, kEY_COMMENT);

		return db.insert(DATABASE_TABLE_Visit, null, initialValues);
	}

	// get all available visits
	public Cursor getavilableVisitss() {
		// Returns every visit row, with column indexes matching the order of this array.
		return db.query(DATABASE_TABLE_Visit, new String[] { Visit_EmployeeID, Visit_Date, Visit_Time, Visit_CustomerID, Visit_Kind, Visit_ProductID, Visit_Amount, Visit_Value, Visit_Type, Visit_Comment }, null, null, null, null, null);
	}

	// get visits grouped by customer (one row per visited customer)
	public Cursor getavilableVisits_Count() {
		// Grouping by customer ID gives one row per distinct customer, so getCount() is the number
		// of visited customers; for example, five visits to two customers yield two rows. The
		// other columns are not aggregated, so SQLite fills them from one row of each group.
		return db.query(DATABASE_TABLE_Visit, new String[] { Visit_EmployeeID, Visit_Date, Visit_Time, Visit_CustomerID, Visit_Kind, Visit_ProductID, Visit_Amount, Visit_Value, Visit_Type, Visit_Comment }, null, null, Visit_CustomerID,
				null, null);
	}

	public boolean deleteAllCustomers() {
		// A null where clause deletes every row. The result is true only when at least one row was
		// removed, so clearing an empty table returns false.
		return db.delete(DATABASE_TABLE_Customer, null, null) > 0;
	}

	public boolean deleteAllProducts() {
		return db.delete(DATABASE_TABLE_Product, null, null) > 0;
	}

	public boolean deleteAllVisits() {
		return db.delete(DATABASE_TABLE_Visit, null, null) > 0;
	}
}
