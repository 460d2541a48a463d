/*
 * Exercises every job that reaches the tracking server through the real screens: sign-up with its
 * name check and form rules, login through the page bridge, adding a device, the overspeed report
 * and the live map. Helpers build screens, read the next started intent and fill EditTexts.
 * Because answers come back later on the main looper, each test waits for a visible result such as
 * a new toast, a finishing screen, a filled spinner or markers. Where the tap matters, it runs
 * through Fleet.offTheUiThread, so any server call on the UI thread fails the test.
 */
package com.ant.b1.mini.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the tracking server (the stand-in of stubs/), through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Builds the screen through create, start and resume; a null intent gets Robolectric's
	 * default.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Pops the next intent the screen started, or returns null when none is left.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Types a name, presses check and waits for a new toast, because the availability answer
	 * arrives later on the main looper.
	 */
	private static SignupActivity checkedSignup(String uname) throws InterruptedException {
		SignupActivity signup = open(SignupActivity.class, null);
		type(signup, R.id.ev_user_name, uname);
		int toasts = ShadowToast.shownToastCount();
		signup.findViewById(R.id.btn_chk_user).performClick();
		Fleet.await(() -> ShadowToast.shownToastCount() > toasts);
		return signup;
	}

	@Test
	public void signUpChecksTheNameThenRegisters() throws Exception {
		// nanoTime makes the name new to the server, so the first check finds it available.
		String uname = "ravi" + System.nanoTime();
		SignupActivity signup = checkedSignup(uname);
		assertEquals("Username is Available", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, signup.findViewById(R.id.ll_sub).getVisibility());
		Button check = (Button) signup.findViewById(R.id.btn_chk_user);
		// After an available name the check button reads Change and the rest of the form is shown.
		assertEquals("Change", check.getText().toString());

		type(signup, R.id.ev_contact_name, "Ravi");
		// Pressing Change returns the button to Check, hides the form and empties the contact name
		// typed into it.
		check.performClick();
		assertEquals("Check", check.getText().toString());
		assertEquals(View.GONE, signup.findViewById(R.id.ll_sub).getVisibility());
		assertEquals("", ((EditText) signup.findViewById(R.id.ev_contact_name)).getText().toString());

		check.performClick();
		type(signup, R.id.ev_company_name, "Acme");
		type(signup, R.id.ev_contact_name, "Ravi");
		type(signup, R.id.ev_password, "pw1");
		type(signup, R.id.ev_re_password, "pw1");
		type(signup, R.id.ev_mobile_no, "9876543210");
		// The register tap must reach the server off the UI thread; the screen finishes once the
		// server confirms.
		Fleet.offTheUiThread(signup.findViewById(R.id.btn_register)::performClick);
		Fleet.await(signup::isFinishing);
		assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());

		// Checking the same name a second time is refused, and the form stays hidden.
		SignupActivity again = checkedSignup(uname);
		assertEquals("Username already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, again.findViewById(R.id.ll_sub).getVisibility());
	}

	@Test
	public void signUpRefusesBadInputOnTheScreen() throws Exception {
		SignupActivity signup = checkedSignup("asha" + System.nanoTime());
		type(signup, R.id.ev_contact_name, "Asha");
		type(signup, R.id.ev_password, "a");
		type(signup, R.id.ev_re_password, "b");
		type(signup, R.id.ev_mobile_no, "9876543210");
		// Mismatched passwords are reported by a toast.
		signup.findViewById(R.id.btn_register).performClick();
		assertEquals("Password Missmatch", ShadowToast.getTextOfLatestToast());

		type(signup, R.id.ev_re_password, "a");
		// A name made only of a space counts as blank, so the field gets an error.
		type(signup, R.id.ev_contact_name, " ");
		signup.findViewById(R.id.btn_register).performClick();
		assertNotNull(((EditText) signup.findViewById(R.id.ev_contact_name)).getError());

		type(signup, R.id.ev_contact_name, "Asha");
		// A five-digit mobile number is refused with an error on its field, and the screen does
		// not finish.
		type(signup, R.id.ev_mobile_no, "98765");
		signup.findViewById(R.id.btn_register).performClick();
		assertNotNull(((EditText) signup.findViewById(R.id.ev_mobile_no)).getError());
		assertFalse(signup.isFinishing());
	}

	@Test
	public void logInThroughTheLoginPageBridgeOpensHome() throws Exception {
		JSONObject answer = Fleet.logIn();
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the session that Fleet.logIn wrote shows that the bridge call below sets the
		// session itself.
		app.getSharedPreferences("MiniGpsSession", Context.MODE_PRIVATE).edit().clear().commit();

		AndroidJSWebView start = open(AndroidJSWebView.class, null);
		AndroidJSWebView.WebAppInterface bridge = (AndroidJSWebView.WebAppInterface) shadowOf(
				(WebView) start.findViewById(R.id.webkit)).getJavascriptInterface("Android");
		// Passes the login answer's fields, as the page's script does after its own login call.
		bridge.moveToNextHome1(answer.getString("un"), answer.getString("th"), answer.getInt("rval"),
				answer.getInt("comid"));

		HashMap<String, String> user = new UserSessionManager(app).getUserDetails();
		assertEquals("fleet", user.get("name"));
		assertEquals(answer.getString("rval"), user.get("0"));
		assertEquals(ChennaiIntent.class.getName(), next(start).getComponent().getClassName());

		// A wrong password still gets an answer, with rval 0 and a message.
		JSONObject wrong = Fleet.ssApi(Config.Login,
				new JSONObject().put("action", "Login").put("uname", "fleet").put("pwd", "nope"));
		assertEquals(0, wrong.getInt("rval"));
		assertEquals("Invalid Username or Password", wrong.getString("msg"));
	}

	@Test
	public void addDeviceStoresTheVehicleForTheUser() throws Exception {
		// Signs up a fresh owner directly; rval is the new id, which becomes the session's id.
		int id = Fleet.ssApi(Config.signup, new JSONObject().put("action", "signup").put("uname", "dev" + System.nanoTime())
				.put("pwd", "p").put("cname", "Dev Co")).getInt("rval");
		new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession("dev", "", id, 1, true);

		Device_add_up add = open(Device_add_up.class, null);
		type(add, R.id.ev_vehicle_name, "Lorry 9");
		type(add, R.id.ev_device_mobile_no, "9123456789");
		type(add, R.id.ev_imei, "86" + System.nanoTime());
		Fleet.offTheUiThread(add.findViewById(R.id.btn_add_device)::performClick);
		Fleet.await(add::isFinishing);
		assertEquals("Device Added Successfully", ShadowToast.getTextOfLatestToast());

		open(Overspeedrpt.class, null);
		// The spinner fills from the server after creation, so the test waits; a count of exactly
		// one shows the device went to this user.
		Fleet.await(() -> Overspeedrpt.spinner2.getCount() > 0);
		assertEquals("Lorry 9", Overspeedrpt.spinner2.getItemAtPosition(0));
		assertEquals(1, Overspeedrpt.spinner2.getCount());
	}

	@Test
	public void addDeviceKeepsTheScreenOnARefusalOrNoNetwork() throws Exception {
		Fleet.logIn();
		Device_add_up add = open(Device_add_up.class, null);
		type(add, R.id.ev_vehicle_name, "Copy");
		// The IMEI that Fleet gave the first tracker, so the server refuses it.
		type(add, R.id.ev_imei, "351111000000001");
		add.findViewById(R.id.btn_add_device).performClick();
		Fleet.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("IMEI already registered", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Marks every network disconnected, so the next tap shows its toast at once without
		// waiting.
		for (NetworkInfo info : ((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		add.findViewById(R.id.btn_add_device).performClick();
		assertEquals("Internet Connection Error!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void overspeedReportListsTheFixesOverTheSpeed() throws Exception {
		Fleet.logIn();
		Overspeedrpt report = open(Overspeedrpt.class, null);
		Fleet.await(() -> Overspeedrpt.spinner2.getCount() > 0);
		assertEquals(Fleet.VEHICLES.length, Overspeedrpt.spinner2.getCount());

		report.findViewById(R.id.btn_rpt_spd).performClick();
		// With the speed field empty, the button sets an error and starts nothing.
		assertNotNull(Overspeedrpt.et_rpt_ospd.getError());
		assertNull(next(report));

		Overspeedrpt.spinner2.setSelection(0);
		// The date texts end in a space, which Grid_Ospeed trims before appending the time.
		Overspeedrpt.btnChangeDate.setText("12/14/2026 ");
		Overspeedrpt.btnChangeTime.setText("08:45");
		Overspeedrpt.btnChangeDate1.setText("12/14/2026 ");
		Overspeedrpt.btnChangeTime1.setText("10:00");
		Overspeedrpt.et_rpt_ospd.setText("60");
		report.findViewById(R.id.btn_rpt_spd).performClick();

		// Grid_Ospeed reads these static widgets while opening, so they must still hold the values
		// set above.
		Grid_Ospeed grid = open(Grid_Ospeed.class, next(report));
		TableLayout table = grid.table;
		// A header plus two fixes over 60, with speeds 78 and 64 in column 1.
		assertEquals(3, table.getChildCount());
		assertEquals("78", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
		assertEquals("64", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(1)).getText().toString());
	}

	@Test
	public void liveMapShowsTheVehiclesOfTheFilterAndOpensTheirDetails() throws Exception {
		Fleet.logIn();
		// Opening must not call the server on the UI thread; even with KEY_PKID "x" the map shows
		// all five vehicles.
		mapall_h all = Fleet.offTheUiThread(() -> open(mapall_h.class, new Intent().putExtra("KEY_PKID", "x")));
		Fleet.await(() -> !map(all).getMarkers().isEmpty());
		assertEquals(Fleet.VEHICLES.length, map(all).getMarkers().size());

		// The sts extra filters by status, and only Van Running matches "Running".
		mapall_h running = open(mapall_h.class, new Intent().putExtra("sts", "Running"));
		Fleet.await(() -> !map(running).getMarkers().isEmpty());
		assertEquals(1, map(running).getMarkers().size());
		Marker marker = map(running).getMarkers().get(0);
		assertEquals(13.12, marker.getPosition().latitude, 1e-9);
		// Running markers have a pixel of exactly rgb(0,160,60).
		assertTrue("a green marker", hasColour(marker.getIcon().bitmap, Color.rgb(0, 160, 60)));

		// Any server call made for the details must be off the UI thread; the details screen
		// starts later, so the test waits for it.
		Fleet.offTheUiThread(marker::showInfoWindow);
		Fleet.await(() -> shadowOf(running).peekNextStartedActivity() != null);
		Intent details = next(running);
		assertEquals(dash_br.class.getName(), details.getComponent().getClassName());
		String shown = ((TextView) open(dash_br.class, details).findViewById(R.id.tv_dash_details)).getText().toString();
		assertTrue(shown, shown.contains("Vehicle: Van Running") && shown.contains("Status: Running")
				&& shown.contains("Speed: 52 km/h") && shown.contains("Run Time: 01:30"));

		// Each selection of ac_n switches between the hybrid and normal map types.
		running.onOptionsItemSelected(new RoboMenuItem(R.id.ac_n));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(running).getMapType());
		running.onOptionsItemSelected(new RoboMenuItem(R.id.ac_n));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(running).getMapType());
	}

	/**
	 * Scans every pixel for an exact ARGB match, so an opaque rgb() colour matches only fully
	 * opaque pixels.
	 */
	private static boolean hasColour(Bitmap icon, int colour) {
		for (int y = 0; y < icon.getHeight(); y++) {
			for (int x = 0; x < icon.getWidth(); x++) {
				if (icon.getPixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	private static GoogleMap map(Activity a) {
		// The map of the fragment with id map_h, which both map screens use.
		return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map_h)).getMap();
	}
}
