/*
 * Fetches a URL with a plain GET and parses the body as one JSON object. The three-argument
 * requestWebService runs the two-argument one on a new thread and posts its result, which may be
 * null, to the activity's UI thread through Answer. The two-argument form blocks until the answer
 * arrives.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Calls the tracking server. */
public class webs {

	/** What a screen does with a call's answer (null when the call fails), on its UI thread. */
	public interface Answer {
		void onAnswer(JSONObject json);
	}

	/** Makes the call off the UI thread, so a slow server does not freeze the screen, and hands the answer back on it. */
	public static void requestWebService(final Activity activity, final String serviceUrl, final Answer answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = requestWebService(serviceUrl);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(json);
					}
				});
			}
		}).start();
	}

	/** GETs the url and returns its JSON answer, or null when the call fails. */
	public static JSONObject requestWebService(String serviceUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
			// Connecting and reading each time out after 15 seconds; a timeout ends in the catch
			// and returns null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8. A body that is not a JSON object throws and also
			// returns null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.v("Main", "web service failed: " + serviceUrl + " " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
