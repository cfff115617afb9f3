/*
 * Lets a supervisor pick a date and lists the reps the server returns for it, each with that day's
 * visit count, then opens a day screen for the tapped rep. get_Reps(View) formats the date into
 * Chossen_date on the UI thread, get_RepsTask calls get_Reps() off that thread to POST the saved
 * credentials and the date, and onPostExecute parses the JSON reply into mList_Reps and binds it
 * to the list. Chossen_date and mList_Reps are shared by the fetch and the click listener, so a
 * tapped row's intent carries the date set by the last get_Reps(View) call.
 */
package com.mitemex.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mitemex.config.ConfigFile;
import com.mitemex.visitsnew.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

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

public class DatePickerActivity extends Activity {

	/**
	 * Preferences file name and keys; the id and password stored under them are sent as the
	 * Username and Password form fields.
	 */
	private static final String PREF_Name = "Name";
	private static final String PREF_Id = "Id";
	private static final String PREF_Password = "Password";

	ActionBar actionBar;
	private DatePicker datePicker;
	private ListView list_all;
	/**
	 * Rows built from the last reply, one map per rep with the keys id, name, phone and visits; it
	 * is cleared before each parse and read by position in the click listener.
	 */
	private ArrayList<HashMap<String, String>> mList_Reps = new ArrayList<HashMap<String, String>>();

	public String Username_ST = "";
	public String Password_ST = "";
	public String Chossen_date = "";
	public String get_Reps_Result = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datepicker_activity);

		// Credentials are read only here, so later changes to the preferences are not seen until
		// the activity is created again.
		SharedPreferences settings = getSharedPreferences(PREF_Name, Context.MODE_PRIVATE);
		Username_ST = settings.getString(PREF_Id, "");
		Password_ST = settings.getString(PREF_Password, "");

		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.logo_vet);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		actionBar.setTitle(Html.fromHtml("<h3><font color=#3A3A6B>الزيارات اليومية</font></h3>"));

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		list_all = (ListView) findViewById(R.id.listView_reps);
	}

	// Get the supervisor's reps with their visits count on the picked date
	public void get_Reps(View v) {
		// getMonth() is zero-based, hence the +1: month index 11 and day 8 become -12-08 after the
		// four-digit year. Locale.ENGLISH keeps Western digits whatever the device locale, so the
		// server gets a parsable date.
		Chossen_date = String.format(Locale.ENGLISH, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());

		NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The task starts only with a connected active network; otherwise an alert is shown and no
		// request is made, though Chossen_date has already been updated.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			new get_RepsTask().execute();
		} else {
			new AlertDialog.Builder(this).setTitle("Error")
					.setMessage("Unable to connect to Bidaya Vet server. Please check your internet connection and try again.")
					.setPositiveButton("OK", null).show();
		}
	}

	/**
	 * Runs on the background thread. It sends a browser-compatible multipart POST and joins the
	 * response lines without separators into one string; any exception is logged and whatever was
	 * read so far is returned, often an empty string.
	 */
	public String get_Reps() {
		StringBuilder builder = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(ConfigFile.Server_IP + "/WebServices/get_Reps");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("Username", new StringBody(Username_ST));
			entity.addPart("Password", new StringBody(Password_ST));
			entity.addPart("Visit_Date", new StringBody(Chossen_date));
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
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

	public class get_RepsTask extends AsyncTask<Void, Integer, String> {
		ProgressDialog dialogg;

		@Override
		protected String doInBackground(Void... params) {
			// Progress 0 makes the progress dialog get created on the UI thread before the
			// blocking request; onPostExecute later dismisses that same dialog.
			publishProgress(0);
			get_Reps_Result = get_Reps();
			return get_Reps_Result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (progress[0] == 0) {
				dialogg = ProgressDialog.show(DatePickerActivity.this, "Please wait", "Get Reps From Server", true);
				super.onProgressUpdate(progress);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			mList_Reps.clear();
			try {
				// The expected reply holds a status and a result array whose items carry an
				// Employee object (id, name, phone) and a visits value. An empty or non-JSON body
				// throws JSONException and leads to the second toast, with the list left empty.
				JSONObject jObject = new JSONObject(result);
				if (jObject.getString("status").equals("success")) {
					JSONArray jResultArray = jObject.getJSONArray("result");
					for (int i = 0; i < jResultArray.length(); i++) {
						JSONObject jEmployee = jResultArray.getJSONObject(i).getJSONObject("Employee");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", jEmployee.getString("id"));
						map.put("name", jEmployee.getString("name"));
						map.put("phone", jEmployee.getString("phone"));
						map.put("visits", jResultArray.getJSONObject(i).getString("visits"));
						mList_Reps.add(map);
					}
				} else {
					Toast.makeText(getApplicationContext(), "لا يوجد مندوبين", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "برجاء  التأكد من فاعلية باقة الأنترنت و المحاولة فى وقت لاحق", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			// The adapter is rebuilt after every fetch, even a failed one, so an old list is
			// replaced by an empty one; name fills the first text line and visits the second.
			list_all.setAdapter(new SimpleAdapter(DatePickerActivity.this, mList_Reps, android.R.layout.simple_list_item_2,
					new String[] { "name", "visits" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> rep = mList_Reps.get(position);
					Intent intent;
					// a rep with visits that day shows them, else only the day's allowance
					if (Integer.parseInt(rep.get("visits")) > 0) {
						intent = new Intent(DatePickerActivity.this, DailyVisit_CustomersListActivity.class);
					} else {
						intent = new Intent(DatePickerActivity.this, DailyVisit_CustomersListActivity_DailyAllowance.class);
						// Name and phone go only to the allowance screen; both screens get the
						// date and rep id below.
						intent.putExtra("Chossen_repName", rep.get("name"));
						intent.putExtra("Employee_phone", rep.get("phone"));
					}
					intent.putExtra("Chossen_date", Chossen_date);
					intent.putExtra("Chossen_repID", rep.get("id"));
					startActivity(intent);
				}
			});
			dialogg.dismiss();
		}
	}
}
