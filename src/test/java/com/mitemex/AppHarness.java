/*
 * Base for the app's end-to-end tests: before each test it starts a fresh server and points both
 * ConfigFile addresses at it, and after each test it stops that server. The helpers drive screens
 * as a user would, and each step that can post work ends with idle(), which drains the main looper
 * so AsyncTask results, dialogs and toasts exist before the test reads them. Activities are
 * chained through the intents they start, which next() reads back.
 */
package com.mitemex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitemex.config.ConfigFile;
import com.mitemex.database.DBAdapter;
import com.mitemex.visitsnew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webservices.StandInServer;

/** Runs the app from its launcher activity against the web-services stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected StandInServer server;
	/**
	 * The Robolectric application, used by the helpers for preferences, the database and the
	 * connectivity shadow.
	 */
	protected final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// each AsyncTask runs its background part at once; idle() then delivers its results
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new StandInServer(0);
		// ConfigFile's fields are static, so this assignment is what sends every request the app
		// makes to this test's server rather than to the default address.
		ConfigFile.Server_IP = server.address();
		ConfigFile.Directions_URL = server.address() + "/maps/api/directions/xml";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the activity that the manifest names for MAIN/LAUNCHER. */
	protected Activity launch() throws Exception {
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	protected Activity start(Intent intent) throws Exception {
		// The launch intent names the activity only by its class name, so the class is loaded
		// reflectively before Robolectric can build it.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the create, start and resume steps; the idle() after it lets tasks started
		// in onCreate deliver their results.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the activity that the given one started last. */
	protected Activity next(Activity from) throws Exception {
		// Robolectric removes the intent it returns, so each call yields the next unread start,
		// and null when none is left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return start(intent);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void tapRow(ListView list, int position) {
		// The row view comes from the adapter itself, and the position also serves as the row id
		// passed to the listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	protected static void clickOk() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void noNetwork() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Clears the active network and both the Wi-Fi and mobile entries, so whichever
		// connectivity query the app makes finds nothing connected.
		cm.setActiveNetworkInfo(null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Logs in through the launcher activity and lands on the home screen. */
	protected Activity login(String id, String password) throws Exception {
		Activity login = launch();
		type(login, R.id.edtext_username, id);
		type(login, R.id.edtext_password, password);
		click(login, R.id.button_login);
		// The login click leaves a dialog open; it is confirmed before reading which activity the
		// login screen started.
		clickOk();
		return next(login);
	}

	/** Logs in as a rep and syncs the customers and products. */
	protected Activity syncedHome(String id, String password) throws Exception {
		Activity home = login(id, password);
		click(home, R.id.button_SyncData);
		return home;
	}

	protected int rows(String table) {
		DBAdapter db = new DBAdapter(context).open();
		// Customers and Products pick their own cursors; any other name, such as Visits, counts
		// the rows of getavilableVisitss.
		Cursor cursor = table.equals("Customers") ? db.getavilableCustomers() : table.equals("Products") ? db.getavilableProducts() : db.getavilableVisitss();
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/** A visit row that the stand-in already holds, as SetVisits stores it. */
	protected void serverVisit(String employee, String customer, String time, String kind, String product, String amount, String value, String type, String comment) throws Exception {
		// The single time string fills both visit_date and visit_time.
		server.visits.add(new org.json.JSONObject().put("employee_id", employee).put("visit_date", time).put("visit_time", time).put("customer_id", customer)
				.put("kind", kind).put("product_id", product).put("amount", amount).put("value", value).put("type", type).put("comment", comment));
	}

	protected static String text(Activity activity, int id) {
		return text(activity.findViewById(android.R.id.content), id);
	}

	protected static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
