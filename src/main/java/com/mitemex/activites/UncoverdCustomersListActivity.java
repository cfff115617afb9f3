/*
 * Fetches, from a web service, the customers the logged-in user has not yet covered, and lists
 * them by name and address. onCreate reads the stored credentials and stores the
 * ConnectivityManager in static cm. It then starts get_UnCoverdCustomersTask if hasConnection
 * finds a network, or shows an error dialog if not. The task runs the blocking POST in
 * get_UnCoverdCustomers off the main thread, shows a progress dialog while it runs, and in
 * onPostExecute parses the JSON into mList_Customers and binds it to the list.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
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

public class UncoverdCustomersListActivity extends Activity {
	
	
	
	private ListView list_all;
	private ArrayList<HashMap<String, String>> mList_all = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_Customers = new ArrayList<HashMap<String, String>>();
	/**
	 * PREF_Name is the preferences file name and the rest are keys inside it; only PREF_Id and
	 * PREF_Password are read here.
	 */
	private static final String PREF_Name = "Name";
	private static final String PREF_Id = "Id";
	private static final String PREF_UserName = "UserName";
	private static final String PREF_Password = "Password";
	private static final String PREF_Degree = "Email";
	private static final String PREF_Supervisor_ID ="supervisor_id";
	private static final String PREF_LineID = "LineID";
	/**
	 * Holds the value stored under PREF_Id, not PREF_UserName, and is sent to the server as the
	 * "Username" field.
	 */
	public String Username_ST = "";
	public String Password_ST = "";
	ActionBar actionBar;
	Button mButton;
	public String get_UnCoverdCustomers_Result = "";
	public String get_DailyVisitDetails_Result = "";
	public String Customer_id = "";
	public String add_dailyAllowance_Result = "";
	/**
	 * Static so that static hasConnection can reach it; it stays null until onCreate assigns it,
	 * so hasConnection must not run first.
	 */
	private static ConnectivityManager cm;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uncoverdcustomerslist_activity);
        SharedPreferences settings = getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);
        Username_ST = settings.getString(PREF_Id, "");
        Password_ST = settings.getString(PREF_Password, "");
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>العملاء التى لم تتم زيارتها</font></h3>"));
		list_all = (ListView) findViewById(R.id.listView_visitcustomers);
		
		if (hasConnection())
    	{	
    		new get_UnCoverdCustomersTask().execute();
    	}
    	else
    	{
    		// Without a network the activity stays open with an empty list; the OK button only
    		// closes the dialog.
    		StartDialogNotification_Settings("Error", "Unable to connect to Acme Clinic server. Please check your internet connection and try again.", false);
    	}
    }
	 
	 /**
	  * Blocks on network I/O, so callers must run it off the main thread, as doInBackground does.
	  * It POSTs a multipart form with Username and Password to ConfigFile.Server_IP plus the
	  * service path, and joins the body lines with no separators. On any exception it logs and
	  * returns whatever was read so far, often the empty string.
	  */
	 public String get_UnCoverdCustomers()
	    {
	    	StringBuilder builder = new StringBuilder();
	    	
			try {
			    HttpClient client = new DefaultHttpClient();
			    HttpPost post = new HttpPost(ConfigFile.Server_IP + "/WebServices/get_UnCoverdCustomers");
			    MultipartEntity entityBuilder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				entityBuilder.addPart("Username", new StringBody( Username_ST ));
				entityBuilder.addPart("Password", new StringBody( Password_ST ));
				post.setEntity(entityBuilder);
				HttpResponse response = client.execute(post);
			    // The body is decoded as UTF-8 whatever charset the response declares.
			    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			    String line;
			    while ((line = reader.readLine()) != null) {
			      builder.append(line);
			    }
			    reader.close();
			    // Shuts down the connection manager of this one-off client and frees its
			    // connections; it is skipped if an exception is thrown first.
			    client.getConnectionManager().shutdown();
			  } catch (final Exception e) {
			    Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
			  }
			
			return builder.toString();
	    }
	 
	 /**
	  * Runs the fetch in the background and returns the raw response string; the Integer progress
	  * type only signals that work has started.
	  */
	 public class get_UnCoverdCustomersTask extends AsyncTask<Void, Integer, String> 
	    {
			ProgressDialog dialogg;
			@Override
			protected String doInBackground(Void... params) 
			{
				// publishProgress sends this call to onProgressUpdate on the UI thread, where the
				// dialog may be created; 0 is the only value ever sent.
				publishProgress(0);
				try 
				{
					get_UnCoverdCustomers_Result = get_UnCoverdCustomers();
					return get_UnCoverdCustomers_Result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
				
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onProgressUpdate(Integer... progress) {
				if(progress[0] == 0)
				{
					// The dialog is stored in dialogg so that onPostExecute can dismiss it once
					// the response is handled.
					dialogg = ProgressDialog.show(UncoverdCustomersListActivity.this, "Please wait", "Get Visit Details From Server", true);
				
					super.onProgressUpdate(progress);
				}
			}

	        @Override
	        protected void onPostExecute(String result) 
	        {
	            
	            try {
	            	// Expects
	            	// {"status":"success","result":[{"Customer":{"id":…,"name":…,"googleaddress":…}},…]}.
	            	// Any other status shows a toast and still binds the list, which is empty on a
	            	// first load. A missing key or a body that is not JSON raises JSONException,
	            	// handled below with a different toast.
	            	JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if(status.equals("success"))
					{
						JSONArray Array = object.getJSONArray("result");
						for(int i = 0 ; i < Array.length() ; i++)
						{
							JSONObject obj = Array.getJSONObject(i);
							JSONObject jCustomer = obj.getJSONObject("Customer");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", jCustomer.getString("id"));
							map.put("Customer_name", jCustomer.getString("name"));
							map.put("Customer_address", jCustomer.getString("googleaddress"));
							// Left empty because this list has no visit times; the key is still
							// supplied for the shared daily-visit adapter.
							map.put("Visits_time", "");
							mList_Customers.add(map);
						}
					}
					else 
					{
						Toast.makeText(getApplicationContext(), "لا يوجد عملاء غير مغطاه هذا الشهر - لم يتم ادخال عملاء لهذا المندوب", Toast.LENGTH_LONG).show();
					}
					// Rows are appended to mList_Customers and never cleared, so a second run of
					// the task on this instance would show both results.
					CustomListAdapter_DailyVisitCustomers adapter_DailyVisitCustomers = new CustomListAdapter_DailyVisitCustomers(UncoverdCustomersListActivity.this, mList_Customers);
					list_all.setAdapter(adapter_DailyVisitCustomers);
				} catch (JSONException e)
	            {
					Toast.makeText(getApplicationContext(), "برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
	            
	            // Placed after the try so the progress dialog closes on both the success and the
	            // JSON-error paths.
	            dialogg.dismiss();
	        }
	    }
	 
	 /**
	  * Checks Wi-Fi, then mobile, then the active network, and returns true as soon as one is
	  * connected; it returns false only when none is. getNetworkInfo returns null on devices
	  * without that transport, hence the null checks.
	  */
	 public static boolean hasConnection()
	 	{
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
	 
	 /**
	  * Shows a title, a message and a single OK button that dismisses the dialog.
	  */
	 private void StartDialogNotification_Settings(String Dialog_title, String Dialog_message, final boolean statues) 
	    {
	        new AlertDialog.Builder(UncoverdCustomersListActivity.this).setTitle(Dialog_title).setMessage(Dialog_message)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {

	                    	if(statues)
	                    	{
	                    		
	                    	}
	                        dialog.dismiss();
	                    }
	                }).show();

	    }

}
