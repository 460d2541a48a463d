/*
 * Test helpers that log in one owner of five vehicles, call the server's API the way the app
 * builds those calls, and check threading. logIn tries the login first and, only when rval is 0,
 * signs up, registers the trackers and logs in again, so later runs reuse the account.
 * offTheUiThread watches every connection's proxy lookup to see which thread dialled out, and
 * await pumps the main looper until a condition holds.
 */
package com.ant.b1.mini.gps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The owner of the feed's five trackers on the tracking-server stand-in, logged in as the login page does it. */
final class Fleet {

	static final String[] VEHICLES = {"Van Running", "Van Idle", "Van Parked", "Van Offline", "Van NoGps"};

	/** Logs the owner in (signing up and adding the trackers the first time) and keeps the session. */
	static JSONObject logIn() throws Exception {
		JSONObject login = new JSONObject().put("action", "Login").put("uname", "fleet").put("pwd", "fleet-pw");
		// rval is the user id on success and 0 when the login is refused.
		JSONObject answer = ssApi(Config.Login, login);
		if (answer.getInt("rval") == 0) {
			// The signup answer's rval is the new user's id, which each tracker gets as admin_fk.
			int id = ssApi(Config.signup, new JSONObject(login.toString()).put("action", "signup")
					.put("cname", "Fleet Co").put("fname", "Fleet Owner").put("mobile", "9876543210")).getInt("rval");
			for (int i = 0; i < VEHICLES.length; i++) {
				// For i = 0 the IMEI is 351111000000001, the one a device test reuses to get a
				// refusal.
				ssApi(Config.device_ac, new JSONObject().put("action", "device_ac").put("imei", "35111100000000" + (i + 1))
						.put("mobile", "9000000000").put("vname", VEHICLES[i]).put("admin_fk", id).put("act", "insert"));
			}
			answer = ssApi(Config.Login, login);
		}
		// The session is written as the login page's bridge writes it, so screens built afterwards
		// find the user.
		new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession(answer.getString("un"),
				answer.getString("th"), answer.getInt("rval"), answer.getInt("comid"), true);
		return answer;
	}

	static JSONObject ssApi(String service, JSONObject data) throws Exception {
		// service is a MessageFormat pattern whose {0} receives the URL-encoded JSON.
		return webs.requestWebService(Config.URLwebser
				+ MessageFormat.format(service, URLEncoder.encode(data.toString(), "UTF-8")));
	}

	/** Does a tap on the UI thread and checks that the app calls the server off it, so that a slow server freezes no screen. */
	static <T> T offTheUiThread(Callable<T> tap) throws Exception {
		ProxySelector proxies = ProxySelector.getDefault();
		Thread ui = Thread.currentThread();
		boolean[] calledOnUi = {false};
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// A URL connection asks the proxy selector when it opens, so this records any call
				// made on the tapping thread; |= keeps an earlier hit.
				calledOnUi[0] |= Thread.currentThread() == ui;
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			T result = tap.call();
			assertFalse("the server was called on the UI thread", calledOnUi[0]);
			return result;
		} finally {
			// Restored in finally, so a failed assertion leaves no spy behind for later tests.
			ProxySelector.setDefault(proxies);
		}
	}

	/** Runs the main looper until the screen holds the server's answer, which the app hands back there after the tap returns. */
	static void await(BooleanSupplier answered) throws InterruptedException {
		// Checks about every 10 ms for up to 20 seconds and idles the main looper each time, so
		// answers posted there get run.
		for (long end = System.currentTimeMillis() + 20000; !answered.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("no answer from the server", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
