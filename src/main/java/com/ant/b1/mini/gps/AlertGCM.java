/*
 * Shows an alert page from the app's assets in a WebView and passes the KEY_PKID extra as its id
 * query parameter. The page's script calls back through the Android bridge to open map_alert for a
 * chosen point.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AlertGCM extends Activity {
	WebView browser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		browser = findViewById(R.id.webkit);
		browser.getSettings().setAllowUniversalAccessFromFileURLs(true);
		browser.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page script under the global name Android, so the page can
		// call Android.moveToNextScreen(lat, lon, st).
		browser.addJavascriptInterface(new WebAppInterface(this), "Android");
		// If KEY_PKID is absent, string concatenation appends the text null, so the page receives
		// id=null.
		browser.loadUrl("file:///android_asset/alert.html?id="
				+ getIntent().getStringExtra("KEY_PKID"));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	public class WebAppInterface {

		Context mContext;

		/** Instantiate the interface and set the context */

		WebAppInterface(Context c) {

			mContext = c;

		}

		WebAppInterface() {

		}

		@JavascriptInterface

		public void moveToNextScreen(String lat, String lon,String st) {

			Intent i = new Intent(AlertGCM.this,
					map_alert.class);
			i.putExtra("lat", lat);
			i.putExtra("lon", lon);
			System.out.println("v.getid is:- "+lat+lon+st);
			i.putExtra("st", st);
			// The vehicle detail extras are sent as empty strings; only lat, lon and st carry data
			// to map_alert.
			i.putExtra("vname", "");
			i.putExtra("d&t", "");
			i.putExtra("ign", "");
			i.putExtra("sp", "");
			i.putExtra("odo", "");
			i.putExtra("bty", "");
			i.putExtra("fuel", "");
			i.putExtra("ac", "");
			i.putExtra("add", "");
			i.putExtra("sp_fk", "");
			i.putExtra("lat", lat);
			i.putExtra("lon", lon);
			i.putExtra("st", st);
			startActivity(i);

		}

	}

}
