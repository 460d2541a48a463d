/*
 * Login entry screen: a WebView shows the bundled login page, and the page's script calls the
 * Android bridge to store the session and open ChennaiIntent, the signup screen or the mapall_h
 * map. When UserSessionManager.checkLogin() reports true during creation, the screen goes straight
 * to ChennaiIntent. A receiver registered in onCreate shows pushed messages as toasts while it is
 * alive.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.nativecss.NativeCSS;
import com.nativecss.enums.RemoteContentRefreshPeriod;

import java.net.URL;

public class AndroidJSWebView extends Activity {

	UserSessionManager session;

	// Asynctask
	AsyncTask<Void, Void, Void> mRegisterTask;

	Context c;

	Controller aController;

	String android_id;

	// Shows incoming push messages as a toast while holding a wake lock
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			aController.acquireWakeLock(getApplicationContext());
			Toast.makeText(getApplicationContext(),
					"Got Message: " + newMessage, Toast.LENGTH_LONG).show();
			aController.releaseWakeLock();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		session = new UserSessionManager(getApplicationContext());

		aController = new Controller();

		IntentFilter filter = new IntentFilter(Config.DISPLAY_MESSAGE_ACTION);
		// From Android 13 (TIRAMISU), a receiver registered at runtime must say whether it is
		// exported; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mHandleMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mHandleMessageReceiver, filter);
		}

		setContentView(R.layout.main);

		try {
			NativeCSS.setDebugLogging(true);

			// The style sheet is fetched once with no refresh. Any failure, including a malformed
			// URL, is only printed, and the screen still loads.
			URL testCSSUrl = new URL("http://10.0.2.2:8000/styles.css");

			NativeCSS.styleWithCSS("styles.css", testCSSUrl,
					RemoteContentRefreshPeriod.Never);
		} catch (Exception e) {

			e.printStackTrace();
		}

		WebView browser = findViewById(R.id.webkit);

		// The universal file access setter exists only from API 16 (JELLY_BEAN), so the call is
		// guarded.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

			browser.getSettings().setAllowUniversalAccessFromFileURLs(true);

		}
		browser.getSettings().setJavaScriptEnabled(true);
		browser.addJavascriptInterface(new WebAppInterface(this), "Android");
		browser.loadUrl("file:///android_asset/login.html");

		Intent chnIntent = new Intent(AndroidJSWebView.this,
				ChennaiIntent.class);

		setTitle("Home");

		// A true result skips the login page and opens the home screen without extras.
		if (session.checkLogin()) {

			startActivity(chnIntent);

			onDestroy();

		}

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
		public void moveToNextHome1(String un,String th, int logi ,int comid) {
			// Stores the login in the session before navigating, so later screens read the user
			// from UserSessionManager. un and th go along as string extras, logi as an int extra,
			// and comid only into the session.
			session.createUserLoginSession(un, th, logi, comid, true);
			Intent chnIntent = new Intent(AndroidJSWebView.this,
					ChennaiIntent.class);
			chnIntent.putExtra("un", un);
			chnIntent.putExtra("th", th);
			chnIntent.putExtra("logi", logi);

			startActivity(chnIntent);

		}

		@JavascriptInterface
		public void signup() {
			startActivity(new Intent(AndroidJSWebView.this, SignupActivity.class));
		}

		@JavascriptInterface
		public void moveToNextScreen(String lat, String lon , String st) {

			Intent chnIntent = new Intent(AndroidJSWebView.this,
					mapall_h.class);
			chnIntent.putExtra("lat", lat);
			chnIntent.putExtra("lon", lon);
			// The status travels under the key sts here, while AlertGCM uses st.
			chnIntent.putExtra("sts", st);

			startActivity(chnIntent);
		}
	}
}
