package com.ant.b1.mini.gps;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The owner of the feed's five trackers on the tracking-server stand-in, logged in as the login page does it. */
final class Fleet {

	static final String[] VEHICLES = {"Van Running", "Van Idle", "Van Parked", "Van Offline", "Van NoGps"};

	/** Logs the owner in (signing up and adding the trackers the first time) and keeps the session. */
	static JSONObject logIn() throws Exception {
		JSONObject login = new JSONObject().put("action", "Login").put("uname", "fleet").put("pwd", "fleet-pw");
		JSONObject answer = ssApi(Config.Login, login);
		if (answer.getInt("rval") == 0) {
			int id = ssApi(Config.signup, new JSONObject(login.toString()).put("action", "signup")
					.put("cname", "Fleet Co").put("fname", "Fleet Owner").put("mobile", "9876543210")).getInt("rval");
			for (int i = 0; i < VEHICLES.length; i++) {
				ssApi(Config.device_ac, new JSONObject().put("action", "device_ac").put("imei", "35111100000000" + (i + 1))
						.put("mobile", "9000000000").put("vname", VEHICLES[i]).put("admin_fk", id).put("act", "insert"));
			}
			answer = ssApi(Config.Login, login);
		}
		new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession(answer.getString("un"),
				answer.getString("th"), answer.getInt("rval"), answer.getInt("comid"), true);
		return answer;
	}

	static JSONObject ssApi(String service, JSONObject data) throws Exception {
		return webs.requestWebService(Config.URLwebser
				+ MessageFormat.format(service, URLEncoder.encode(data.toString(), "UTF-8")));
	}
}
