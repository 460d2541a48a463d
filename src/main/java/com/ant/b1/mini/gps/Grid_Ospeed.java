/*
 * Builds the overspeed table: a header row, then one row for each fix the server returns for the
 * vehicle, time window and speed limit held in Overspeedrpt's static widgets. onCreate reads those
 * widgets, so Overspeedrpt must have been created and filled before this screen opens. The server
 * is called through webs' synchronous method from inside onCreate. Any failure, from a non-numeric
 * user id to a missing JSON key, is only logged and leaves whatever rows were already added.
 */
package com.ant.b1.mini.gps;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/** The overspeed report: the fixes over the speed that Overspeedrpt was given, in a table. */
public class Grid_Ospeed extends Activity {

	/**
	 * addRow fills this table; the tests read its children, and child 0 is always the header row.
	 */
	TableLayout table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		table = new TableLayout(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(table);
		setContentView(scroll);
		addRow("Date & Time", "Speed", "Latitude", "Longitude");
		try {
			// Without a stored session the id reads as "0", so ufk=0 is sent; a non-numeric id
			// makes parseInt throw into the catch.
			String pkid = new UserSessionManager(getApplicationContext()).getUserDetails().get("0");
			// Each date and time is joined by a space and then URL-encoded; for example
			// "12/14/2026 " trimmed plus "08:45" is sent as fdt=12%2F14%2F2026+08%3A45.
			String path = "http://tracking.example:8080/restapi/ospd_rpt.action?ufk=" + Integer.parseInt(pkid)
					+ "&vname=" + URLEncoder.encode(Overspeedrpt.spinner2.getSelectedItem().toString(), "UTF-8")
					+ "&fdt=" + URLEncoder.encode(Overspeedrpt.btnChangeDate.getText().toString().trim() + " "
							+ Overspeedrpt.btnChangeTime.getText(), "UTF-8")
					+ "&tdt=" + URLEncoder.encode(Overspeedrpt.btnChangeDate1.getText().toString().trim() + " "
							+ Overspeedrpt.btnChangeTime1.getText(), "UTF-8")
					+ "&spd=" + URLEncoder.encode(Overspeedrpt.et_rpt_ospd.getText().toString().trim(), "UTF-8");
			JSONObject json = webs.requestWebService(path);
			JSONArray rows = json.getJSONArray("ospd");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject jb = rows.getJSONObject(i);
				addRow(jb.getString("dt"), jb.getString("speed"), jb.getString("lat"), jb.getString("lon"));
			}
			// The server's msg is shown even when the list is empty.
			Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.v("Main", "Exception in overspeed grid-" + e);
		}
	}

	private void addRow(String... cells) {
		TableRow row = new TableRow(this);
		for (String cell : cells) {
			TextView tv = new TextView(this);
			tv.setText(cell);
			tv.setPadding(8, 8, 8, 8);
			row.addView(tv);
		}
		table.addView(row);
	}
}
