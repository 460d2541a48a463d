/*
 * Keeps the login state in a private SharedPreferences file: createUserLoginSession writes the
 * flag, the name and the numeric id; getUserDetails and checkLogin read them back; logoutUser
 * wipes the file and returns to AndroidJSWebView. Of the login arguments, only un, logi and login
 * are stored.
 */
package com.ant.b1.mini.gps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/** The login session, kept in SharedPreferences. */
public class UserSessionManager {

	private static final String PREF_NAME = "MiniGpsSession";
	private static final String IS_LOGIN = "IsUserLoggedIn";
	private static final String KEY_NAME = "name";
	/**
	 * The id is stored under the string "0", so callers read it with get("0").
	 */
	private static final String KEY_ID = "0";

	Context _context;
	SharedPreferences pref;

	public UserSessionManager(Context context) {
		_context = context;
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** Saves the logged-in user's name and id. */
	public void createUserLoginSession(String un, String th, int logi, int comid, boolean login) {
		pref.edit().putBoolean(IS_LOGIN, login).putString(KEY_NAME, un)
				.putString(KEY_ID, String.valueOf(logi)).apply();
	}

	/** The user's name under "name" and id under "0". */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
		// When no id is stored, the id reads as "0".
		user.put(KEY_ID, pref.getString(KEY_ID, "0"));
		return user;
	}

	/** True when a user is logged in. */
	public boolean checkLogin() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	/** Clears the session and opens the start screen as a new task. */
	public void logoutUser() {
		pref.edit().clear().apply();
		Intent i = new Intent(_context, AndroidJSWebView.class);
		// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the old back
		// stack, so Back cannot return to logged-in screens.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		_context.startActivity(i);
	}
}
