package com.ant.b1.mini.gps;

import android.app.Activity;

/**
 * An empty Activity; the home page's ShowRoute_play opens it.
 */
public class Summaryrpt_roueplay extends Activity {
}
