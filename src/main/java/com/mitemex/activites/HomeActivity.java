package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitemex.config.ConfigFile;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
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

public class HomeActivity extends Activity {
	
	private static ConnectivityManager cm;
	public static DBAdapter db ;
	
	// Buttons
	private Button bt_ShowDailyVisits,bt_SendVisits,bt_showuncoverdCustomers;
	private TextView tv_Visits_Count;
	
	// Data Members
    private String Get_ServerData_Result="";
    private String UpladVisits_Result="";
    private ArrayList<HashMap<String, String>>  mList_Products= new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>>  mList_Customers= new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>>  mList_Visits= new ArrayList<HashMap<String, String>>();
	private String Username_ST="",Password_ST="",Degree_ST="";


	// Sp ST
    private static final String PREF_Id = "Id";
    private static final String PREF_UserName = "UserName";
    private static final String PREF_Password = "Password";
    private static final String PREF_Supervisor_ID = "supervisor_id";
    private static final String PREF_Name = "Name";
    /**
     * The degree is stored under the key "Email", so reading it must use this constant and not a
     * literal "Degree".
     */
    private static final String PREF_Degree = "Email";
    private static final String PREF_LineID = "LineID";
    
    
    ActionBar actionBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		// Connection to the internet
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Database adapter
		db=new DBAdapter(HomeActivity.this);
		
		
		// Replace Action bar with my customize Action bar
		actionBar = getActionBar();
		// Assumes the theme provides an action bar. getActionBar returns null otherwise, and these
		// calls would throw.
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        actionBar.setTitle(Html.fromHtml("<h3>" + "<font color=#3A3A6B>القائمة الرئيسية</font></h3>"));
		
		// Role-dependent buttons start hidden
	    bt_ShowDailyVisits=(Button)findViewById(R.id.button_showDailyVisits);
	    bt_ShowDailyVisits.setVisibility(View.GONE);
	    
	    bt_showuncoverdCustomers =(Button)findViewById(R.id.button_showuncoverdCustomers);
	    bt_showuncoverdCustomers.setVisibility(View.GONE);
	    
	    bt_SendVisits=(Button)findViewById(R.id.button_SendVisits);
	    bt_SendVisits.setEnabled(false);
	    
