package com.ant.b1.mini.gps;

import android.app.Activity;

/**
 * An empty Activity; the report page's ign button opens it.
 */
public class ign_rpt extends Activity {
}
