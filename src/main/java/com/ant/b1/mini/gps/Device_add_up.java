/*
 * Form screen that registers a device. The button collects the vehicle name, the device mobile
 * number and the IMEI, builds a JSON request with the session's id and sends it to the device_ac
 * web service through webs.requestWebService. A positive rval in the reply closes the screen, and
 * the reply's msg is shown as a toast either way. Network availability is checked before each
 * request.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Device_add_up extends Activity {

	View rootView;

	public static final String TAG = "Fragment_v_sum";
	EditText searchstring;
	ImageButton refresh_button;
	int pastVisiblesItems, visibleItemCount, totalItemCount;

	private boolean loading = true;

	// Session Manager Class
	UserSessionManager session;

	ImageView image;

	EditText ev_vehicle_name, ev_device_mobile_no, ev_imei;

	Button btn_add_device;

	EditText tv_dr_name, tv_dr_phone1, tv_dr_phone2, tv_dr_phone3, tv_dr_dl_no,
			tv_dr_dl_exp, tv_dr_address;

	int t = 0;
	int size = 5, csize = 10, limit = 0;

	ProgressDialog mProgressDialog;
	String search_str = "";

	Context context;

	TextView tv_driver_save;
	ImageView id_driv_save, imv_back;
	int viewstatus = 1, onc = 0;
	Spinner spin_drv_veh;
	LinearLayout ll_driver;
	String so = "";
	Handler timerHandler;
	int clearstatus;

	private LinearLayout emptyView;

	Locale myLocale;

	int pk = 0, vfk = 0;
	String act = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// act is set to insert here, no shown code changes it, and it is sent as the request's act
		// field.
		act = "insert";
		setContentView(R.layout.add_new_device);

		session = new UserSessionManager(getApplicationContext());

		ev_vehicle_name = findViewById(R.id.ev_vehicle_name);

		ev_device_mobile_no = findViewById(R.id.ev_device_mobile_no);

		ev_imei = findViewById(R.id.ev_imei);

		btn_add_device = findViewById(R.id.btn_add_device);
		// The shared listener dispatches on the view id; only btn_add_device is handled.
		btn_add_device.setOnClickListener(clickLis);

		// Allows the web service call on the main thread
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}

	}

	View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.err.println("aaaa" + v.getId());
			switch (v.getId()) {

			case R.id.btn_add_device:// Device

				Device_a_u();

				break;

			default:
				break;

			}

		}
	};

	public void Device_a_u() {

		try {

			HashMap<String, String> user = session.getUserDetails();

			// The value under key "0" of the session map goes out as admin_fk.
			String pkid = user.get("0");

			JSONObject jo = new JSONObject();
			jo.put("action", "device_ac");

			// Fields are trimmed but not checked, so empty input is sent as empty strings.
			jo.put("imei", ev_imei.getText().toString().trim());

			jo.put("mobile", ev_device_mobile_no.getText().toString().trim());

			jo.put("vname", ev_vehicle_name.getText().toString().trim());

			jo.put("admin_fk", pkid);
			// planfk is the same fixed value in every request.
			jo.put("planfk", 268);
			jo.put("act", act);

			// The JSON text is URL-encoded as UTF-8 and placed in the {0} slot of the device_ac
			// template, giving base + device_ac?data=<encoded>. For example, {"act":"insert"}
			// becomes %7B%22act%22%3A%22insert%22%7D.
			String path = Config.URLwebser
					+ MessageFormat.format(Config.device_ac, URLEncoder.encode(
							jo.toString(), "UTF-8"));
			System.out.println("dummy" + path);
			boolean t = isConnectingToInternet();
			System.out.println("dummy" + t);
			if (t) {
				webs.requestWebService(this, path, new webs.Answer() {
					@Override
					public void onAnswer(JSONObject json) {
						try {
							String errmsg = json.getString("msg");
							// rval arrives as a string and is parsed. A missing msg or rval, or an
							// rval that is not a number, falls into the catch and shows Server
							// Error!.
							int rval = Integer.parseInt(json.getString("rval"));
							// Any rval above zero finishes the activity. The toast after finish()
							// still shows because it uses the application context.
							if (rval > 0) {
								finish();
							}
							Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_LONG)
									.show();
						} catch (Exception e) {
							System.err.println("err+driver" + e.toString());
							Toast.makeText(getApplicationContext(), "Server Error!", Toast.LENGTH_LONG).show();
						}
					}
				});
			} else {
				Toast.makeText(getApplicationContext(),
						"Internet Connection Error!", 8)
						.show();
			}
		} catch (Exception e) {
			// Failures while building the request, such as an encoding error, are only logged, and
			// no toast appears.
			System.err.println("err+driver" + e.toString());
		}

	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the
	 * connectivity service or the network list is null, or when no network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

}
