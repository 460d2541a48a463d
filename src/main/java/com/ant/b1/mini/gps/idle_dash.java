package com.ant.b1.mini.gps;

import android.app.Activity;

/**
 * An empty Activity; the dashboard's getidle opens it with chtype "idle".
 */
public class idle_dash extends Activity {
}
