/*
 * Shows and edits the daily allowance entry for one rep on one date; the rep, date, rep name and
 * phone number arrive as intent extras. onCreate reads the stored credentials and starts
 * get_DailyVisitCustomersListTask, but only if a network is connected. That task posts the request
 * to the server and parses the JSON reply. If an allowance is already available it checks the
 * matching radio button and hides the submit button; otherwise it shows the button.
 * Daily_Allowance turns the checked radio label into a code, and set_dailyAllowancetTask posts it.
 * On success the activity restarts itself with the same extras so the new state is fetched again.
 * The static cm must be set in onCreate before hasConnection is called.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitemex.config.ConfigFile;
import com.mitemex.visitsnew.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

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

public class DailyVisit_CustomersListActivity_DailyAllowance extends Activity{ 

	/*
	 * Variables For Connection State
	 */
	private static ConnectivityManager cm;

	/**
	 * Define Activity Widget
	 */
	ActionBar  actionBar; 
	/**
	 * radioDailyAllowanceButton is not bound in onCreate; Daily_Allowance assigns it to whichever
	 * button is checked at click time.
	 */
	private RadioButton radioDailyAllowanceButton,radioDailyAllowanceButton_one,radioDailyAllowanceButton_two,radioDailyAllowanceButton_three,radioDailyAllowanceButton_four;
	private RadioGroup radioDailyAllowanceGroup;
	/**
	 * Hidden when the server reports an allowance already available, and shown otherwise.
	 */
	private Button ButtonDailyAllowance;
	Button mButton;
	private TextView tv_repname;

	/**
	 * SharedPreferences
	 */
	private static final String PREF_Supervisor_ID 		= "supervisor_id";
	/**
	 * Only PREF_Name (used as the preferences file name), PREF_Id and PREF_Password are read in
	 * this activity.
	 */
	private static final String PREF_Id 				= "Id";
	private static final String PREF_UserName 			= "UserName";
	private static final String PREF_Password 			= "Password";
	private static final String PREF_Degree 			= "Email";
	private static final String PREF_Name 				= "Name";
	private static final String PREF_LineID 			= "LineID";

	/**
	 * Define Global Variables
	 */
	public String Username_ST = "";
	public String Password_ST = "";
	/**
	 * Written on the background thread by the fetch task; the same string also reaches
	 * onPostExecute as its argument.
	 */
	public String get_DailyVisitsDitals_Result = "";
	public String Chossen_date = "";
	public String Employee_phone = "";
	public String Chossen_repName = "";
	public String Chossen_repID = "";
	public String get_DailyVisitDetails_Result = "";
	public String Customer_id = "";
	public String add_dailyAllowance_Result = "";
	/**
	 * Set by Daily_Allowance just before the save task starts, and read by set_dailyAllowance on
	 * the background thread.
	 */
	private String ChoosenDailyAllowance  = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyvisits_customerlist_activity);
 
		/**
		 * get STRING variables from Pervious Activity
		 */
		Chossen_date 		= getIntent().getStringExtra("Chossen_date");
		// These four extras are passed on unchanged when the activity reloads itself after a
		// successful save.
		Chossen_repID		= getIntent().getStringExtra("Chossen_repID");
		Employee_phone 		= getIntent().getStringExtra("Employee_phone");
		Chossen_repName		= getIntent().getStringExtra("Chossen_repName");

		/**
		 * Initialization the radio button Group & Button
		 */
		radioDailyAllowanceGroup 			= (RadioGroup) findViewById(R.id.radioDailyAllowanceGroup);
		radioDailyAllowanceButton_one		= (RadioButton) findViewById(R.id.radioDailyAllowanceButton_one);
		radioDailyAllowanceButton_two		= (RadioButton) findViewById(R.id.radioDailyAllowanceButton_two);
		radioDailyAllowanceButton_three		= (RadioButton) findViewById(R.id.radioDailyAllowanceButton_three);
		radioDailyAllowanceButton_four		= (RadioButton) findViewById(R.id.radioDailyAllowanceButton_four);
		ButtonDailyAllowance 				= (Button)		findViewById(R.id.ButtonDailyAllowance);

		// load Input value from SharedPreferences
		SharedPreferences settings 	= getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);
		// The username sent to the server is the value stored under the Id key.
		Username_ST 				= settings.getString(PREF_Id, ""); 
		Password_ST 				= settings.getString(PREF_Password, "");

		/**
		 * Variables For Connection State 
		 */
		cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		/**
		 * set the upper header link
		 */
		actionBar	= getActionBar(); 
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>قائمة أسماء العملاء</font></h3>"));	

		/*
		 *  Define Widget
		 */
		tv_repname				= (TextView) 		findViewById(R.id.tv_repname);

		/**
		 *  start Get Daily Visits Details Asynchronous Task 
		 */
		if (hasConnection())
		{        
			// Runs off the UI thread and sends Username, Password, Rep_ID and Visit_Date.
			new get_DailyVisitCustomersListTask().execute();
		}else{			                
			// The OK button only closes the dialog; nothing is retried.
			StartDialogNotification_Settings("Error", "Unable to connect to Bidaya Vet server. Please check your internet connection and try again.",false);
		}
	}

	/**********************************************************************************************
	 ******************************** get_DailyVisitCustomersList *********************************
	 **********************************************************************************************/
	public class get_DailyVisitCustomersListTask extends AsyncTask<Void, Integer, String>{
		/**
		 * Created in onProgressUpdate on the UI thread, through publishProgress(0) at the start of
		 * doInBackground, and dismissed in onPostExecute.
		 */
		ProgressDialog dialogg;
		@Override
		protected String doInBackground(Void... params) {
			publishProgress(0);
			try{
				// get data from server as an JSON Object
				get_DailyVisitsDitals_Result = get_DailyVisitCustomersList();
				return get_DailyVisitsDitals_Result;
			}catch (Exception e){
				e.printStackTrace();
			}
			// Reached only if the fetch throws, which is unlikely because
			// get_DailyVisitCustomersList catches its own exceptions and returns whatever it read.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			switch ( values[0] ){
			case 0: // Pre Execute
				dialogg = ProgressDialog.show(DailyVisit_CustomersListActivity_DailyAllowance.this, 
						"Please wait", "Get Visit Details From Server", 
						true);
				break;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result){
			try {
				// get JSONObject from JSON file  
				JSONObject jObject = new JSONObject(result);
				// The status check compares exactly with lowercase "success"; any other value
				// shows the no-visits toast.
				if(jObject.getString("status").equals("success"))
				{
					JSONArray  jsonMainArr = jObject.getJSONArray("result");
					// Only the first element of the result array is used, and only its
					// Daily_Allowance object.
					JSONObject jsonResponse_Daliy_Allowance = jsonMainArr.getJSONObject(0).getJSONObject("Daily_Allowance");
					
					//====================  Check Daliy Allowance  ===============================
					if (jsonResponse_Daliy_Allowance.getString("avilability").equals("1")){
						ButtonDailyAllowance.setVisibility(View.INVISIBLE);
						
						
						if (jsonResponse_Daliy_Allowance.getString("flag").equals("1")){
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_one.getId()); 
						}else if (jsonResponse_Daliy_Allowance.getString("flag").equals("2")){
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_two.getId()); 
						}else if (jsonResponse_Daliy_Allowance.getString("flag").equals("3")){
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_three.getId()); 
						}else{
							radioDailyAllowanceGroup.check(radioDailyAllowanceButton_four.getId()); 
						}
					}else{
						ButtonDailyAllowance.setVisibility(View.VISIBLE) ;
					}
				}else{
					Toast.makeText(getApplicationContext(), "لا يوجد زيارات فى هذا التاريخ" ,Toast.LENGTH_LONG).show();
				}
				
				// Skipped if parsing throws before this point, for example on an empty response.
				tv_repname.setText(Chossen_repName);
			}
			catch (JSONException e) {
				Toast.makeText(getApplicationContext(),"برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق" ,Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// Dismissed after both the success path and the JSONException path.
			dialogg.dismiss();
		}
	}

	/******************************************************************************
	 ****************************************** Functions *************************
	 ******************************************************************************/

	public String get_DailyVisitCustomersList() {	    

		StringBuilder builder = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post =  new HttpPost( ConfigFile.Server_IP + "/WebServices/get_DailyVisitsCustomersList_NoVisits");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); 
			entity.addPart("Username", new StringBody( Username_ST));
			entity.addPart("Password", new StringBody( Password_ST));
			entity.addPart("Rep_ID", new StringBody( Chossen_repID ));
			// The same entity object is set twice, so the request still carries all four parts,
			// including Visit_Date, which is added after the first call.
			post.setEntity(entity); 
			entity.addPart("Visit_Date", new StringBody( Chossen_date ));
			post.setEntity(entity); 

			HttpResponse response = client.execute(post);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			// Lines are joined without separators, which keeps a JSON body parseable.
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}
			reader.close();
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			// On any failure the error is logged and whatever was read so far is returned,
			// possibly an empty string, which the caller's JSON parsing then rejects.
			Log.e(e.getClass().getName(), String.valueOf(e.getMessage())); 
		}
		return  builder.toString();
	}



	/** 
	 * called to Daily Allowance
	 */
	public void Daily_Allowance(View vc){
		
		// A radio button must be checked when this runs, since its label is read straight away.
		radioDailyAllowanceButton = (RadioButton) findViewById(radioDailyAllowanceGroup.getCheckedRadioButtonId());
		// The label is compared with exact strings: the first three labels map to "1", "2" and
		// "3", and any other label, including the fourth button, maps to "0".
		if (radioDailyAllowanceButton.getText().equals("إستحقاق يومى"))
			{ChoosenDailyAllowance ="1";}
		else if (radioDailyAllowanceButton.getText().equals("إجتماع")) 
			{ChoosenDailyAllowance ="2";}
		else if (radioDailyAllowanceButton.getText().equals("أجازة")) 
			{ChoosenDailyAllowance ="3";}
		else 
			{ChoosenDailyAllowance ="0";}
	
		 // start add_dailyAllowance Asynchronous Task
		if (hasConnection()) 
		{	
			// Sends DailyAllowance together with the same credentials, Rep_ID and Visit_Date as
			// the fetch.
			new set_dailyAllowancetTask().execute();
		}else{
			StartDialogNotification_Settings("Error", "Unable to connect to Bidaya Vet server. Please check your internet connection and try again.",false);
		}
	}
	
	/**********************************************************************************************
	 ************************************* add_dailyAllowance *************************************
	 **********************************************************************************************/
	public class set_dailyAllowancetTask extends AsyncTask<Void, Integer, String>{
		ProgressDialog dialogg;
		@Override
		protected String doInBackground(Void... params) {
			// The progress dialog is shown through publishProgress, the same way as in the fetch
			// task.
			publishProgress(0);
			try{
				// get data from server as an JSON Object
				add_dailyAllowance_Result = set_dailyAllowance();
				return add_dailyAllowance_Result;
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			switch ( values[0] ){
			case 0: // Pre Execute
				dialogg = ProgressDialog.show(DailyVisit_CustomersListActivity_DailyAllowance.this, 
						"Please wait", "Set Daily Allowance", 
						true);
				break;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result){
			try {
				// get JSONObject from JSON file
				JSONObject jObject = new JSONObject(result);
				//checking if the daily allowance was saved
				if (jObject.getString("status").equals("Success"))
				{
					// reload this page
					Intent intent = new Intent(DailyVisit_CustomersListActivity_DailyAllowance.this,DailyVisit_CustomersListActivity_DailyAllowance.class);
					// Starting a fresh instance with the same extras and finishing this one makes
					// onCreate fetch the saved state again.
					intent.putExtra("Chossen_repID", Chossen_repID);
					intent.putExtra("Chossen_date", Chossen_date);
					intent.putExtra("Chossen_repName", Chossen_repName);
					intent.putExtra("Employee_phone", Employee_phone);
					startActivity(intent);
					// finish The Current Activity
					DailyVisit_CustomersListActivity_DailyAllowance.this.finish();
				}else{
					// Any status other than exactly "Success" leads here.
					Toast.makeText(getApplicationContext(), "حدثت مشكلة برجاء إعادة المحاولة" ,Toast.LENGTH_LONG).show();
				}
			}
			catch (JSONException e) {
				Toast.makeText(getApplicationContext(),"برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق" ,Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// The dialog is dismissed on every path that gets past the JSON parsing.
			dialogg.dismiss();
		}
	}

	public String set_dailyAllowance() {	    

		StringBuilder builder = new StringBuilder();
		try 
		{
			HttpClient client = new DefaultHttpClient();	
			// The body is multipart, built the same way as in the fetch request.
			HttpPost post =  new HttpPost(ConfigFile.Server_IP + "/WebServices/set_dailyAllowance");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);	
			entity.addPart("Username", new StringBody( Username_ST));
			entity.addPart("Password", new StringBody( Password_ST));
			entity.addPart("DailyAllowance", new StringBody( ChoosenDailyAllowance ));
			entity.addPart("Rep_ID", new StringBody( Chossen_repID ));
			entity.addPart("Visit_Date", new StringBody( Chossen_date ));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}
			reader.close();
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			// As in the fetch, a failure returns the partial or empty body, which the task reports
			// through its JSONException toast.
			Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));  
		}
		return  builder.toString(); 
	}

	/**
	 * called to Rep call
	 * */
	public void rep_call(View vc) {    

		// ACTION_CALL places the call directly rather than opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + Employee_phone));
		startActivity(intent);

	}

	/**********************************************************************************************
	 ************************************* InternetConnection Control State ***********************
	 **********************************************************************************************/
	public static boolean hasConnection(){ 
		// Wi-Fi is checked first, then mobile data, then whichever network is active; the first
		// connected one returns true.
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}


	/**********************************************************************************************
	 *********************************** Dialog Notification Alart ********************************
	 **********************************************************************************************/
	private void StartDialogNotification_Settings(String title,String Message,final boolean statues) {		 
		// The statues argument is not read; the dialog shows the title and message with an OK
		// button that only closes it.
		new AlertDialog.Builder(this) 
		.setTitle(title) 
		.setMessage(Message)  
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show(); 
	} 

}//==============================END CLASS===============================================
