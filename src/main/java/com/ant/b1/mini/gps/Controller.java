/*
 * Takes a partial wake lock, which keeps the CPU running while the screen may turn off, and later
 * gives it back; acquireWakeLock must run before releaseWakeLock.
 */
package com.ant.b1.mini.gps;

import android.content.Context;
import android.os.PowerManager;

/** Holds the device awake while a push message is shown. */
public class Controller {

	private PowerManager.WakeLock wakeLock;

	public void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "minigps:push");
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
