/*
 * Lists customers as rows showing name, type and sales area, and on a row's button press fetches
 * that customer's past visit details from the web service and shows them in a dialog. The
 * constructor reads the stored credentials from shared preferences and caches a
 * ConnectivityManager in a static field. The click handler stores the row's "id" in
 * Chossen_CustomerID, checks hasConnection, then starts get_DailyVisitDetailsTask. That task posts
 * the credentials and customer id off the UI thread, then on the UI thread sorts the JSON result
 * by visit kind into three lists and joins them into one message text.
 */
package com.mitemex.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitemex.config.ConfigFile;
import com.mitemex.visitsnew.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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

public class CustomListAdapter_Customers extends BaseAdapter {

	/**
	 * Used for inflating, toasts, the progress dialog and alert dialogs, so it has to be a context
	 * that can show dialogs.
	 */
	Context context;
	public LayoutInflater inflater;

	/* Shared Prefernces */
	SharedPreferences Prefs;
	/**
	 * Filled from the "Id" preference, not "UserName", and sent both as Username and as Rep_ID.
	 */
	public String Username_ST = "";
	public String Password_ST = "";
	private static final String  PREF_Id = "Id";
	private static final String  PREF_UserName = "UserName";
	private static final String  PREF_Password = "Password";
	/**
	 * PREF_Name also serves as the preferences file name passed to getSharedPreferences in the
	 * constructor.
	 */
	private static final String  PREF_Name = "Name";
	private static final String  PREF_Degree = "Email";
	private static final String  PREF_Supervisor_ID = "supervisor_id";
	private static final String  PREF_LineID = "LineID";

	/* end */
	/* Server Settings */
	public String get_DailyVisitsDitals_Result = "";
	/**
	 * Shared by all rows: each click overwrites it, and get_DailyVisitDetails reads it on the
	 * background thread when building the request.
	 */
	public String Chossen_CustomerID="";
	/**
	 * Holds the raw response text of the last request, the same value that is passed to
	 * onPostExecute.
	 */
	public String get_DailyVisitDetails_Result="";

	/* End Server */

	private ImageLoaderConfiguration config;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	// No Internet Connection
	private static ConnectivityManager cm;
	String PREFS_NAME = "myPrefs";
	// end
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
			
	/**
	 * These three lists are replaced with new empty lists at the start of every onPostExecute, so
	 * details from an earlier click never mix in.
	 */
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_Markting = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_Ordering = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mList_CustomerDetails_Collecting = new ArrayList<HashMap<String, String>>();
	
	private String ItemType = "";

	/* Constructor */

	public CustomListAdapter_Customers(Context mContext,
			ArrayList<HashMap<String, String>> mList) {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = mContext;
		// The caller's list is kept by reference, so changes to it show up after
		// notifyDataSetChanged.
		this.mList = mList;

		// Shared Prefernces
		Prefs = mContext.getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);

		// Missing keys read as empty strings, which are then sent as empty form fields.
		Username_ST=Prefs.getString(PREF_Id, "");
		Password_ST=Prefs.getString(PREF_Password, "");
		
		/* No Internet Connection */
		 cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View vi = inflater.inflate(R.layout.listitem_customers, null);
		TextView Title = (TextView) vi.findViewById(R.id.txt_doctor_name);
		TextView Type = (TextView) vi.findViewById(R.id.txt_doctor_type);
		TextView Sales_Area = (TextView) vi
				.findViewById(R.id.txt_doctor_salesarea);
		

		// button to show related comments dialog
				Button btnShowDetails = (Button) vi
						.findViewById(R.id.button_showlastvisits);

				// Listening to button event
				btnShowDetails.setOnClickListener(new View.OnClickListener() {
					// position is final and captured here, so each button reads the row it was
					// bound to, not the row on screen at click time.
					public void onClick(View arg0) {
						Chossen_CustomerID = mList.get(position).get(
								"id");
						
						// start get Daily visits
						if(CustomListAdapter_Customers.hasConnection()){
							new get_DailyVisitDetailsTask().execute();
						}
						else{
							// With Status_Finish false the OK button only closes the dialog.
							StartDialogNotification_Settings("Error", "Unable to connect to Bidaya Vet server. Please check your internet connection and try again.", false);	
						}
						
					}
				});

		Title.setText(mList.get(position).get("name"));
		Type.setText(mList.get(position).get("type"));
		Sales_Area.setText(mList.get(position).get("sales_area"));

