/*
 * Records a sales visit to one customer and then tries to send every stored visit to a server.
 * onCreate reads the customer id and a mode flag from the launching intent, and the flag picks one
 * of three tab pagers whose fragments expose their inputs through static fields. When the save
 * action fires, AddNewVisit turns each filled input into one row in the local database through
 * Insert_Visit_ToDB. If at least one row was written, ServerAvilability probes the server and,
 * when it answers, starts UpladVisitsTask, which posts all stored rows and clears them on a
 * "Success" reply. Either path ends by opening HomeActivity and finishing this screen.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mitemex.adapters.Product_Marketing;
import com.mitemex.adapters.Product_Ordering;
import com.mitemex.config.ConfigFile;
import com.mitemex.database.DBAdapter;
import com.mitemex.vetcare_visits.Collecting_frag;
import com.mitemex.vetcare_visits.MarketNewsTabPagerAdapter;
import com.mitemex.vetcare_visits.Markting_frag;
import com.mitemex.vetcare_visits.Ordering_frag;
import com.mitemex.vetcare_visits.PhoneTabPagerAdapter;
import com.mitemex.vetcare_visits.ShopNews_frag;
import com.mitemex.vetcare_visits.TabPagerAdapter;
import com.mitemex.visitsnew.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are written to the local database before any network check, so a visit stays stored on the
 * device when the server cannot be reached.
 */
