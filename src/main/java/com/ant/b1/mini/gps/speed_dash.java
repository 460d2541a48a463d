package com.ant.b1.mini.gps;

import android.app.Activity;

/**
 * An empty Activity; the dashboard's gettop opens it with chtype "speed".
 */
public class speed_dash extends Activity {
}
