/*
 * Drives the home, dashboard, report and alert screens through the bridge object each page
 * receives, and through their menus, checking which screen each call opens and with which extras.
 * bridge first opens the page's asset, so a missing page fails the test; opened consumes started
 * intents in order and builds the target with that intent. Tests that need server data log in
 * through Fleet, and the rest write the session directly.
 */
package com.ant.b1.mini.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Home, dashboard, reports and alerts through their pages' bridges and menus; the push message. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The bridge of the screen's page, once the page is found in the assets. */
	private static Object bridge(Activity a, int webView) throws IOException {
		ShadowWebView page = shadowOf((WebView) a.findViewById(webView));
		// Strips the asset prefix and any query, so a loaded alert.html?id=7 becomes alert.html;
		// opening that asset throws IOException when the page is missing.
		a.getAssets().open(page.getLastLoadedUrl().replaceFirst("file:///android_asset/([^?]*).*", "$1")).close();
		// This is the object registered under "Android", the name the page's script calls.
		return page.getJavascriptInterface("Android");
	}

	/** The screen that a started, checked to be of the class, opened as the app would open it. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// Each call pops the oldest unread started intent, so the calls must follow the order of
		// the taps.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with the same intent, so its extras reach the new
		// screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void homeBridgeOpensEachScreen() throws Exception {
		// The login answer's rval is the user id, which the screens should receive as KEY_PKID.
		String id = Fleet.logIn().getString("rval");
		ChennaiIntent home = Robolectric.buildActivity(ChennaiIntent.class).setup().get();
		ChennaiIntent.WebAppInterface page = (ChennaiIntent.WebAppInterface) bridge(home, R.id.webkit);

		page.mapview();
		mapall_h map = opened(home, mapall_h.class);
		assertEquals(id, map.getIntent().getStringExtra("KEY_PKID"));
		// The map adds its markers only when the server answers after onCreate, so the test waits
		// before counting.
		Fleet.await(() -> !map.markers.isEmpty());
		assertEquals(Fleet.VEHICLES.length, map.markers.size());
		page.alertlog();
		assertEquals(id, opened(home, AlertGCM.class).getIntent().getStringExtra("KEY_PKID"));
		page.moveTohomeScreen();
		assertEquals(id, opened(home, Dash_ho.class).getIntent().getStringExtra("KEY_PKID"));
		page.ShowReport();
		opened(home, Report.class);
		page.ShowRoute_play();
		opened(home, Summaryrpt_roueplay.class);
		page.Show_wil();
		// Show_wil opens Dash_ho, the same screen that moveTohomeScreen opens.
		opened(home, Dash_ho.class);

		page.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		page.showDialog("from the page");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void homeMenuShowsAboutAddsDevicesAndLogsOut() throws Exception {
		Fleet.logIn();
		ChennaiIntent home = Robolectric.buildActivity(ChennaiIntent.class).setup().get();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		// onPrepareOptionsMenu is expected to give the nof item an icon.
		assertNotNull(menu.findItem(R.id.nof).getIcon());

		home.onOptionsItemSelected(menu.findItem(R.id.abus));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		home.onOptionsItemSelected(menu.findItem(R.id.nof));
		opened(home, Device_add_up.class);

		home.onOptionsItemSelected(menu.findItem(R.id.lo));
		// Logout clears the session before the start screen opens, so checkLogin reads false.
		assertFalse(new UserSessionManager(home).checkLogin());
		AndroidJSWebView start = opened(home, AndroidJSWebView.class);
		assertEquals("file:///android_asset/login.html",
				shadowOf((WebView) start.findViewById(R.id.webkit)).getLastLoadedUrl());
	}

	@Test
	public void dashboardHandsTheIdToItsPageAndOpensEachChart() throws Exception {
		UserSessionManager session = new UserSessionManager(RuntimeEnvironment.getApplication());
		// The stored name "Ravi#Acme" appears in the menu as "Ravi", the part before '#'; a name
		// without '#' appears whole.
		session.createUserLoginSession("Ravi#Acme", "", 7, 1, true);
		// KEY_PKID is passed directly, and the page reads it back through getValue.
		Dash_ho dash = Robolectric.buildActivity(Dash_ho.class, new Intent().putExtra("KEY_PKID", "7")).setup().get();
		Dash_ho.WebAppInterface page = (Dash_ho.WebAppInterface) bridge(dash, R.id.webkit);
		assertEquals("7", page.getValue());

		page.geteng();
		assertEquals("eng", opened(dash, eng_dash.class).getIntent().getStringExtra("chtype"));
		page.getidle();
		assertEquals("idle", opened(dash, idle_dash.class).getIntent().getStringExtra("chtype"));
		page.getrash();
		assertEquals("rash", opened(dash, rash_dash.class).getIntent().getStringExtra("chtype"));
		page.gettop();
		assertEquals("speed", opened(dash, speed_dash.class).getIntent().getStringExtra("chtype"));
		page.getdis();
		assertEquals("dis", opened(dash, dis_dash.class).getIntent().getStringExtra("chtype"));
		page.getper();
		// per_dash is the only chart that also gets a dayfor extra.
		Intent per = opened(dash, per_dash.class).getIntent();
		assertEquals("bperf", per.getStringExtra("chtype"));
		assertEquals("day", per.getStringExtra("dayfor"));

		RoboMenu menu = new RoboMenu(dash);
		dash.onCreateOptionsMenu(menu);
		dash.onPrepareOptionsMenu(menu);
		assertEquals("Ravi", menu.findItem(R.id.show_menu_log).getTitle().toString());
		// Preparing the menu again after the session changes shows that the title is read at
		// prepare time, not kept from create.
		session.createUserLoginSession("ravi", "", 7, 1, true);
		dash.onPrepareOptionsMenu(menu);
		assertEquals("ravi", menu.findItem(R.id.show_menu_log).getTitle().toString());
	}

	@Test
	public void reportButtonsOpenTheirReports() throws Exception {
		Fleet.logIn();
		Report report = Robolectric.buildActivity(Report.class).setup().get();
		Report.WebAppInterface page = (Report.WebAppInterface) bridge(report, R.id.webkit_rpt);
		page.summary();
		opened(report, Summaryrpt.class);
		page.dist();
		opened(report, Distance.class);
		page.idle();
		opened(report, Idlerpt.class);
		page.speed();
		opened(report, Overspeedrpt.class);
		page.trip();
		opened(report, basictrip.class);
		page.ign();
		opened(report, ign_rpt.class);
	}

	@Test
	public void pushMessageShowsWhileAWakeLockIsHeld() {
		AndroidJSWebView start = Robolectric.buildActivity(AndroidJSWebView.class).setup().get();
		// The message goes out as a broadcast that the start screen listens for; idling the main
		// looper delivers it.
		start.sendBroadcast(new Intent(Config.DISPLAY_MESSAGE_ACTION).putExtra(Config.EXTRA_MESSAGE, "Van 2 stopped"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Got Message: Van 2 stopped", ShadowToast.getTextOfLatestToast());
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		// A wake lock was created and is no longer held, so it is released once the toast has been
		// shown.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void alertPageListsTheUsersAlertsAndShowsOneOnTheMap() throws Exception {
		String id = Fleet.logIn().getString("rval");
		ChennaiIntent home = Robolectric.buildActivity(ChennaiIntent.class).setup().get();
		((ChennaiIntent.WebAppInterface) bridge(home, R.id.webkit)).alertlog();
		AlertGCM alerts = opened(home, AlertGCM.class);
		String url = shadowOf((WebView) alerts.findViewById(R.id.webkit)).getLastLoadedUrl();
		// The alert page gets the user id in its query string.
		assertEquals("file:///android_asset/alert.html?id=" + id, url);

		// This calls the endpoint the page's script queries, with the id cut from the page URL:
		// indexOf("id=")+3 skips the three characters of "id=".
		JSONArray rows = webs.requestWebService("http://t.tracking-host.example:8080/restapi/alert_rpt.action?id="
				+ url.substring(url.indexOf("id=") + 3)).getJSONArray("alrt");
		assertEquals(4, rows.length());
		// Row 1 of the four is Van Running's overspeed alert.
		JSONObject overspeed = rows.getJSONObject(1);
		assertEquals("Van Running", overspeed.getString("v_name"));
		assertEquals("Overspeed", overspeed.getString("alert"));

		((AlertGCM.WebAppInterface) bridge(alerts, R.id.webkit)).moveToNextScreen(overspeed.getString("lat"),
				overspeed.getString("lon"), overspeed.getString("alert"));
		map_alert map = opened(alerts, map_alert.class);
		Marker marker = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map_h)).getMap()
				.getMarkers().get(0);
		assertEquals("Overspeed", marker.getTitle());
		// The marker sits at the alert's latitude 13.1, within 1e-9.
		assertEquals(13.1, marker.getPosition().latitude, 1e-9);
	}
}
