/*
 * Shows a representative's customer visits for a date taken from the launching Intent and records
 * that day's allowance type. onCreate loads stored credentials and starts
 * get_DailyVisitCustomersListTask, which fills mList_Customers, the list and the allowance radios.
 * Tapping a row stores Customer_id and runs get_DailyVisitDetailsTask, which groups that
 * customer's entries by kind into one text dialog. The allowance button runs
 * set_dailyAllowancetTask, which on success restarts this screen with the same extras so the saved
 * choice is reloaded. Every request is a multipart POST built from the shared credential, rep and
 * date fields.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitemex.adapters.CustomListAdapter_DailyVisitCustomers;
import com.mitemex.config.ConfigFile;
import com.mitemex.visitsnew.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyVisit_CustomersListActivity extends Activity {

	/**
	 * Shown only while the server reports no allowance saved for the day, and hidden once one
	 * exists.
	 */
	private Button  ButtonDailyAllowance;
	/**
	 * Static so the static hasConnection can use it; it is assigned in onCreate, so hasConnection
	 * depends on onCreate having run first.
	 */
	private static ConnectivityManager cm;

	/**
	 * Reflects the saved allowance when one exists, and supplies the user's choice when
	 * Daily_Allowance is pressed.
	 */
	private RadioGroup radioDailyAllowanceGroup;
	/**
	 * Holds whichever radio was checked at the last Daily_Allowance press.
	 */
	private RadioButton radioDailyAllowanceButton;
	private RadioButton radioDailyAllowanceButton_one;
	private RadioButton radioDailyAllowanceButton_two;
	private RadioButton radioDailyAllowanceButton_three;
	private RadioButton radioDailyAllowanceButton_four;

	private TextView tv_repname;
	private ListView list_all;
	private ArrayList<HashMap<String, String>> mList_all = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per visit row, with keys id, Customer_name, Customer_address, Visits_time,
	 * Visits_date, Employee_phone and Employee_name. It backs the list adapter, so a list position
	 * indexes straight into it.
	 */
	private ArrayList<HashMap<String, String>> mList_Customers = new ArrayList<HashMap<String, String>>();

	/**
	 * Per-kind groupings of the tapped customer's visit entries. They are replaced with new lists
	 * on every details response.
	 */
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_Markting = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_Ordering = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_Collecting = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_MarketNews = new ArrayList<HashMap<String, String>>();

	ActionBar actionBar;
	
	/**
	 * Sent as the Username part of every request. It is filled from the preferences key "Id", not
	 * "UserName".
	 */
	public String Username_ST = "";
	public String Password_ST = "";
	
	/**
	 * Raw response text of the last customer-list request.
	 */
	public String get_DailyVisitsDitals_Result = "";
	/**
	 * Date and rep ID from the launching Intent. They are sent with every request and passed back
	 * when the screen restarts itself.
	 */
	public String Chossen_date ="";
	public String Chossen_repID ="";
	
	public String get_DailyVisitDetails_Result = "";
	/**
	 * Set by the list item click just before get_DailyVisitDetailsTask starts; the background
	 * request reads it from this field.
	 */
	public String Customer_id ="";
	
	public String add_dailyAllowance_Result ="";
	/**
	 * Allowance code sent to the server: "1", "2" or "3" for the three labels matched in
	 * Daily_Allowance, and "0" for any other label.
	 */
	private String ChoosenDailyAllowance = "";
	
	Button mButton;
	/**
	 * Preference keys. PREF_Name doubles as the name of the preferences file read in onCreate.
	 */
	private final static String PREF_UserName = "UserName";
	private static final String PREF_Password = "Password";
	private final static String PREF_Name = "Name";
	private final static String PREF_LineID = "LineID";
	private final static String PREF_Id = "Id";
	private final static String PREF_Degree = "Email";
	private  final static String PREF_Supervisor_ID = "supervisor_id";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyvisits_customerlist_activity);

		 // getStringExtra returns null for a missing extra, so both values come only from what the
		 // launcher put in the Intent.
		 Chossen_date = getIntent().getStringExtra("Chossen_date");
		 Chossen_repID = getIntent().getStringExtra("Chossen_repID");
		
		radioDailyAllowanceGroup = (RadioGroup) findViewById(R.id.radioDailyAllowanceGroup);
		radioDailyAllowanceButton_one = (RadioButton) findViewById(R.id.radioDailyAllowanceButton_one);
		radioDailyAllowanceButton_two = (RadioButton) findViewById(R.id.radioDailyAllowanceButton_two);
		radioDailyAllowanceButton_three = (RadioButton) findViewById(R.id.radioDailyAllowanceButton_three);
		radioDailyAllowanceButton_four = (RadioButton) findViewById(R.id.radioDailyAllowanceButton_four);
		ButtonDailyAllowance = (Button) findViewById(R.id.ButtonDailyAllowance);
		
		// Credentials are read before any task starts because every request body is built from
		// these fields.
		SharedPreferences settings = getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);
		Username_ST = settings.getString(PREF_Id, "");
		Password_ST = settings.getString(PREF_Password, "");
		
		
		// cm has to be assigned before hasConnection runs a few lines below.
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>" +"قائمة أسماء العملاء" + "</font></h3>"));
		
		tv_repname = (TextView) findViewById(R.id.tv_repname);

	 	 list_all = (ListView) findViewById(R.id.listView_visitcustomers);
		// The fetch starts only when some network is connected; otherwise a dismiss-only dialog
		// appears and the list stays empty.
		if (hasConnection()) {
			
			 new get_DailyVisitCustomersListTask().execute();
		} else {
			StartDialogNotification_Settings(
					"Error",
					"Unable to connect to Bidaya Vet server. Please check your internet connection and try again.",
					false);
		}
		
		
 	}

	//--------------------  Daily allowance onclick  --------------------------------------------------------------------------------------
	public void Daily_Allowance(View v) {

		// Finds the checked radio so that its visible text can be mapped to the server code.
		int selected_rb_id = radioDailyAllowanceGroup.getCheckedRadioButtonId();
		radioDailyAllowanceButton = (RadioButton) findViewById(selected_rb_id);

		
		// The match is on the exact label text, so changing a label's text changes the code sent;
		// a label that matches none of the three sends "0".
		if(radioDailyAllowanceButton.getText().equals("إستحقاق يومى")){
			ChoosenDailyAllowance = "1";
		}else if(radioDailyAllowanceButton.getText().equals("إجتماع")){
			ChoosenDailyAllowance = "2";
		}else if(radioDailyAllowanceButton.getText().equals("أجازة")){
			ChoosenDailyAllowance = "3";
		}else{
			ChoosenDailyAllowance = "0";
		}
		
		
		if (hasConnection()) {
			
			new set_dailyAllowancetTask().execute();
		} else {
			StartDialogNotification_Settings(
					"Error",
					"Unable to connect to Bidaya Vet server. Please check your internet connection and try again.",
					false);
		}
		
	}
	
	/**
	 * Posts the chosen allowance for this rep and date and returns the raw response body; it runs
	 * off the UI thread through set_dailyAllowancetTask. On any exception it logs and returns
	 * whatever was read so far, which is empty if the failure came before reading.
	 */
	public String set_dailyAllowance() {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = null;

		try {

			httpPost = new HttpPost(
					ConfigFile.Server_IP + "/WebServices/set_dailyAllowance");
			MultipartEntity multiPartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			multiPartEntity.addPart("Username", new StringBody(Username_ST));
			multiPartEntity.addPart("Password", new StringBody(Password_ST));
			multiPartEntity.addPart("DailyAllowance", new StringBody(ChoosenDailyAllowance));
			multiPartEntity.addPart("Rep_ID", new StringBody(Chossen_repID));
			multiPartEntity.addPart("Visit_Date", new StringBody(Chossen_date));

			httpPost.setEntity(multiPartEntity);

			HttpResponse response = client.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			String line;
			// Lines are joined without separators; for a JSON body this loses nothing, since raw
			// line breaks there are only whitespace.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			// Shutting down the connection manager releases the client's connections once the body
			// has been read.
			client.getConnectionManager().shutdown();

		} catch (Exception e) {

			Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
		}
		return builder.toString();
	}

	// --------------------  Get Daily Visit Customers List --------------------------------------------------------------------------------------	
	public String get_DailyVisitCustomersList() {
		// Posts credentials, rep and date and returns the raw JSON listing that day's visits. It
		// handles failures the same way as set_dailyAllowance.
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = null;

		try {

			httpPost = new HttpPost(
					ConfigFile.Server_IP + "/WebServices/get_DailyVisitsCustomersList");
			MultipartEntity multiPartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			multiPartEntity.addPart("Username", new StringBody(Username_ST));
			multiPartEntity.addPart("Password", new StringBody(Password_ST));
			multiPartEntity.addPart("Rep_ID", new StringBody(Chossen_repID));
			// The second setEntity call passes the same entity object, so Visit_Date, added after
			// the first call, is still sent.
			httpPost.setEntity(multiPartEntity);
			multiPartEntity.addPart("Visit_Date", new StringBody(Chossen_date));
			httpPost.setEntity(multiPartEntity);
			
			HttpResponse response = client.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			client.getConnectionManager().shutdown();

		} catch (Exception e) {

			Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
		}
		return builder.toString();
	}
	
	/**
	 * Fetches the day's visits in the background. On the UI thread it then fills the list, the rep
	 * name and the allowance controls, and wires row clicks to the details task.
	 */
	public class get_DailyVisitCustomersListTask extends
			AsyncTask<Void, Integer, String> {

		ProgressDialog dialogg;

		@Override
		protected String doInBackground(Void... params) {
			// publishProgress(0) makes onProgressUpdate show the progress dialog on the UI thread.
			// The update is queued before the result, so dialogg is set before onPostExecute
			// dismisses it.
			publishProgress(0);
			try {
				get_DailyVisitsDitals_Result = get_DailyVisitCustomersList();
				return get_DailyVisitsDitals_Result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			// Only progress value 0 is ever published, so the dialog is shown once per task.
			if (progress[0] == 0) {
				dialogg = ProgressDialog.show(DailyVisit_CustomersListActivity.this,
						"Please wait", "Get Visit Details From Server", true);
				super.onProgressUpdate(progress);
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String response) {

			try {
				JSONObject jObject = new JSONObject(response);
				// The status is compared case-sensitively with lowercase "success". Any other
				// status shows a toast and leaves the list empty.
				if (jObject.getString("status").equals("success")) {
					JSONArray jResultArray = jObject.getJSONArray("result");
					// Each result entry has to hold Customer, Visit and Employee objects with the
					// keys read below. A missing key throws JSONException, which skips the
					// remaining parsing and adapter setup and shows the catch toast. Rows parsed
					// before the throw stay in mList_Customers.
					for (int i = 0; i < jResultArray.length(); i++) {
						JSONObject jCustomer = jResultArray.getJSONObject(i)
								.getJSONObject("Customer");
						JSONObject jVisit = jResultArray.getJSONObject(i)
									.getJSONObject("Visit");
						JSONObject jEmployee = jResultArray.getJSONObject(i)
							.getJSONObject("Employee");
							
							
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", jCustomer.getString("id"));
						map.put("Customer_name", jCustomer.getString("name"));
						map.put("Customer_address", jCustomer.getString("googleaddress"));
						map.put("Visits_time", jVisit.getString("visit_time"));
						map.put("Visits_date", jVisit.getString("visit_date"));
						map.put("Employee_phone", jEmployee.getString("phone"));
						map.put("Employee_name", jEmployee.getString("name"));
						
					
						mList_Customers.add(map);
					}
					
					// The allowance state is read from the first entry only. With an empty result
					// array, getJSONObject(0) throws and the catch path runs.
					JSONObject jDailyAllowance = jResultArray.getJSONObject(0)
							.getJSONObject("Daily_Allowance");
					
					// avilability "1" means an allowance is already saved: the button is hidden
					// and flag selects a radio. Flags "1" to "3" check radios one to three, and
					// anything else checks radio four; for example, flag "2" checks radio two.
					if(jDailyAllowance.getString("avilability").equals("1")){
						ButtonDailyAllowance.setVisibility(View.INVISIBLE);
						if(jDailyAllowance.getString("flag").equals("1")){
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_one.getId());
						}else if(jDailyAllowance.getString("flag").equals("2")){
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_two.getId());
						}
						else if(jDailyAllowance.getString("flag").equals("3")){
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_three.getId());
						}else{
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_four.getId());
						}
					}else{
						ButtonDailyAllowance.setVisibility(View.VISIBLE);
					}
					
				} else {
					Toast.makeText(getApplicationContext(),
							"لا يوجد زيارات فى هذا التاريخ", Toast.LENGTH_LONG)
							.show();
				}

				
				// The rep name shown is the first row's Employee_name; nothing is set when the
				// list is empty.
				if (!mList_Customers.isEmpty()) {
					tv_repname.setText(mList_Customers.get(0).get("Employee_name"));
				}
				
				
				// The adapter is created on the non-success path too, and then binds the list to
				// an empty mList_Customers.
				CustomListAdapter_DailyVisitCustomers customListAdapter = new CustomListAdapter_DailyVisitCustomers(
						DailyVisit_CustomersListActivity.this, mList_Customers);
				list_all.setAdapter(customListAdapter);

				list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position indexes straight into mList_Customers because the adapter was
						// built over that same list.
						Customer_id = mList_Customers.get(position)
								.get("id");

						// Customer_id is written before execute so that the background request
						// picks up this row's customer.
						if (hasConnection()) {
							
							new get_DailyVisitDetailsTask().execute();
						} else {
							StartDialogNotification_Settings(
									"Error",
									"Unable to connect to Bidaya Vet server. Please check your internet connection and try again.",
									false);
						}
					}
				});
			} catch (JSONException e) {

				Toast.makeText(
						getApplicationContext(),
						"برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق",
						Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}

			// Runs after both the success path and the catch path.
			dialogg.dismiss();
		}
	}
	
	//--------------------   Get Daily Visit Details --------------------------------------------------------------------------------------
	public String get_DailyVisitDetails() {
		// Posts credentials, rep, date and Customer_id and returns the raw JSON of that customer's
		// visit entries. It handles failures the same way as the other request methods.
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = null;

		try {

			httpPost = new HttpPost(
					ConfigFile.Server_IP + "/WebServices/get_DailyVisitDetails");
			MultipartEntity multiPartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			multiPartEntity.addPart("Username", new StringBody(Username_ST));
			multiPartEntity.addPart("Password", new StringBody(Password_ST));
			multiPartEntity.addPart("Rep_ID", new StringBody(Chossen_repID));
			// As in the list request, the same entity object is set twice, so every part added
			// here is sent.
			httpPost.setEntity(multiPartEntity);
			multiPartEntity.addPart("Visit_Date", new StringBody(Chossen_date));
			multiPartEntity.addPart("Customer_id", new StringBody(Customer_id));
			httpPost.setEntity(multiPartEntity);
			
			HttpResponse response = client.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
		
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			client.getConnectionManager().shutdown();

		} catch (Exception e) {

			Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
		}
		return builder.toString();
	}
	
	
	/**
	 * Fetches the tapped customer's visit entries, sorts them by kind into four lists, and shows
	 * them as one text message in an AlertDialog.
	 */
	public class get_DailyVisitDetailsTask extends
	AsyncTask<Void, Integer, String> {

		ProgressDialog dialogg;

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(0);
			try {
				get_DailyVisitDetails_Result = get_DailyVisitDetails();
				return get_DailyVisitDetails_Result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			if (progress[0] == 0) {
				dialogg = ProgressDialog.show(DailyVisit_CustomersListActivity.this,
						"Please wait", "Get Visit Details From Server", true);
				super.onProgressUpdate(progress);
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String response) {

			String Customer_details = "";
			// New lists are created on every response so that entries from a previously tapped
			// customer never carry over.
			mList_CustomerDetails_Markting = new ArrayList<HashMap<String, String>>();
			mList_CustomerDetails_Ordering = new ArrayList<HashMap<String, String>>();
			mList_CustomerDetails_Collecting = new ArrayList<HashMap<String, String>>();
			mList_CustomerDetails_MarketNews = new ArrayList<HashMap<String, String>>();

			try {
				JSONObject jObject = new JSONObject(response);
				
				
				if (jObject.getString("status").equals("success")) {
					
					JSONArray jResultArray = jObject.getJSONArray("result");
					
					for (int i = 0; i < jResultArray.length(); i++) {
						
						JSONObject jVisit = jResultArray.getJSONObject(i)
								.getJSONObject("Visit");
						// Product is read for every entry, so an entry without it throws
						// JSONException even when its kind does not use the product.
						JSONObject jProduct = jResultArray.getJSONObject(i)
									.getJSONObject("Product");
								
								
						// Kind "1" keeps the product name and comment, "2" adds the amount, "3"
						// keeps the value, a type label and the comment, and "4" keeps only the
						// comment. Entries of any other kind are skipped.
						if(jVisit.getString("kind").equals("1")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Visit_comment", jVisit.getString("comment"));
							map.put("Product_name", jProduct.getString("name"));
							mList_CustomerDetails_Markting.add(map);
						}else if(jVisit.getString("kind").equals("2")){
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Visit_amount", jVisit.getString("amount"));
							map.put("Visit_comment", jVisit.getString("comment"));
							
							map.put("Product_name", jProduct.getString("name"));
							
							mList_CustomerDetails_Ordering.add(map);
						}else if(jVisit.getString("kind").equals("3")){
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Visit_value", jVisit.getString("value"));
							
							// Types "2" and "1" map to two fixed labels; any other type leaves no
							// Visit_type key.
							if(jVisit.getString("type").equals("2")){
								map.put("Visit_type", "نقدا");
							}else if(jVisit.getString("type").equals("1")){
								map.put("Visit_type", "شيك");
							}
							
							map.put("Visit_comment", jVisit.getString("comment"));
							
							mList_CustomerDetails_Collecting.add(map);
						}else if(jVisit.getString("kind").equals("4")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Visit_comment", jVisit.getString("comment"));
							mList_CustomerDetails_MarketNews.add(map);
						}
						
					}
					
					
					// Each product becomes a numbered line; for example, products A and B give "1-
					// A\n2- B\n". Only the first entry's comment is shown.
					if(mList_CustomerDetails_Markting.size() > 0){
						
						String markting = "";
						for(int i =0 ; i < mList_CustomerDetails_Markting.size() ; i++){
							
							markting +=Integer.toString(i + 1) + "- "+mList_CustomerDetails_Markting.get(i).get("Product_name") + "\n";
						}
						
						
						// Comments of two characters or fewer, such as "" or "-", are treated as
						// empty and the comment line is left out.
						if(mList_CustomerDetails_Markting.get(0).get("Visit_comment").length() > 2){
							Customer_details +="دعاية:\n"
								+markting
								+"التعليق: "+mList_CustomerDetails_Markting.get(0).get("Visit_comment")+"\n";
						}else{
							Customer_details +="دعاية:\n"
								+markting;
						}
						
						
						
					}

					
					// Each line carries the product and amount; for example, product A with amount
					// 5 gives "1- A- 5\n". The section header starts with a line break to separate
					// it from the text before it.
					if(mList_CustomerDetails_Ordering.size() > 0){
						
						String ordering = "";
						for(int i =0 ; i < mList_CustomerDetails_Ordering.size() ; i++){
							
							ordering +=Integer.toString(i + 1) + "- "+mList_CustomerDetails_Ordering.get(i).get("Product_name")
									+ "- "+mList_CustomerDetails_Ordering.get(i).get("Visit_amount")+"\n";
						}
						
						
						if(mList_CustomerDetails_Ordering.get(0).get("Visit_comment").length() > 2){
							Customer_details +="\nطلبية:\n"
								+ ordering
								+ "التعليق: "+mList_CustomerDetails_Ordering.get(0).get("Visit_comment")+"\n";
						}else{
							Customer_details +="\nطلبية:\n"
								+ordering;
						}
						
					}
					
					if(mList_CustomerDetails_Collecting.size() > 0){
						
						// Only the first collection entry is shown, as "type - value" between line
						// breaks.
						String collecting = "\n"+mList_CustomerDetails_Collecting.get(0).get("Visit_type") + " - " +mList_CustomerDetails_Collecting.get(0).get("Visit_value")+"\n" ;
						
						
						
						if(mList_CustomerDetails_Collecting.get(0).get("Visit_comment").length() > 2){
							Customer_details +="\nتحصيل:"
								+collecting+"التعليق: "+mList_CustomerDetails_Collecting.get(0).get("Visit_comment")+"\n";
						}else{
							Customer_details +="\nتحصيل:"
								+collecting;
						}
						
					}
					
					if(mList_CustomerDetails_MarketNews.size() > 0){
						
						// Only the first entry's comment is shown, under the same two-character
						// rule as the other sections.
						if(mList_CustomerDetails_MarketNews.get(0).get("Visit_comment").length() > 2){
							Customer_details +="أخبار السوق:"
								+"\nالتعليق: "+mList_CustomerDetails_MarketNews.get(0).get("Visit_comment")+"\n";
						}else{
							Customer_details +="أخبار السوق:"+"\n";
						}
						
					} 
					
				} else {
					Toast.makeText(getApplicationContext(),
							"لا يوجد زيارات فى هذا التاريخ", Toast.LENGTH_LONG)
							.show();
				}
				
			} catch (JSONException e) {

				Toast.makeText(
						getApplicationContext(),
						"برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق",
						Toast.LENGTH_LONG).show();

				e.printStackTrace();
				// On a parse error the progress dialog is dismissed and the method returns early,
				// so no details dialog appears.
				dialogg.dismiss();
				return;
			}

			// Also reached when the status is not success; Customer_details is then still empty
			// and the dialog shows only its title.
			dialogg.dismiss();

			AlertDialog.Builder all_customer_details_builder = new AlertDialog.Builder(DailyVisit_CustomersListActivity.this);

			all_customer_details_builder.setTitle("تفاصيل الزيارة");
			all_customer_details_builder.setMessage(Customer_details);
			all_customer_details_builder.show();
		}
	}

	public void rep_call(View v) {

		// ACTION_CALL places the call directly instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission. Nothing happens when no visits were loaded.
		final Intent callIntent = new Intent(Intent.ACTION_CALL);

		// the rep's phone comes with the day's visits
		if (!mList_Customers.isEmpty()) {
			callIntent.setData(Uri.parse("tel:"
					+ mList_Customers.get(0).get("Employee_phone")));
			startActivity(callIntent);
		}
	}

	// ----------------------------- for Notification And Settings
	// --------------------------------------------
	public static boolean hasConnection() {
		// Checks mobile, then Wi-Fi, then the active network, and returns true on the first one
		// that is connected; it returns false only when none is.
		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	private void StartDialogNotification_Settings(String Title, String Message,
			boolean boolean_state) {
		// Builds a dialog whose single OK button only dismisses it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder.setTitle(Title).setMessage(Message)

		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Sends the chosen allowance code in the background. On "Success" it restarts this screen;
	 * otherwise it shows an error toast.
	 */
	public class set_dailyAllowancetTask extends
	AsyncTask<Void, Integer, String> {

		ProgressDialog dialogg;

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(0);
			try {
				add_dailyAllowance_Result = set_dailyAllowance();
				return add_dailyAllowance_Result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			if (progress[0] == 0) {
				dialogg = ProgressDialog.show(DailyVisit_CustomersListActivity.this,
						"Please wait", "Set Daily Allowance", true);
				super.onProgressUpdate(progress);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String response) {

			try {
				JSONObject jObject = new JSONObject(response);
				// The status is compared case-sensitively with capitalized "Success", unlike the
				// lowercase "success" used for the list response.
				if (jObject.getString("status").equals("Success")) {
					
					// Reload this screen so the saved allowance is shown
					Intent i = new Intent(DailyVisit_CustomersListActivity.this,DailyVisit_CustomersListActivity.class);
					// Passing both extras back lets the new instance fetch the same rep and date
					// again in its onCreate.
					i.putExtra("Chossen_repID", Chossen_repID);
					i.putExtra("Chossen_date", Chossen_date);
					startActivity(i);
					// finish removes the current instance, so going back does not return to a copy
					// that lacks the saved allowance.
					finish();
				} else {
					Toast.makeText(getApplicationContext(),"حدثت مشكلة برجاء إعادة المحاولة", Toast.LENGTH_LONG).show();
					
				}
			} catch (JSONException e) {
				Toast.makeText(
						getApplicationContext(),
						"برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق",
						Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}

			// The progress dialog is dismissed after the success, error-status and parse-error
			// outcomes alike.
			dialogg.dismiss();
		}
	}
}
