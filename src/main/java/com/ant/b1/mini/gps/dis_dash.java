package com.ant.b1.mini.gps;

import android.app.Activity;

/**
 * An empty Activity; the dashboard's getdis opens it with chtype "dis".
 */
public class dis_dash extends Activity {
}
