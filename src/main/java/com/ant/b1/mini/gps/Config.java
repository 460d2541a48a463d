/*
 * Holds shared constants: the web service base and request templates, whose {0} slot takes
 * URL-encoded JSON through MessageFormat, plus push registration values and the broadcast action
 * and extra key for displayed messages.
 */
package com.ant.b1.mini.gps;

public interface Config {
		String URLwebser = "http://203.0.113.10:7070/SS_API/";

		String Login = "Login?data={0}";

		String check_user = "check_user?data={0}";

		String check_company = "check_company?data={0}";

		String signup = "signup?data={0}";

		String YOUR_SERVER_URL = "http://203.0.113.20/gcm/register.php";
		// Google project id
		String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

		/**
		 * Tag used on log messages.
		 */
		String TAG = "GCM Android Example";

		String DISPLAY_MESSAGE_ACTION = "com.androidexample.gcm.DISPLAY_MESSAGE";

		String EXTRA_MESSAGE = "message";

		String device_ac = "device_ac?data={0}";
}
