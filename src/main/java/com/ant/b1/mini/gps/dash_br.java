/*
 * Shows one vehicle's details, taken from the intent's string extras, as labelled lines in
 * tv_dash_details, and also uses the vehicle name as the title. Each value is printed as given,
 * with only a unit appended; a missing extra is printed as "null" by string concatenation.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The details of the vehicle whose marker was tapped on the map. */
public class dash_br extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cus_dash);
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("v_name"));
		TextView details = findViewById(R.id.tv_dash_details);
		details.setText("Vehicle: " + extras.getString("v_name")
				+ "\nDate & Time: " + extras.getString("dt")
				+ "\nOdometer: " + extras.getString("odo") + " km"
				+ "\nBattery: " + extras.getString("bvol") + " V"
				+ "\nStatus: " + extras.getString("vstat")
				+ "\nRun Time: " + extras.getString("rt")
				+ "\nIdle Time: " + extras.getString("it")
				+ "\nSpeed: " + extras.getString("speed") + " km/h");
	}
}