	    //Shared Preferences
	    SharedPreferences settings= getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);
	    // The value sent to the server as Username is the one stored under the Id key, not under
	    // UserName.
	    Username_ST= settings.getString(PREF_Id, "");
	    Password_ST= settings.getString(PREF_Password, "");
	    Degree_ST=settings.getString(PREF_Degree, "");
	    
	    
	    // Daily visits are shown for supervisor levels 1 to 4
	    if (Degree_ST.equals("4") || Degree_ST.equals("3") || Degree_ST.equals("2") || Degree_ST.equals("1")) {
	    	bt_ShowDailyVisits.setVisibility(View.VISIBLE);
		}else{
			bt_ShowDailyVisits.setVisibility(View.GONE);
		}
	    
	    if(Degree_ST.equals("5")){
	    	bt_showuncoverdCustomers.setVisibility(View.VISIBLE);
	    }else{
	    	bt_showuncoverdCustomers.setVisibility(View.GONE);
	    }
	    
	    tv_Visits_Count=(TextView)findViewById(R.id.tv_dbvisitscount);
	    
	    // Get Visits Count AND ENABLE/DISABLE MY VISITS BUTTON
	    db.open();
	    String VisitsString="عدد الزيارات المعلقة على الهاتف : ";
		Cursor cursor = db.getavilableVisits_Count();
		VisitsString+=Integer.toString(cursor.getCount());
		tv_Visits_Count.setText(VisitsString);
		db.close();
		
		// Enable the Send Visits button if there is New Pending Visits to be Send
		if(cursor.getCount()>0){
			bt_SendVisits.setEnabled(true);
		}else{
			bt_SendVisits.setEnabled(false);
			bt_SendVisits.setBackgroundColor(Color.parseColor("#808080"));
			bt_SendVisits.invalidate(); 
			bt_SendVisits.refreshDrawableState();
		}
		cursor.close();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a fix that has not come yet is no longer waited for
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	
	public static boolean isMockSettingsON(Context context) {
	    String mockLocationStatus = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
	    // A null value means the setting is absent and "0" means off. Any other value counts as
	    // mock locations being allowed.
	    if (mockLocationStatus == null || mockLocationStatus.equals("0"))
	        return false;
	    else 
	        return true;
	}
	
	/**
	 * Recording a visit needs three things in this order: mock locations off, customers already
	 * synced, and GPS enabled. The first GPS fix then opens the customers list.
	 */
	public void AddNewVisit(View v){
		
	    // if the settings of the phone Not choosed mock location
	    if(!isMockSettingsON(this.getApplicationContext())){
	    	 // if the Customer data is stored
			db.open();
			Cursor cursor = db.getavilableCustomers();
			if(cursor.getCount()>0){
				// Get GPS Data
				LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
				boolean isenabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				if(!isenabled)
				buildAlertMessageNoGps();
				else{
					// Launch the GPS Service
					locationManager.removeUpdates(locationListener);
					// 60000 ms is the minimum time between updates and 0 is the minimum distance
					// in metres. Only the first fix is used.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, locationListener);
				}
			}else{
				 // if Customers data didn't Get and the user still didn't connect to internet to get data from server , Display an Alert to the user
			     StartDialogNotification_Settings("Error", "Please check your internet connection and Click on Sync Data.", false);
			}
			cursor.close();
			db.close();
	    }else{
	    	// Display an Alert to the user
		    StartDialogNotification_Settings("Error", "Please close your mock location option from your settings.", false);
	    }
	}
	
	public void SyncData(View view){
		// Check if the user isn't connect to the internet ? if Not connect the user to internet to get data from server	
		if (!hasConnection()) {
			// Display an Alert to the user
	         StartDialogNotification_Settings("Error", "Unable to connect to Northwind Agro server. Please check your internet connection and try again.", false);
	    }else{
	    	// Sync the data from the server
	    	new Get_ServerDataTask().execute();
	    }
	}
	
	
    /**
     * Phone orders also require synced customers but do not need a location.
     */
    public void AddNewVisitCall(View v){
		
    	 // if the Customer data is stored
		db.open();
		Cursor cursor = db.getavilableCustomers();
		if(cursor.getCount()>0){
			// Shift to Call Customers List
			Intent phone_orders_intent = new Intent(HomeActivity.this, PhoneOrderCustomersListActivity.class);
			startActivity(phone_orders_intent);
		}else{
			 // if Customer data didn't stored and the user still didn't connect to internet to get data from server display an Alert to the user
			StartDialogNotification_Settings("Error", "Please check your internet connection and Click on Sync Data.", false);
		}
		cursor.close();
		db.close();
	}
	
	// Shift to Daily visits Activity
	public void show_dailyVisits(View v){
		Intent dailyvisits_intent = new Intent(HomeActivity.this, DatePickerActivity.class);
		startActivity(dailyvisits_intent);
	}
	
	// Shift to Uncovered customers Activity
		public void show_uncoverdcustomers(View v){
			Intent uncoverdcustomers_intent = new Intent(HomeActivity.this, UncoverdCustomersListActivity.class);
			startActivity(uncoverdcustomers_intent);
		}
	
	// Get Data from server
  	 public String Get_ServerData() {
         // Returns an empty string when any exception occurs. onPostExecute then fails to parse it
         // and shows the connection toast.
         StringBuilder builder = new StringBuilder();
         try {
             HttpClient client = new DefaultHttpClient();
             HttpPost httppost = new HttpPost(ConfigFile.Server_IP+"/WebServices/get_AllData");
             MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
             
             // Send user information data to get customers and products from server
             entity.addPart("Username", new StringBody(Username_ST));
             entity.addPart("Password", new StringBody(Password_ST));
             
             // execute http communications
             httppost.setEntity(entity);
             HttpResponse response = client.execute(httppost);
             BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
             // readLine drops line breaks, which the JSON parser would treat as whitespace anyway.
             for (String line = null; (line = reader.readLine()) != null;) {
                 builder.append(line);
             }
             reader.close();
             client.getConnectionManager().shutdown();
         } catch (Exception e) {
             Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
         }

         return builder.toString();
    }

  	// Open map view of the customers
  	public void Maps(View v){
  		db.open();
  		Cursor cursor = db.getavilableCustomers();
  		if(cursor.getCount()>0){
  			Intent maps_intent = new Intent(HomeActivity.this, MapsCustomersListActivity.class);
  			startActivity(maps_intent);
  		}else{
  			StartDialogNotification_Settings("Error", "Please check your internet connection and Click on Sync Data.", false);
  		}
  		cursor.close();
  		db.close();
  	}

  	// Open market news for the customers
  	public void News(View v){
  		db.open();
  		Cursor cursor = db.getavilableCustomers();
  		if(cursor.getCount()>0){
  			Intent news_intent = new Intent(HomeActivity.this, MarketNewsCustomersListActivity.class);
  			startActivity(news_intent);
  		}else{
  			StartDialogNotification_Settings("Error", "Please check your internet connection and Click on Sync Data.", false);
  		}
  		cursor.close();
  		db.close();
  	}
  	
  	
             // Async
 			  public class Get_ServerDataTask extends AsyncTask<Void, Integer, String> {

 		    	ProgressDialog dialogg;
 		    	
 				@Override
 		        protected String doInBackground(Void... params) {
 			    	// The dialog must be created on the UI thread, so it is requested through
 			    	// publishProgress rather than shown here.
 			    	publishProgress(0);
 			    	try {
 			    		
 			    	    // Download customers and products from the server
			    		    Get_ServerData_Result=Get_ServerData();
			    		 
 					} catch (Exception e) {
 						e.printStackTrace();
 						return null;
 					}
 					 // Get_ServerData catches its own exceptions, so in practice this returns a
 					 // string, possibly empty, rather than null.
 					 return Get_ServerData_Result;
 		        }
 				
 				@Override
 		        protected void onProgressUpdate(Integer... progress) {
 					if (progress[0] == 0) {
 			    		
 						dialogg= ProgressDialog.show(HomeActivity.this, "Please wait", "Get Data From Server", true);
 			    		super.onProgressUpdate(progress);
 			    	}
 			    }

 				@Override
 		        protected void onPostExecute(final String result) {
 					
 					// Release the customers and products data and re stored it again 
 					
 					try {
 						
 						// Determine the status of the Data from server and parse the data to json
 						Log.i("result", result);
 						// An empty result throws JSONException here and reaches the connection
 						// toast below.
 						JSONObject Json_result=new JSONObject(result);
 						// The sync response is matched against lowercase "success", while the
 						// upload response is matched against "Success".
 						if(  Json_result.getString("status").equals("success")){
 							
 							// Old rows are deleted before any new row is read. A JSONException
 							// part way through leaves only the rows inserted so far.
 							db.open();
 							db.deleteAllProducts();
 							db.deleteAllCustomers();
 							db.close();
 							
 							// Get Customers data
							JSONArray mCustomersArray = Json_result.getJSONArray("result1");
									
							// Insert Data At database Query one by one
							for (int i = 0; i < mCustomersArray.length(); i++) {
		 					    // Each row opens and closes the database on its own. The lists
		 					    // must hold every field named here, or getString throws
		 					    // JSONException.
		 					    Insert_Customers_ToDB(
		 					    		mCustomersArray.getJSONObject(i).getString("id"),
		 					    		mCustomersArray.getJSONObject(i).getString("cust_code"),
		 					    		mCustomersArray.getJSONObject(i).getString("name"),
		 					    		mCustomersArray.getJSONObject(i).getString("salesArea"),
		 					    		mCustomersArray.getJSONObject(i).getString("kind"),
		 					    		mCustomersArray.getJSONObject(i).getString("rep_id"),
		 					    		mCustomersArray.getJSONObject(i).getString("area"),
		 					    		mCustomersArray.getJSONObject(i).getString("lat"),
		 					    		mCustomersArray.getJSONObject(i).getString("lng")
		 					    );
		 					}
							
							// Get Products data
							JSONArray mProductsArray = Json_result.getJSONArray("result2");
									
							// Insert Data At database Query one by one
							for (int i = 0; i < mProductsArray.length(); i++) {
								Insert_Products_ToDB(
		 					    		mProductsArray.getJSONObject(i).getString("id"),
		 					    		mProductsArray.getJSONObject(i).getString("name"),
		 					    		mProductsArray.getJSONObject(i).getString("price"),
		 					    		mProductsArray.getJSONObject(i).getString("line_id")
		 					    );
							}

							Toast.makeText(getApplicationContext(), "تمت المزامنة بنجاح",Toast.LENGTH_LONG).show();
 						}else{
 							Toast.makeText(getApplicationContext(), "حدثت مشكلة أثناء مزامنة البيانات برجاء المحاولة مرة أخرى",Toast.LENGTH_LONG).show();
 						}
 					} catch (JSONException e) {
 						Toast.makeText(getApplicationContext(), "برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق",Toast.LENGTH_LONG).show();
 						e.printStackTrace();
 					}
 					
 					// onProgressUpdate runs before onPostExecute, so dialogg is already set when
 					// this line is reached.
 					dialogg.dismiss();
 				}
 			   } 
 			  
 			
 			  // Check if the server site or your internet connection is working properly
 	    	   public boolean isConnectedToServer(String url, int timeout) {
 	    	        try{
 	    	            URL myUrl = new URL(url);
 	    	            URLConnection connection = myUrl.openConnection();
 	    	            // The timeout is in milliseconds. Any exception, including a timeout or a
 	    	            // malformed URL, makes this return false.
 	    	            connection.setConnectTimeout(timeout);
 	    	            connection.connect();
 	    	            return true;
 	    	        } catch (Exception e) {
 	    	            return false;
 	    	        }
 	    	}
 	    	   
 	    	   // Method to Display an Alert to the user
 	    		private void StartDialogNotification_Settings(String title,String message,final boolean statues){
 					new AlertDialog.Builder(HomeActivity.this).setTitle(title)
 					.setMessage(message).setPositiveButton("OK",  new DialogInterface.OnClickListener() {  
 								public void onClick(DialogInterface dialog, int which) {
 							// onAccept
 							    	if(statues){
 							    	// Check if the user isn't connect to the internet ? if Not connect the user to internet to get data from server	
 									if (!hasConnection()) {
 										// Display an Alert to the user
 								         StartDialogNotification_Settings("Error", "Unable to connect to Northwind Agro server. Please check your internet connection and try again.", false);
 								    }else{
 								    	// Sync the data from the server
 								    	new Get_ServerDataTask().execute();
 								    }
 							    	}
 							    	dialog.dismiss();

 								}
 					}).show();
 			    }

 				// Determine if user connected to the internet or not ?
 	            public static boolean hasConnection() {
                    // cm is assigned in onCreate, so this static method must not run before an
                    // instance of this activity has been created.
                    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiNetwork != null && wifiNetwork.isConnected()) {
                        return true;
                    }
                    
                    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobileNetwork != null && mobileNetwork.isConnected()) {
                        return true;
                    }
                    
                    // The active network check also accepts connections that are neither Wi-Fi nor
                    // mobile.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return true;
                    }
                    return false;
                }           
 	            
 	    	/// Insert Customers Data for loop One by one
 	        public static void Insert_Customers_ToDB(String mid,String mcust_code,String mname,String msalesArea,
 	        		String mkind,String mrep_id ,
 	        		String marea,String mlat,String mlng){
 	        	db.open();
 	            
 				db.insertNewCustomer(mid, mcust_code, mname, msalesArea, mkind, mrep_id, marea, mlat, mlng);
 				db.close();
 	        }
 	        
 	    	/// Insert Products Data for loop One by one
 	        public static void Insert_Products_ToDB(String mid,String mname,String mprice,String mline_id){
 	        	db.open();
 	            
 				db.insertNewProduct(mid, mname, mprice, mline_id);
 				db.close();
 	        }
	
 	       	      
 	    	 // Listener that reports the user's location once and then stops
 			private final LocationListener locationListener = new LocationListener() {
 				@Override
 			public void onLocationChanged(Location location) {
 					
 					// Use the new location and stop further updates
 					updateWithNewLocation(location);
 					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
 					locationManager.removeUpdates(locationListener);
 			}
 			public void onProviderDisabled(String provider) {
 				// called when the GPS provider is turned off (user turning off the GPS on the phone)
 				updateWithNewLocation(null);
 			}
 	
 			public void onProviderEnabled(String provider) {
 				// called when the GPS provider is turned on (user turning on the GPS on the phone)
 			}
 	
 			@Override
 			public void onStatusChanged(String provider, int status, Bundle extras) {
 				// called when the status of the GPS provider changes
 			}
 		};

 			  
 	    	      // Update the gps data after determine the user location
 				private void updateWithNewLocation(Location location) {	
 					if (location != null) {
 						// Coordinates travel as decimal strings. For example, 30.0444 becomes
 						// "30.0444" in the "lat" extra.
 						String lat = Double.toString(location.getLatitude());
 						String lng = Double.toString(location.getLongitude());
 						// Pass the latitude and longitude to the customers list
 						Intent customers_intent = new Intent(HomeActivity.this, CustomersListActivity.class);
 						customers_intent.putExtra("lat", lat);
 						customers_intent.putExtra("lng", lng);
 						startActivity(customers_intent);
 					}	
 				}
 				
 	          
 				// Build an Alert to the user to ask him to open gps
 				private void buildAlertMessageNoGps() {
 				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
 				builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
 						   .setCancelable(false)
 						   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
 				     public void onClick(final DialogInterface dialog, final int id) {
 				         startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
 				     }
 				})
 						   .setNegativeButton("No", new DialogInterface.OnClickListener() {
 				     public void onClick(final DialogInterface dialog, final int id) {
 				          dialog.cancel();
 				     }
 				});
 				final AlertDialog alert = builder.create();
 				alert.show();
 				}
 				
 				
 		    	// Upload the pending visits to the server
 		  	 public String UpladVisits() {
 		  		 
 		  		db.open();
 		         StringBuilder builder = new StringBuilder();
 		         Cursor cursor = db.getavilableVisitss();
 		         
 		         // Column indexes 0 to 9 must match the column order returned by
 		         // getavilableVisitss.
 		         if (cursor.moveToFirst()) {
 		            do {
 		                HashMap<String, String> Visits_map = new HashMap<String, String>();
 		                Visits_map.put("employee_id", cursor.getString(0));
 		                Visits_map.put("visit_date", cursor.getString(1));
 		                Visits_map.put("visit_time", cursor.getString(2));
 		                Visits_map.put("customer_id", cursor.getString(3));
 		                Visits_map.put("kind", cursor.getString(4));
 		                Visits_map.put("product_id", cursor.getString(5));
 		                Visits_map.put("amount", cursor.getString(6));
 		                Visits_map.put("value", cursor.getString(7));
 		                Visits_map.put("type", cursor.getString(8));
 		                Visits_map.put("comment", cursor.getString(9));
 		                // mList_Visits is never cleared here. It starts empty only because the
 		                // activity is restarted after every upload.
 		                mList_Visits.add(Visits_map);
 		            } while (cursor.moveToNext());
			            // The database is closed before the network call so it is not held open
			            // during the upload.
			            db.close();
			            
					    // Send the visits as multipart arrays
				        try {
					             HttpClient client = new DefaultHttpClient();
					             HttpPost httppost = new HttpPost(ConfigFile.Server_IP+"/WebServices/SetVisits");
					             MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					             // Each field is sent as a parallel array. Entry i of every "[]"
					             // part belongs to the same visit, so all ten parts must be added
					             // for every visit, in this order.
					             for (int i = 0; i < mList_Visits.size(); i++) {
						            entity.addPart("employee_id[]", new StringBody(mList_Visits.get(i).get("employee_id")));
						            entity.addPart("visit_date[]", new StringBody(mList_Visits.get(i).get("visit_date")));
						            entity.addPart("visit_time[]", new StringBody(mList_Visits.get(i).get("visit_time")));
						            entity.addPart("customer_id[]", new StringBody(mList_Visits.get(i).get("customer_id")));
						            entity.addPart("kind[]", new StringBody(mList_Visits.get(i).get("kind")));
						            entity.addPart("product_id[]", new StringBody(mList_Visits.get(i).get("product_id")));
						            entity.addPart("amount[]", new StringBody(mList_Visits.get(i).get("amount")));
						            entity.addPart("value[]", new StringBody(mList_Visits.get(i).get("value")));
						            entity.addPart("type[]", new StringBody(mList_Visits.get(i).get("type")));
						            // Only the comment is sent with an explicit UTF-8 charset.
						            entity.addPart("comment[]", new StringBody(mList_Visits.get(i).get("comment"), Charset.forName("UTF-8")));
					             }
					            httppost.setEntity(entity);
					            HttpResponse response = client.execute(httppost);
					            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					            for (String line = null; (line = reader.readLine()) != null;) {
					                builder.append(line);
					            }
					            reader.close();
					            client.getConnectionManager().shutdown();
					        } catch (Exception e) {
					             Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
					        }
 		         }
 		         cursor.close();
 		         db.close();
 		        // Returns an empty string when no visits are pending or when the request fails.
 		        return builder.toString();
 		    }
 		  	 
 		  	 
 	         // Async
 			  public class UpladVisitsTask extends AsyncTask<Void, Integer, String> {

 		    	ProgressDialog dialogg;
 		    	
 				@Override
 		        protected String doInBackground(Void... params) {
 			    	// The progress dialog is shown on the UI thread through onProgressUpdate, as
 			    	// in the sync task.
 			    	publishProgress(0);
 			    	try {
 			    		
 			    	    // Upload the pending visits
 			    		UpladVisits_Result=UpladVisits();
			    		 
 					} catch (Exception e) {
 						e.printStackTrace();
 						return null;
 					}
 					 return UpladVisits_Result;
 		        }
 				
 				@Override
 		        protected void onProgressUpdate(Integer... progress) {
 					if (progress[0] == 0) {
 			    		
 						dialogg= ProgressDialog.show(HomeActivity.this, "Please wait", "Upload Your Pending Visits", true);
 			    		super.onProgressUpdate(progress);
 			    	}
 			    }

 				@Override
 		        protected void onPostExecute(final String result) {
 					
 					// Handle the server response
 					JSONObject Json_result;
 					try {
 						Json_result = new JSONObject(result);
 						// Visits are deleted only after the server reports "Success", so any other
 						// response keeps them on the phone for another attempt.
 						if(Json_result.getString("status").equals("Success")){
 							Toast.makeText(getApplicationContext(), "تم رفع الزيارات بنجاح", Toast.LENGTH_LONG).show();
 							db.open();
 						    db.deleteAllVisits();
 						    db.close();
 						}else{
 							Toast.makeText(getApplicationContext(), "حدثت مشكلة أثناء رفع الزيارات برجاء المحاولة مرة أخرى", Toast.LENGTH_LONG).show();
 						}
					} catch (JSONException e) {
						
						Toast.makeText(getApplicationContext(), "برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق",Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
 					dialogg.dismiss();
 					
 					// Shift to Home Activity
					Intent home_intent = new Intent(HomeActivity.this, HomeActivity.class);
					startActivity(home_intent);
					finish();
 					
 				}
 			   } 
 			  
 			  // Sending Visits
 			  public void SendVisits(View v){
 				 // Check if the user isn't connect to the internet ? if Not connect the user to internet to get data from server
 				   if (!hasConnection()) {
 				     // Display an Alert to the user
 				     StartDialogNotification_Settings("Error", "Unable to connect to Northwind Agro server. Please check your internet connection and try again.", false);
 				   }else{
 					  // Upload the pending visits
 					  new UpladVisitsTask().execute();
 				  }
 			  }

 			  
}