		return vi;
	}
	
	/* ############ Server ############ */

	public String get_DailyVisitDetails() {
		StringBuilder builder = new StringBuilder();

		try {

			HttpClient client = new DefaultHttpClient();
			// The web service path is appended to the configured server base address.
			HttpPost httpPost = new HttpPost(ConfigFile.Server_IP+"/WebServices/get_DailyVisitDetails");
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			/* Pass Parameters to the Web Service */

			entity.addPart("Username", new StringBody(Username_ST));
			entity.addPart("Password", new StringBody(Password_ST));
			entity.addPart("Rep_ID", new StringBody(Username_ST));// rep id
			httpPost.setEntity(entity);

			// The part is added after the first setEntity, but it still goes into the body because
			// the request holds the same entity object.
			entity.addPart("Customer_id",new StringBody(Chossen_CustomerID));
			httpPost.setEntity(entity);

			// Blocking network call, which is why it is only called from doInBackground.
			HttpResponse response = client.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			String sResponse;
			

			// readLine drops line breaks, so a multi-line response arrives as one line, which JSON
			// parsing does not mind.
			while ((sResponse = reader.readLine()) != null) {
				builder.append(sResponse);
			}
			reader.close();
			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// Any failure is logged and whatever was read so far, often an empty string, is
			// returned instead of being thrown.
			Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
		}
		return builder.toString();
	}
	
	public class get_DailyVisitDetailsTask extends AsyncTask<Void, Integer, String> {
		ProgressDialog dialogg;
		@Override
		protected String doInBackground(Void... params) {
			// The progress update is queued to the UI thread before the result, so
			// onProgressUpdate creates dialogg before onPostExecute dismisses it.
			publishProgress(0);
			try {
				get_DailyVisitDetails_Result = get_DailyVisitDetails();
				return get_DailyVisitDetails_Result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			switch (values[0]) {
			case 0:
				dialogg = ProgressDialog.show(context, "Please wait",
						"Get Visit Details From Server", true);
				break;

			}
			super.onProgressUpdate(values);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {

			// Stays empty when status is not "success", so the alert below still opens with no
			// text after the toast.
			String Details="";
			mList_CustomerDetails_Markting=new ArrayList<HashMap<String, String>>();
			mList_CustomerDetails_Ordering=new ArrayList<HashMap<String, String>>();
			mList_CustomerDetails_Collecting=new ArrayList<HashMap<String, String>>();

			JSONObject object ;
			JSONArray jsonMainArr ;
			
			JSONObject Visit;
			JSONObject Product;

		    String Visit_Kind="";
			
			
			
			try {
				// Expected shape: {"status":..,"result":[{"Visit":{..},"Product":{..}},..]}; a
				// missing key or an empty response throws JSONException.
				object = new JSONObject(result);
				String Status=object.getString("status");
				if(Status.equals("success")){
				jsonMainArr = object.getJSONArray("result");

				for (int i = 0; i < jsonMainArr.length(); i++) {

					Visit= jsonMainArr.getJSONObject(i).getJSONObject("Visit");
					Product= jsonMainArr.getJSONObject(i).getJSONObject("Product");
					
					
					
					// Kind "1" is marketing, "2" ordering, "3" collecting; entries of any other
					// kind are skipped.
					Visit_Kind=Visit.getString("kind");
					
					if(Visit_Kind.equals("1")){ // Marketing 

						HashMap<String, String> map = new HashMap<String, String>();

						map.put("Visit_comment", Visit.getString("comment"));
						map.put("Product_name", Product.getString("name"));
						mList_CustomerDetails_Markting.add(map);
							
					}else if(Visit_Kind.equals("2")){ // Ordering 
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("Visit_amount", Visit.getString("amount"));
						map.put("Visit_comment", Visit.getString("comment"));
						map.put("Product_name", Product.getString("name"));
						mList_CustomerDetails_Ordering.add(map);
														
					}else if(Visit_Kind.equals("3")){ // Collecting
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("Visit_value", Visit.getString("value"));
						String Visit_Type=Visit.getString("type");
						// Type "1" and "2" map to fixed labels; any other type leaves Visit_type
						// absent from the map.
						if(Visit_Type.equals("1")){
							map.put("Visit_type", "شيك");
						}else if(Visit_Type.equals("2")){
							map.put("Visit_type", "نقدا");
						}
						map.put("Visit_comment", Visit.getString("comment"));
						
						
						mList_CustomerDetails_Collecting.add(map);
																
					}
					
					
				}

				// Set values			

				String Visit_Details="";
				if(mList_CustomerDetails_Markting.size()>0){
					for(int i=0;i<mList_CustomerDetails_Markting.size();i++){  
						 // Builds a numbered product list, e.g. products A and B give "1- A\n2-
						 // B\n".
						 Visit_Details=Visit_Details + Integer.toString(i+1) + "- "+mList_CustomerDetails_Markting.get(i).get("Product_name")+"\n";
					 }
					
					// Only the first marketing entry's comment is shown, and only if it is longer
					// than two characters, so "ok" is dropped and "good" is kept.
					if(mList_CustomerDetails_Markting.get(0).get("Visit_comment").length()>2){
						// The section heading goes in front of the list after the loop, because
						// Visit_Details held only the list until now.
						Visit_Details="دعاية:"+"\n"+Visit_Details+"التعليق: "+mList_CustomerDetails_Markting.get(0).get("Visit_comment")+"\n";
					} else {
						Visit_Details="دعاية:"+"\n"+Visit_Details;
					}
									
				}
				
				if(mList_CustomerDetails_Ordering.size()>0){
					String Orders="";
					for(int i=0;i<mList_CustomerDetails_Ordering.size();i++){
						  // Each order line is "number- product- amount", e.g. "1- A- 5".
						  Orders=Orders + Integer.toString(i+1) + "- "+ mList_CustomerDetails_Ordering.get(i).get("Product_name") +"- "+mList_CustomerDetails_Ordering.get(i).get("Visit_amount")+"\n";
					  }
					
					// Ordering follows the same rule as marketing: only the first entry's comment,
					// and only when it is longer than two characters.
					if(mList_CustomerDetails_Ordering.get(0).get("Visit_comment").length()>2){
						Visit_Details=Visit_Details+"\n"+"طلبية:"+"\n"+Orders+"التعليق: "+mList_CustomerDetails_Ordering.get(0).get("Visit_comment")+"\n";
					} else {
						Visit_Details=Visit_Details+"\n"+"طلبية:"+"\n"+Orders;
					}					
				}

				
				if(mList_CustomerDetails_Collecting.size()>0){
					String Collecting="";
					// Only the first collected payment is shown, as "type - value", even when the
					// server sends several.
					Collecting="\n"+ mList_CustomerDetails_Collecting.get(0).get("Visit_type") +" - "+ mList_CustomerDetails_Collecting.get(0).get("Visit_value")+"\n";
					
					if(mList_CustomerDetails_Collecting.get(0).get("Visit_comment").length()>2){
						Visit_Details=Visit_Details+"\n"+"تحصيل:"+Collecting+"التعليق: "+mList_CustomerDetails_Collecting.get(0).get("Visit_comment")+"\n";
					} else {
						Visit_Details=Visit_Details+"\n"+"تحصيل:"+Collecting;
					}					
									
				}

				Details = Visit_Details;

				// End Set values
				}else{
					Toast.makeText(context, "لا يوجد زيارات فى هذا التاريخ", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {

				// This also catches the empty string returned when the network call failed, so the
				// user gets a toast and no alert.
				Toast.makeText(context, "برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق", Toast.LENGTH_LONG).show();

				e.printStackTrace();
				dialogg.dismiss();
				return;
			}

			// The progress dialog is dismissed before the alert is built, on both the success and
			// the non-success path.
			dialogg.dismiss();


			AlertDialog.Builder alertDialog = new AlertDialog.Builder( context);

			alertDialog.setTitle("الزيارة السابقة");
			alertDialog.setMessage(Details);
			alertDialog.show();
		}
	}


	// ================================================================================================================
		 // check if there is any internet connection ,return true if there is any
		 public static boolean  hasConnection(){
			    // Reads the static cm, so at least one adapter of this class must be constructed
			    // before this is called; the last constructed adapter's manager is used.
			    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			    if (wifiNetwork != null && wifiNetwork.isConnected()) {
			        return true;
			    }

			    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    if (mobileNetwork != null && mobileNetwork.isConnected()) {
			        return true;
			    }

			    // Fallback for network types other than Wi-Fi and mobile, e.g. ethernet.
			    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			    if (activeNetwork != null && activeNetwork.isConnected()) {
			        return true;
			    }

			    return false;
			}
		
// no internet connection notification message 
// ================================================================================================================
		 private void StartDialogNotification_Settings(String Title, String Msg, boolean Status_Finish)
			{
				// Status is captured for the click handler, but both of its branches are empty, so
				// OK only dismisses.
				final boolean Status = Status_Finish;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(Title)
						.setMessage(Msg)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();							
										if (Status) {
											
										}else if (!Status) {
											
										}
									}
								}).show();
			}
/* ###################################################### */
}
