/*
 * Shows a login form and signs the user in either offline, against credentials saved in
 * SharedPreferences, or online, by posting them to the server. onCreate prefills the fields from
 * the "Name" preferences file and sets the static ConnectivityManager that hasConnection() needs.
 * login(View) copies the typed text into st_Username and st_password, which Login() later posts
 * from LoginTask's background thread. LoginTask parses the JSON reply into the DB_* fields and
 * opens a dialog. Pressing OK on a success dialog clears the local product and customer tables,
 * saves the DB_* values to preferences and opens HomeActivity.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mitemex.config.ConfigFile;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private static final String PREF_Id = "Id";
	private static final String PREF_Name = "Name";
	private static final String PREF_UserName = "UserName";
	private static final String PREF_Password = "Password";
	/**
	 * The degree value from the server is stored under the preference key "Email".
	 */
	private static final String PREF_Degree = "Email";
	private static final String PREF_LineID = "LineID";
	private static final String PREF_Supervisor_ID = "supervisor_id";


	private EditText ed_Username,ed_Password;

	/**
	 * Static and assigned only in onCreate, so the static hasConnection() cannot be used before an
	 * instance of this activity has been created.
	 */
	private static ConnectivityManager cm;
	public static  DBAdapter db;
	
	/**
	 * Fields shared between the UI thread and LoginTask: login() fills st_Username and st_password
	 * before the task starts, and onPostExecute fills the DB_* values that the success dialog's OK
	 * handler later saves.
	 */
	private String Login_Result="";
	private String st_Username="",st_password="";
	private String DB_ID="",DB_UserName="",DB_password="",DB_LineID="",DB_Degree="",DB_Supervisor_ID="";
	ActionBar actionBar;

	public String Username_PREFDATA="";
	public String Password_PREFDATA="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		db= new DBAdapter(this);

		ed_Username = (EditText) findViewById(R.id.edtext_username);
		ed_Password= (EditText) findViewById(R.id.edtext_password);

		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>Northwind Care</font></h3>"));


		// The preferences file is named by PREF_Name's value "Name". The same file is read again
		// in login() and written in StartDialogNotification_Settings.
		SharedPreferences settings= getSharedPreferences(PREF_Name,Context.MODE_PRIVATE);
		// The stored Id value prefills the username box and is what login() compares the typed
		// username against.
		Username_PREFDATA  = settings.getString(PREF_Id, "");
		Password_PREFDATA = settings.getString(PREF_Password, "");

		if(Username_PREFDATA!= ""&& Password_PREFDATA!="")
		{ 
			ed_Username.setText(Username_PREFDATA);
			ed_Password.setText(Password_PREFDATA);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * Blocking network call, run from LoginTask.doInBackground. The two form fields go out as
	 * multipart parts, and the reply lines are joined without newlines. On any exception it logs
	 * and returns whatever had been read, often "", which makes onPostExecute's JSON parse fail.
	 */
	public String Login() {
		StringBuilder builder = new StringBuilder();

		try {

			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(ConfigFile.Server_IP+"/WebServices/login");	
			MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);	
			multi.addPart("Username", new StringBody(st_Username));
			multi.addPart("Password", new StringBody(st_password));
			post.setEntity(multi);
			HttpResponse response = client.execute(post);

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

			String line = null;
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
	 * A fresh instance is made on each login attempt because an AsyncTask can be executed only
	 * once.
	 */
	public class LoginTask extends AsyncTask<Void, Integer, String> {
		ProgressDialog dialogg;
		@Override
		protected String doInBackground(Void... arg0) {
			// doInBackground cannot touch views, so this progress value makes onProgressUpdate
			// show the progress dialog on the UI thread.
			publishProgress(0);

			try {
				Login_Result = Login();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return Login_Result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] == 0) {
				dialogg = ProgressDialog.show(LoginActivity.this, "Please wait", "Login", true);
				super.onProgressUpdate(values);
			}
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Expects a body like {"status":"Success","result":{...}}. getString on "result"
				// returns text whether the value is a nested object or a string holding one, and
				// that text is parsed a second time.
				JSONObject jo = new JSONObject(result);
				String check_Login_result = jo.getString("status");

				// The comparison is exact and case-sensitive, so any other status, such as
				// "success", leads to the failure dialog.
				if (check_Login_result.equals("Success")) {
					String DATA = jo.getString("result");
					JSONObject jo_DATA = new JSONObject(DATA);
					
					DB_ID= jo_DATA.getString("id");
					DB_UserName= jo_DATA.getString("name");
					DB_password= jo_DATA.getString("password");
					DB_LineID= jo_DATA.getString("line_id");
					DB_Degree= jo_DATA.getString("degree");
					DB_Supervisor_ID= jo_DATA.getString("supervisor_id");

					StartDialogNotification_Settings("Accepted", "login successfully. Click below to continue.", true);

				}
				else{
					StartDialogNotification_Settings("Error", "Login failed.  Click below to try again.", false);	
				}

			} catch (JSONException e) {
				// Reached for a body that is empty or not JSON, or when a required key is missing.
				// It shows a long toast instead of a dialog.
				Toast.makeText(getApplicationContext(),"برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق" , Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// Runs after the success branch, the failure branch and the JSONException catch alike.
			dialogg.dismiss();

		}
	}

	/*
	 * Checks whether a connected network (Wi-Fi, mobile or the active one) is available.
	 */
	public  static boolean hasConnection() {
		// Wi-Fi is checked first, then mobile, then the active network, and the first connected
		// one returns true. getNetworkInfo returns null for a network type the device lacks, which
		// the null checks cover.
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
	 * Takes a View so it can serve as a click handler. If either field is empty, nothing happens.
	 */
	public void login(View V)
	{
		st_Username=   ed_Username.getText().toString();
		st_password=   ed_Password.getText().toString();
		if(st_Username.length()>0 && st_password.length()>0)
		{


			// Offline path: a match with the values loaded in onCreate goes to HomeActivity
			// without any network call or database change.
			if(      st_Username.equals(Username_PREFDATA)
					&& st_password.equals(Password_PREFDATA)
					){

				SharedPreferences settings= getSharedPreferences(PREF_Name,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(PREF_Id,     settings.getString(PREF_Id,""))    .apply();
				editor.putString(PREF_UserName,     settings.getString(PREF_UserName,""))    .apply();
				editor.putString(PREF_Password,     settings.getString(PREF_Password,""))    .apply();
				editor.putString(PREF_LineID,     settings.getString(PREF_LineID,""))    .apply();
				editor.putString(PREF_Degree,     settings.getString(PREF_Degree,""))    .apply();
				editor.putString(PREF_Supervisor_ID,     settings.getString(PREF_Supervisor_ID,""))    .apply();

				Intent i = new Intent(LoginActivity.this,HomeActivity.class);
				startActivity(i);
				finish();	
			}else{
				// check Internet
				if(hasConnection()){
					// Only this branch contacts the server. The offline match above skips both the
					// connection check and the local table wipe.
					new LoginTask().execute();
				}else{
					StartDialogNotification_Settings("Error",
							"Unable to connect to Northwind Care server. Please check your internet connection and try again.", false);

				}
			}
		}
	}
	/**
	 * Returns true only if a connection opens within timeout milliseconds, and false on any
	 * exception. It blocks, and on the UI thread Android's network-on-main-thread exception is
	 * caught here and turned into false.
	 */
	public boolean isConnectedToServer(String url, int timeout) {
		try {
			URL myUrl = new URL(url);
			URLConnection connection = myUrl.openConnection();
			connection.setConnectTimeout(timeout);
			connection.connect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * result decides what OK does: true commits the login and leaves the activity, false just
	 * closes the dialog so the user can retry.
	 */
	private void StartDialogNotification_Settings(String title,String Details, final boolean result){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(Details);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) { 
				if(result){

					// The local product and customer tables are emptied before the newly logged-in
					// user's fields are stored.
					db.open();
					db.deleteAllProducts();
					db.deleteAllCustomers();
					db.close();


					SharedPreferences sharedPreferances = getSharedPreferences(PREF_Name,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferances.edit();
					// Each apply() writes the values parsed in onPostExecute asynchronously. The
					// next offline login compares against the Id and Password written here.
					editor.putString(PREF_Id, DB_ID).apply();
					editor.putString(PREF_UserName, DB_UserName).apply();
					editor.putString(PREF_Password, DB_password).apply();
					editor.putString(PREF_LineID, DB_LineID).apply();
					editor.putString(PREF_Degree, DB_Degree).apply();
					editor.putString(PREF_Supervisor_ID, DB_Supervisor_ID).apply();

					Intent i= new Intent(LoginActivity.this,HomeActivity.class);
					startActivity(i);
					// finish() takes the login screen off the back stack, so Back from
					// HomeActivity does not return here.
					finish();
				}

				arg0.dismiss();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * A non-cancelable dialog: "Yes" opens the system location settings, and "No" only closes it.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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



}