public class AddNewVisitActivity extends FragmentActivity {
	/**
	 * PREF_Name is used as the shared-preferences file name and PREF_Id as the key holding the
	 * logged-in employee's id.
	 */
	private static final String PREF_Name = "Name";
	private static final String PREF_Id = "Id";
	private static final String PREF_Degree = "Email";
	private static final String PREF_UserName = "UserName";
	private static final String PREF_Password = "Password";
	private static final String PREF_LineID = "LineID";
	/**
	 * Static so that the static Insert_Visit_ToDB can reach it; it is only assigned in onCreate,
	 * so inserts need an instance of this activity to have been created first.
	 */
	static public DBAdapter db;
	/**
	 * Employee_id through Comment act as scratch values for one visit row; AddNewVisit overwrites
	 * all ten of them before each insert.
	 */
	private String Employee_id = "";
	private String Date = "";
	private String Time = "";
	private String Customer_id = "";
	private String Kind = "";
	private String Product_id = "";
	private String Amount = "";
	private String Value = "";
	private String Type = "";
	private String Comment = "";
	/**
	 * Mode taken from the intent: "normal", "phone" or "news" choose which pager and tabs are
	 * built and which inputs AddNewVisit reads.
	 */
	private String flag = "";
	 ActionBar actionBar;
	 TabPagerAdapter TabAdapter ;
	 MarketNewsTabPagerAdapter MarketNewsTabAdapter ;
	 PhoneTabPagerAdapter PhoneTabAdapter;
	 ViewPager Tab;
	 /**
	  * Holds the raw response body from the last upload, which is also what onPostExecute parses.
	  */
	 private String UpladVisits_Result = "";
		/**
		 * Collects one map per stored visit, keyed by server field name, and is filled by
		 * UpladVisits.
		 */
		private ArrayList<HashMap<String, String>> mList_Visits = new ArrayList<HashMap<String, String>>();
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewvisit);

		// A permit-all thread policy stops StrictMode from throwing when network calls run on the
		// UI thread on API levels above 9.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Customer_id = getIntent().getStringExtra("id");
		flag = getIntent().getStringExtra("flag");
		
		//getting Employee_id form SP
		SharedPreferences settings = getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);
		// Falls back to an empty id when no login has stored one, and that empty id is then
		// written into every row.
		Employee_id = settings.getString(PREF_Id, "");
		
		// Normal mode has four pages, and the page listener moves the action bar selection
		// whenever the user swipes.
		if (flag.equals("normal")) {
			TabAdapter = new TabPagerAdapter(getSupportFragmentManager());
			 Tab = (ViewPager) findViewById(R.id.pager);
			 Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Selecting a navigation item calls the tab listener, which sets the pager
						// to the same position, so swiping and tapping stay in step.
						actionBar = getActionBar();
						actionBar.setSelectedNavigationItem(position);
					}
				});
				 
				 Tab.setAdapter(TabAdapter);	
		}
		else if(flag.equals("phone")) {
			PhoneTabAdapter = new PhoneTabPagerAdapter(getSupportFragmentManager());
			 Tab = (ViewPager) findViewById(R.id.pager);
			
				 Tab.setAdapter(PhoneTabAdapter);	
		}
		else if(flag.equals("news")){
			MarketNewsTabAdapter = new MarketNewsTabPagerAdapter(getSupportFragmentManager());
			 Tab = (ViewPager) findViewById(R.id.pager);
			 Tab.setAdapter(MarketNewsTabAdapter);	
		}
		 

		// The static field is reassigned each time this activity is created.
		db = new DBAdapter(this);
		
		 actionBar = getActionBar();
		 // Tab navigation mode is required before addTab, because tabs only appear in this mode.
		 actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		 actionBar.setIcon(R.drawable.logo_big_vet);
		 actionBar.setHomeButtonEnabled(true);
		 actionBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		 actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>\u0625\u0636\u0627\u0641\u0629 \u0632\u064a\u0627\u0631\u0629 \u062c\u062f\u064a\u062f\u0629</font></h3>"));
	
		 // A tab's position is used directly as the pager index, so tabs must be added in the same
		 // order as the adapter's pages.
		 ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			 
			 @Override
			 public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fm) {
	    
			 }
	   
			 @Override
			 public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fm) {
				 Tab.setCurrentItem(tab.getPosition());
	    
			 }
	   
			 @Override
			 public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fm) {
	    
			 }
		 };
		 // In normal mode the tabs run market, order, collect, shop news, and the pager adapter is
		 // expected to list its pages in that order.
		 if (flag.equals("normal")) {
			 actionBar.addTab(actionBar.newTab().setTabListener(tabListener).setCustomView(R.layout.tab_title_market));
			 actionBar.addTab(actionBar.newTab().setTabListener(tabListener).setCustomView(R.layout.tab_title_order));
			 actionBar.addTab(actionBar.newTab().setTabListener(tabListener).setCustomView(R.layout.tab_title_collect));
			 actionBar.addTab(actionBar.newTab().setTabListener(tabListener).setCustomView(R.layout.tab_title_shopnews));
			} 
			 else if (flag.equals("phone")) {
				 actionBar.addTab(actionBar.newTab().setTabListener(tabListener).setCustomView(R.layout.tab_title_order));
				}		 
			 else if (flag.equals("news")) {
				 actionBar.addTab(actionBar.newTab().setTabListener(tabListener).setCustomView(R.layout.tab_title_shopnews));
				}
				
	
		 // Keeps the soft keyboard hidden when the screen opens, even though several pages contain
		 // text fields.
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		 
	}
			
	
	//isAutoDateTime enabled method
    private boolean autoDateTimeStatus(Context context){
        // If the auto-time setting is missing, the default of 1 means the clock is treated as
        // automatic.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 1) == 1;
    }
	
	/**
	 * Its View parameter matches the onClick handler signature. It writes one row per filled input
	 * of the current mode, using Kind 1 for marketing, 2 for ordering, 3 for collecting and 4 for
	 * shop news, with unused fields set to "0".
	 */
	public void AddNewVisit(View v) {
		 
		//checking if date&time is automatic
		 boolean isAutoTime = autoDateTimeStatus(getApplicationContext());
		 
		 // Visits are only accepted when the device clock is set automatically, because the row
		 // timestamp comes from that clock.
		 if (isAutoTime) {
		
				// Stays false unless at least one insert happens, and only then does the upload
				// chain start.
				boolean flag_save = false; //flag initialized to false at every new visit

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		     	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
				Calendar cal = Calendar.getInstance();
					 
				Date = dateFormat.format(cal.getTime());//return value : 2015-07-29
				Time = timeFormat.format(cal.getTime());//return value : 12:12:12
				// Both Date and Time end up holding the full timestamp, so the visit_date and
				// visit_time columns receive identical values.
				Time = Date = Date +" "+Time;//2015-07-29 12:12:12
		
				if (flag.equals("normal")){
		        //Marketing
				if (Markting_frag.adapter_markting.getBox().size() > 0) {

					// Each checked product gives its own Kind 1 row, and every one of those rows
					// carries the same marketing comment.
					for (Product_Marketing product : Markting_frag.adapter_markting.getBox())
						if (product.box) {

							Kind = "1";
							Product_id = product.id;
							Amount = "0";
							Value = "0";
							Type = "0";
							Comment = Markting_frag.ed_Markting_Comment.getText().toString();

							Insert_Visit_ToDB(Employee_id, Date, Time, Customer_id, Kind,
									Product_id, Amount, Value, Type, Comment);
							
							flag_save = true; 
						}
				} else if (Markting_frag.ed_Markting_Comment != null && Markting_frag.ed_Markting_Comment.length() != 0) {

					Kind = "1";
					Product_id = "0";
					Amount = "0";
					Value = "0";
					Type = "0";
					Comment = Markting_frag.ed_Markting_Comment.getText().toString();

					Insert_Visit_ToDB(Employee_id, Date, Time, Customer_id, Kind,
							Product_id, Amount, Value, Type, Comment);
					
					flag_save = true; 
				}
				
				//ordering
				 if(Ordering_frag.adapter_ordring.getAmount().size() > 0 ) 
					{

						// Each product with a typed amount gives a Kind 2 row; the amount is
						// stored exactly as entered, for example "5" gives Amount "5".
						for(Product_Ordering product :Ordering_frag.adapter_ordring.getAmount()) 
						{
							
							if( product.amount.length() > 0 )
							{

								Kind = "2";
								Product_id = product.id;
								Amount = product.amount;
								Value = "0";
								Type = "0"; 
								Comment = Ordering_frag.ed_Ordering_Comment.getText().toString();

								Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
								
								flag_save = true; 
							}
					}
				}
				else if(Ordering_frag.ed_Ordering_Comment != null && Ordering_frag.ed_Ordering_Comment.length() != 0) {
				
						Kind = "2" ;
						Product_id = "0" ;
						Amount = "0" ;
						Value = "0" ;
						Type = "0" ;
						Comment = Ordering_frag.ed_Ordering_Comment.getText().toString();

						Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
						
						flag_save = true; 
					}
				 
				//collecting
				if(Collecting_frag.ed_Collecting_Amount != null && Collecting_frag.ed_Collecting_Amount.length() != 0) {
					
					// The checked radio button is found by its id through the activity's view
					// tree, so the collecting page must be attached for the lookup to work.
					RadioButton rb_type = (RadioButton)findViewById(Collecting_frag.rb_collectingType.getCheckedRadioButtonId()); 

						Kind = "3" ;
						Product_id = "0" ;
						Amount = "0" ;
						// The collected money goes into Value, while Amount stays "0" for
						// collecting rows.
						Value = Collecting_frag.ed_Collecting_Amount.getText().toString() ;
						// The button label is compared with a fixed string: a match stores Type
						// "1" and any other label stores Type "2".
						if (rb_type.getText().toString().equals("\u0634\u064a\u0643"))
						{
							Type = "1" ;
						}
						else{
							Type = "2" ;
						}
						Comment = Collecting_frag.ed_Collecting_Comment.getText().toString();

						Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
						flag_save = true; 
					}
				else if(Collecting_frag.ed_Collecting_Comment != null && Collecting_frag.ed_Collecting_Comment.length()!=0) { 
				 
						Kind = "3" ;
						Product_id = "0" ;
						Amount = "0" ;
						Value = "0" ;
						Type = "0" ;
						Comment = Collecting_frag.ed_Collecting_Comment.getText().toString();

						Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
						flag_save = true; 
					} 
				
				//ShopNews
				if(ShopNews_frag.ed_ShopNews != null && ShopNews_frag.ed_ShopNews.length()!=0) { 
					 
					Kind = "4" ;
					Product_id = "0" ;
					Amount = "0" ;
					Value = "0" ;
					Type = "0" ;
					Comment = ShopNews_frag.ed_ShopNews.getText().toString(); 

					Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
					flag_save = true; 
				}
		    	
				//end of normal visit
				}
				else if(flag.equals("phone")) {
					// Phone visits read only the ordering page, using the same rules as the
					// ordering section of a normal visit.
					if(Ordering_frag.adapter_ordring.getAmount().size() > 0 ) 
					{

						for(Product_Ordering product :Ordering_frag.adapter_ordring.getAmount()) 
						{
							
							if( product.amount.length() > 0 )
							{

								Kind = "2";
								Product_id = product.id;
								Amount = product.amount;
								Value = "0";
								Type = "0"; 
								Comment = Ordering_frag.ed_Ordering_Comment.getText().toString();

								Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
								flag_save = true; 
							}
					}
				}
				
				else if(Ordering_frag.ed_Ordering_Comment!=null && Ordering_frag.ed_Ordering_Comment.length()!=0) { 
				
						Kind = "2" ;
						Product_id = "0" ;
						Amount = "0" ;
						Value = "0" ;
						Type = "0" ;
						Comment = Ordering_frag.ed_Ordering_Comment.getText().toString();

						Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
						flag_save = true; 
				}
			    //end phone visit
				}
				else if(flag.equals("news")) {
									
                	//ShopNews
        			if(ShopNews_frag.ed_ShopNews!=null && ShopNews_frag.ed_ShopNews.length()!=0) { 
        				 
        					Kind = "4" ;
        					Product_id = "0" ;
        					Amount = "0" ;
        					Value = "0" ;
        					Type = "0" ;
        					Comment = ShopNews_frag.ed_ShopNews.getText().toString(); 

        					Insert_Visit_ToDB(Employee_id,Date,Time,Customer_id,Kind,Product_id,Amount,Value,Type,Comment);
        					flag_save = true; 
        				}
        			
        		//end news visit
				}
        		
        		//if no data saved
				if(!flag_save)
				{
					Toast.makeText(getApplicationContext(), "\u0644\u0627 \u064a\u0645\u0643\u0646 \u062a\u0633\u062c\u064a\u0644 \u0632\u064a\u0627\u0631\u0629 \u0641\u0627\u0631\u063a\u0629, \u0628\u0631\u062c\u0627\u0621 \u0645\u0644\u0621 \u0645\u062a\u0637\u0644\u0628\u0627\u062a \u0627\u0644\u0632\u064a\u0627\u0631\u0629 \u0648 \u0625\u0639\u0627\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629", Toast.LENGTH_LONG).show();
				}
				else {
					new ServerAvilability().execute();
				}
		 }
		else
		{
		 	Toast.makeText(getApplicationContext(), "\u0644\u0627 \u064a\u0645\u0643\u0646 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u0632\u064a\u0627\u0631\u0629 , \u0628\u0631\u062c\u0627\u0621 \u062c\u0639\u0644 \u0627\u0644\u062a\u0627\u0631\u064a\u062e \u0648 \u0627\u0644\u0648\u0642\u062a \u062a\u0644\u0642\u0627\u0626\u064a \u0645\u0646 \u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0636\u0628\u0637", Toast.LENGTH_LONG).show();
		 }
	}
	
	/**
	 * Runs on the background thread of UpladVisitsTask. It reads the stored visits by column
	 * position 0 to 9 and sends them in a single multipart POST. It returns the response body, or
	 * "" when there are no rows or the request throws.
	 */
	public String UpladVisits() {

		db.open();
      	StringBuilder sb = new StringBuilder();	
    	Cursor cursor = db.getavilableVisitss();


        // With no stored rows, no request is made and the empty builder is returned.
        if (cursor.moveToFirst()) {
            do {
       	     HashMap<String, String> map = new HashMap<String, String>();
       	             	             	    
    	    map.put("employee_id", cursor.getString(0));
   	        map.put("visit_date", cursor.getString(1));
   	        map.put("visit_time", cursor.getString(2));
   	        map.put("customer_id", cursor.getString(3));
   	        map.put("kind", cursor.getString(4));
   	        map.put("product_id", cursor.getString(5));
   	        map.put("amount", cursor.getString(6));
   	        map.put("value", cursor.getString(7));
   	        map.put("type", cursor.getString(8));
   	        map.put("comment", cursor.getString(9));
	           
	        	           
	        mList_Visits.add(map);

            } while (cursor.moveToNext());
	        db.close();

	        try{  

	            HttpClient httpclient = new DefaultHttpClient();  // create an HTTP client
	            HttpPost httppost = new HttpPost(ConfigFile.Server_IP+"/WebServices/SetVisits"); 
	            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

	        	
               // Every visit adds one part under each "name[]" field, so entry j of each repeated
               // field belongs to visit j. For example, two visits produce two employee_id[]
               // parts, two visit_date[] parts, and so on.
               for (int j = 0; j < mList_Visits.size(); j++) {
	        	    	  
	       			reqEntity.addPart("employee_id[]",new StringBody(mList_Visits.get(j).get("employee_id")));
       	
	       			reqEntity.addPart("visit_date[]",new StringBody(mList_Visits.get(j).get("visit_date")));
       			
	       			reqEntity.addPart("visit_time[]",new StringBody(mList_Visits.get(j).get("visit_time")));
       			  
	       			reqEntity.addPart("customer_id[]",new StringBody(mList_Visits.get(j).get("customer_id")));
       			    
	       			reqEntity.addPart("kind[]",new StringBody(mList_Visits.get(j).get("kind")));
       			 
	       			reqEntity.addPart("product_id[]",new StringBody(mList_Visits.get(j).get("product_id")));

	       			reqEntity.addPart("amount[]",new StringBody(mList_Visits.get(j).get("amount")));
	       			 
	       			reqEntity.addPart("value[]",new StringBody(mList_Visits.get(j).get("value")));
       			
	       			reqEntity.addPart("type[]",new StringBody(mList_Visits.get(j).get("type")));
       				
	       			// Only the comment part is given an explicit UTF-8 charset so non-ASCII text
	       			// arrives intact; the other parts use StringBody's default charset.
	       			reqEntity.addPart("comment[]",new StringBody(mList_Visits.get(j).get("comment"),Charset.forName("UTF-8")));
			 	         			
             	    }
           
	           httppost.setEntity(reqEntity); 
	            // execute HTTP post request
	            HttpResponse response = httpclient.execute(httppost);   
		   	    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		   	    String sResponse;

		   	    // readLine drops the line breaks, so a body that spans several lines is joined
		   	    // into one string before it is parsed as JSON.
		   	    while ((sResponse = reader.readLine()) != null)
		   	    	 sb.append(sResponse);
		   	    reader.close();
		   	    httpclient.getConnectionManager().shutdown();

	        }catch (Exception e){
	            // Failures are only logged, so the caller then receives whatever was read so far,
	            // often "", and treats it as an upload failure.
	            Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
	        }
        }
        cursor.close();
        db.close();
		
		return sb.toString();
	}
	 

	/**
	 * Opens and closes the database around every single row, so each call stands alone.
	 */
	public static void Insert_Visit_ToDB(String employee_id, String date,
			   String time, String customer_id, String kind,
			   String product_id, String amount, String value, String type,
			   String comment) {
			 db.open();
			 db.insertNewVisit(employee_id, date, time, customer_id, kind, product_id, amount, value, type, comment);
			 db.close();
		 
		}
	/**
	 * Reachability is checked in two steps: first an active, connected network, then a real
	 * connection to the server base URL with a 3 second connect timeout.
	 */
	public boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			 try {
			     HttpURLConnection urlc = (HttpURLConnection) (new URL(ConfigFile.Server_IP).openConnection());
			     urlc.setConnectTimeout(3000); 
			     urlc.connect();
			     // getResponseCode returns -1 when the reply is not valid HTTP, so any real
			     // status, even 404 or 500, counts as the server being reachable.
			     if (urlc.getResponseCode() > 0)
			     {
			    	urlc.disconnect();
			    	return true;
			     } else {
			    	urlc.disconnect();
			    	return false;
			     }
			    } catch (MalformedURLException e1) {
			     e1.printStackTrace();
			    } catch (IOException e) {
			     e.printStackTrace();
			    }
		 } else {
			 return false;
		 }
		return false;		 
	}
	/**
	 * publishProgress(0) from the background thread makes onProgressUpdate show the wait dialog on
	 * the UI thread, and onPostExecute then either starts the upload or gives up and goes home.
	 */
	public class ServerAvilability extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog dialogg;
	  protected Boolean doInBackground(Void... params) {
			publishProgress(0);

	    try {
	    	return isOnline();
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    // Null is returned only if isOnline throws an unchecked exception; isOnline catches IO
	    // failures itself and returns false.
	    return null;
	  }

	  protected  void onProgressUpdate(Integer... progress) {

	    if(progress[0] == 0){
	    	 dialogg = ProgressDialog.show(AddNewVisitActivity.this, "Please wait",
			         "Checking Server Avilability", true);
          super.onProgressUpdate(progress);
	    	}

	  }


	  protected void onPostExecute(Boolean result) {

		// When the server is unreachable, the user is told by toast and sent home, and the saved
		// rows stay in the database for a later upload.
		if (result) {
			new UpladVisitsTask().execute();

        }
		else {
	        Toast.makeText(getApplicationContext(), "\u062a\u0645 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u0632\u064a\u0627\u0631\u0629 \u0639\u0644\u0649 \u0627\u0644\u0647\u0627\u062a\u0641 \u0648 \u0633\u0648\u0641 \u064a\u062a\u0645 \u0625\u0631\u0633\u0627\u0644\u0647\u0627 \u0639\u0646\u062f \u062a\u0648\u0627\u062c\u062f \u0625\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a", Toast.LENGTH_LONG).show();
			 Intent i = new Intent(AddNewVisitActivity.this, HomeActivity.class);
		        startActivity(i);
		        finish();
		}
		// This dialog is dismissed after the upload task has been queued; that task opens its own
		// dialog.
		dialogg.dismiss();
	  }



	}
	/**
	 * Uploads the pending visits in the background, then clears local storage only when the
	 * server's JSON reply has status "Success".
	 */
	public class UpladVisitsTask extends AsyncTask<Void, Integer, String> {
		ProgressDialog dialogg;
	  protected String doInBackground(Void... params) {
			publishProgress(0);

	    try {
	    	UpladVisits_Result =  UpladVisits();
	        return UpladVisits_Result;
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return null;
	  }

	  protected  void onProgressUpdate(Integer... progress) {

	    if(progress[0] == 0){
	    	 dialogg = ProgressDialog.show(AddNewVisitActivity.this, "Please wait",
			         "Upload Your Pending Visits", true);
	    	 super.onProgressUpdate(progress);
	    	}

	  }


	  protected void onPostExecute(String result) {

		try {
			// An empty or non-JSON reply, for example "" after a failed request, throws
			// JSONException and shows the same error toast as a non-Success status.
			JSONObject jobj = new JSONObject(result);
			if (jobj.getString("status").equals("Success")) {

				Toast.makeText(getApplicationContext(), "\u062a\u0645 \u0631\u0641\u0639 \u0627\u0644\u0632\u064a\u0627\u0631\u0627\u062a \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG).show();


					db.open();
					// Rows are deleted only after a Success reply, so after a failed upload they
					// stay stored and are sent again on the next attempt.
					db.deleteAllVisits();
					db.close();
				
			}
			else{
				Toast.makeText(getApplicationContext(), "\u062d\u062f\u062b\u062a \u0645\u0634\u0643\u0644\u0629 \u0623\u062b\u0646\u0627\u0621 \u0631\u0641\u0639 \u0627\u0644\u0632\u064a\u0627\u0631\u0627\u062a \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649", Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "\u062d\u062f\u062b\u062a \u0645\u0634\u0643\u0644\u0629 \u0623\u062b\u0646\u0627\u0621 \u0631\u0641\u0639 \u0627\u0644\u0632\u064a\u0627\u0631\u0627\u062a \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649", Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
		dialogg.dismiss();

		// Whatever the upload outcome, the user goes back to HomeActivity and this screen
		// finishes.
		Intent i = new Intent(AddNewVisitActivity.this, HomeActivity.class);
        startActivity(i);
        finish();

	  }



	}
}
