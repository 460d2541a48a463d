/*
 * Home screen after login: it loads index.html in a WebView and gives page script a bridge that
 * opens the map, alert log, dashboard, report and route playback screens. The map, alert and
 * dashboard calls read the value under key "0" of the session map and pass it on as KEY_PKID. The
 * options menu offers an about dialog, logout and the add-device form.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class ChennaiIntent extends Activity {

	UserSessionManager session;
	AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		String un = "";
		String th = "";
		String logi = "";

		// When the screen is opened without extras, as from the checkLogin path in
		// AndroidJSWebView, getExtras() returns null and the values keep their empty defaults.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			un = extras.getString("un");
			th = extras.getString("th");
			logi = extras.getString("logi");
		}

		session = new UserSessionManager(getApplicationContext());

		WebView browser = findViewById(R.id.webkit);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			browser.getSettings().setAllowUniversalAccessFromFileURLs(true);

		}
		browser.getSettings().setJavaScriptEnabled(true);

		browser.addJavascriptInterface(new WebAppInterface(this), "Android");
		browser.loadUrl("file:///android_asset/index.html");
		browser.getSettings().setBuiltInZoomControls(true);

	}

	@Override
	public void onBackPressed() {

		moveTaskToBack(true);
		onDestroy();

	}

	public class WebAppInterface {

		Context mContext;

		/** Instantiate the interface and set the context */

		WebAppInterface(Context c) {

			mContext = c;

		}

		/** Show a toast from the web page */

		@JavascriptInterface

		public void showToast(String toast) {

			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();

		}

		@JavascriptInterface

		public void showDialog(String dialogMsg) {

			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.create();

			alertDialog.setTitle("JS triggered Dialog");

			alertDialog.setMessage(dialogMsg);

			// Tapping OK dismisses the dialog, which AlertDialog buttons do by default, and then
			// shows a confirmation toast.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					Toast.makeText(mContext, "Dialog dismissed!",
							Toast.LENGTH_SHORT).show();

				}

			});

			alertDialog.show();

		}

		@JavascriptInterface

		public void mapview() {

			// Takes the value under key "0" of the session map and hands it to mapall_h as
			// KEY_PKID.
			HashMap<String, String> user = session.getUserDetails();
			String pkid = user.get("0");
			Log.v("Mwwww", pkid);

			Intent mapa = new Intent(ChennaiIntent.this, mapall_h.class);
			mapa.putExtra("KEY_PKID", pkid);
			startActivity(mapa);

		}

		@JavascriptInterface

		public void alertlog() {

			HashMap<String, String> user = session.getUserDetails();
			String pkid = user.get("0");
			Log.v("Mwwww", pkid);
			// AlertGCM turns this KEY_PKID into the id query parameter of its page.
			Intent mapa = new Intent(ChennaiIntent.this, AlertGCM.class);
			mapa.putExtra("KEY_PKID", pkid);
			startActivity(mapa);

		}

		@JavascriptInterface

		public void moveTohomeScreen() {

		 	HashMap<String, String> user = session.getUserDetails();
			String pkid = user.get("0");
			Log.v("Mwwww", pkid);

			// Dash_ho keeps this KEY_PKID and returns it to its page through getValue().
			Intent chnIntent = new Intent(ChennaiIntent.this, Dash_ho.class);
			chnIntent.putExtra("KEY_PKID", pkid);
			startActivity(chnIntent);

		}

		@JavascriptInterface
		public void ShowReport()
		{

			Intent intent = new Intent(ChennaiIntent.this, Report.class);
			startActivity(intent);
		}
		@JavascriptInterface
		public void ShowRoute_play()
		{

			Intent intent = new Intent(ChennaiIntent.this, Summaryrpt_roueplay.class);
			startActivity(intent);
		}
		@JavascriptInterface
		public void Show_wil()
		{

			// Opens Dash_ho without KEY_PKID, so its getValue() returns the empty default.
			Intent intent = new Intent(ChennaiIntent.this, Dash_ho.class);
			startActivity(intent);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v("Main", "-----Main---" + item.getItemId());

		HashMap<String, String> user = session.getUserDetails();

		switch (item.getItemId()) {

		case R.id.abus:

			alertDialog = new AlertDialog.Builder(this).create();

			TextView myView = new TextView(getApplicationContext());

			myView.setText("SUPERSAFE MINI ");

			myView.setTextSize(20);

			alertDialog.setCustomTitle(myView);

			alertDialog.setMessage("         \u00a9 All Rights Reserved. \n"
					+ "EXAMPLE SYSTEMS LTD. " + 2015);

			alertDialog.show();
			break;

		case R.id.lo:
			// Logout is left to UserSessionManager; this activity itself is not finished here.
			session.logoutUser();
			break;

		case R.id.nof:
			// Opens the add-device form, which sends its request with the id from the session.
			Intent mapa = new Intent(ChennaiIntent.this, Device_add_up.class);
			startActivity(mapa);
			break;

		default:
			// Items not handled here go to the superclass so its default handling still applies.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);

		HashMap<String, String> user = session.getUserDetails();

		// Sets the add icon on the nof item each time the menu is inflated.
		MenuItem but1 = menu.findItem(R.id.nof);

		but1.setIcon(R.drawable.ic_add_white_24dp);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		HashMap<String, String> user = session.getUserDetails();

		MenuItem myItem = menu.findItem(R.id.show_menu_log);

		// Clears the show_menu_log title each time the menu is prepared; Dash_ho uses the same
		// item to show the user name.
		myItem.setTitle("");

		return true;
	}

}
