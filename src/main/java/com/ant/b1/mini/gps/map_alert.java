/*
 * Places one marker on the map_h map at the intent's lat and lon strings, titles it with the alert
 * name in extra st, and centres the camera there at zoom 15. Both coordinates must parse as
 * doubles, or parseDouble throws and onCreate fails.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Shows where an alert was raised: a marker at lat/lon, titled with the alert's status "st". */
public class map_alert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_all_h);
		GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_h)).getMap();
		Bundle extras = getIntent().getExtras();
		LatLng position = new LatLng(Double.parseDouble(extras.getString("lat")),
				Double.parseDouble(extras.getString("lon")));
		map.addMarker(new MarkerOptions().position(position).title(extras.getString("st")));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	}
}
