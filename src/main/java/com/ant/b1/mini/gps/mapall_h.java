/*
 * Shows the logged-in user's vehicles as labelled, status-coloured pins on a Google map, and opens
 * a detail screen when a pin is tapped. onCreate reads the user id from the session and the status
 * filter from the intent, then asks webs for the summary list. It passes each row to plot_map,
 * which keeps only rows that match the filter, draws a pin bitmap through createVehicleMarker and
 * records the marker. After all rows are plotted, the collected markers set the camera bounds.
 * Tapping a pin runs CustomInfoWindowAdapter, which fetches that vehicle's details and starts
 * dash_br with them, and menu items switch the map type.
 */
package com.ant.b1.mini.gps;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class mapall_h extends Activity implements ActionBar.OnNavigationListener, GoogleMap.OnMarkerClickListener {
    private GoogleMap map;
    private ActionBar actionBar;
    /**
     * Holds every marker that plot_map adds. onCreate later folds their positions into one bounds
     * box, so rows removed by the filter never affect the framing.
     */
    List<Marker> markers = new ArrayList<>();
    String pathl = "";
    /**
     * User id read from the session under key "0". It must parse as an int, or the summary request
     * is never sent.
     */
    String pkid = "0";
    /**
     * Status filter from the intent. It is either "All" or one of the five status strings that
     * plot_map compares against, ignoring case.
     */
    String sts="";
    String lat1="",lon1="";
    int i = 0;
    /**
     * 0 means the normal map is shown and 1 means hybrid. onOptionsItemSelected flips it on each
     * press.
     */
    int mapt=0;

    UserSessionManager session;

    Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_all_h);
        session = new UserSessionManager(getApplicationContext());
        setTitle("Track");
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_h)).getMap();//to get map id
        // Rotation gestures are off, so the map keeps its orientation while the user pans and
        // zooms.
        map.getUiSettings().setRotateGesturesEnabled(false);

        HashMap<String, String> user = session.getUserDetails();// users details to main login
        pkid = user.get("0");
        // sts becomes "All" only when extras exist without the key. With no extras, or when the
        // activity is recreated with saved state, sts stays empty, no branch in plot_map matches,
        // and no pins appear.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                sts = extras.getString("sts", "All");
            }
        }
        // Lifts the StrictMode thread checks for this thread, so blocking network or disk work
        // here is not flagged or stopped.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {//to establish connection over internet
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
				/*pkid : pkid of the login user*/
            String pathl="http://t.tracking-host.example:8080/restapi/summary_a.action?id="+Integer.parseInt(pkid);
            Log.v("Main", "path for spinner2"+pathl);
            // All plotting happens in this callback. Every row is plotted first, and only then are
            // the bounds built from the markers that were kept.
            webs.requestWebService(this, pathl, new webs.Answer() {
                @Override
                public void onAnswer(JSONObject jsonobject) {
                    try {
                        JSONArray jarray = jsonobject.getJSONArray("sumr");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jb = (JSONObject) jarray.get(i);
                            String status=jb.getString("v_stu");//status
                            String lat=jb.getString("lat");//lat
                            String lon=jb.getString("lon");//lon
                            String cog="";
                            String user_fk=jb.getString("user_fk");//user fk id
                            String v_name = jb.getString("v_name");//vehicle name
                            plot_map(status, lat, lon, cog, user_fk,sts, v_name);//plotting a pin on googlemaps based on the below parameter
                        }


                        // LatLngBounds.Builder.build throws IllegalStateException when no point
                        // was included. So an empty "sumr" array, or a filter that matches no row,
                        // lands in the catch and shows the toast. Example: sts "Offline" with
                        // three rows all "Running" leaves markers empty, so the toast appears.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Marker marker : markers) {
                            builder.include(marker.getPosition());
                        }
                        final LatLngBounds bounds = builder.build();
                        // 140 px of padding keeps the pins at the edges, with their labels, inside
                        // the visible map.
                        final int padding = 140;
                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        // newLatLngBounds needs the map to know its size, so the animation waits
                        // for the load callback. It replaces the zoom-11 move that plot_map made
                        // for the last kept pin.
                        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                map.animateCamera(cu);
                            }
                        });
                    }
                    catch (Exception ex)
                    {
                        Log.v("Main", "Exception in spinner-" + ex);
                        Toast.makeText(getApplicationContext(), "No vehicles to show", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Log.v("Main", "Exception in spinner-" + ex);
            Toast.makeText(getApplicationContext(), "No vehicles to show", Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Builds the pin image off-screen. It inflates store_marker_layout, picks a coloured icon by
     * status and sets the vehicle name. It then measures the layout, lays it out at its natural
     * size and draws it into a bitmap for BitmapDescriptorFactory.
     */
    private Bitmap createVehicleMarker(String v_name,String st) {
        View markerLayout = getLayoutInflater().inflate(R.layout.store_marker_layout, null);//generating a pin contaning text from above

        ImageView markerImage = markerLayout.findViewById(R.id.marker_image);
        TextView markerText = markerLayout.findViewById(R.id.marker_text);

        // Status is compared ignoring case. A status that matches none of the five strings keeps
        // the layout's default image.
        if(st.equalsIgnoreCase("Running")){markerImage.setImageResource(R.drawable.ic_marker_green_32);}//setting image based on status
        if(st.equalsIgnoreCase("idle")){markerImage.setImageResource(R.drawable.ic_marker_yellow_32);//setting image based on status
        }
        if(st.equalsIgnoreCase("idle - ign")){markerImage.setImageResource(R.drawable.ic_marker_blue_32);//setting image based on status
        }
        if(st.equalsIgnoreCase("Offline")){markerImage.setImageResource(R.drawable.ic_marker_red_32);//setting image based on status
        }
        if(st.equalsIgnoreCase("no gps")){markerImage.setImageResource(R.drawable.ic_marker_pink_32);//setting image based on status
        }
        markerText.setText(v_name);//setting text in pin

        // UNSPECIFIED specs let the layout take its wrap-content size. Without the measure and
        // layout steps, width and height would be 0 and createBitmap would throw.
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());

        final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);//forming a pin
        final Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        return bitmap;
    }
    /**
     * Adds one pin when the row status st is one of five known values and the filter sts equals
     * that value or "All". Example: st "idle" with sts "All" adds a yellow pin, while st "idle"
     * with sts "Running" adds nothing. lat and lon must parse as doubles; otherwise
     * NumberFormatException reaches the caller's catch.
     */
    public void plot_map( String st,String lat, String lon, String dat,String user_fk,String sts,String v_name) {


        Log.v("Main","pp"+sts+st);

        // The snippet carries user_fk, so CustomInfoWindowAdapter can read it back from the tapped
        // marker and request that vehicle's details.
        MarkerOptions marker = new MarkerOptions()//giving the pin selected position from above to map
                .position(new LatLng(Double.valueOf(lat),Double.valueOf(lon)))// pointing pin to selected position from above
                .title("Hello Maps").snippet(user_fk);//appending text to map display

        if (st.equalsIgnoreCase("Running")&&(sts.equalsIgnoreCase("Running")||sts.equalsIgnoreCase("All")))
        {
            // Changing marker icon
            marker.icon(BitmapDescriptorFactory.fromBitmap(createVehicleMarker(v_name, st)));//changing pin color
            // Each kept pin also moves the camera to itself at zoom 11 and installs a fresh info
            // window adapter. The last kept row decides the view until the bounds animation runs.
            Marker mark=map.addMarker(marker);//giving position of pin and name from step 1 above
            markers.add(mark);
            map.setInfoWindowAdapter(new CustomInfoWindowAdapter());//pointing on pin to get another dialog.. onclicking on pin this dialog is changing
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat),Double.parseDouble(lon))
                    , 11));
        }else if (st.equalsIgnoreCase("idle")&&(sts.equalsIgnoreCase("idle")||sts.equalsIgnoreCase("All")))
        {
            // Changing marker icon
            marker.icon(BitmapDescriptorFactory.fromBitmap(createVehicleMarker(v_name, st)));//changing pin color
            Marker mark=map.addMarker(marker);//giving position of pin and name from step 1 above
            markers.add(mark);
            map.setInfoWindowAdapter(new CustomInfoWindowAdapter());//pointing on pin to get another dialog.. onclicking on pin this dialog is changing
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat),Double.parseDouble(lon))
                    , 11));
        }else if (st.equalsIgnoreCase("idle - ign")&&(sts.equalsIgnoreCase("idle - ign")||sts.equalsIgnoreCase("All")))
        {
            marker.icon(BitmapDescriptorFactory.fromBitmap(createVehicleMarker(v_name, st)));//changing pin color
            Marker mark=map.addMarker(marker);//giving position of pin and name from step 1 above
            markers.add(mark);
            map.setInfoWindowAdapter(new CustomInfoWindowAdapter());//pointing on pin to get another dialog.. onclicking on pin this dialog is changing
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat),Double.parseDouble(lon))
                    , 11));
        }else if (st.equalsIgnoreCase("Offline")&&(sts.equalsIgnoreCase("Offline")||sts.equalsIgnoreCase("All")))
        {
            // Changing marker icon
            marker.icon(BitmapDescriptorFactory.fromBitmap(createVehicleMarker(v_name, st)));//changing pin color
            Marker mark=map.addMarker(marker);//giving position of pin and name from step 1 above
            markers.add(mark);
            map.setInfoWindowAdapter(new CustomInfoWindowAdapter());//pointing on pin to get another dialog.. onclicking on pin this dialog is changing
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))
                    , 11));
}else if (st.equalsIgnoreCase("no gps")&&(sts.equalsIgnoreCase("no gps")||sts.equalsIgnoreCase("All")))
{
    // Changing marker icon
    marker.icon(BitmapDescriptorFactory.fromBitmap(createVehicleMarker(v_name, st)));//changing pin color
    Marker mark = map.addMarker(marker);//giving position of pin and name from step 1 above
    markers.add(mark);
    map.setInfoWindowAdapter(new CustomInfoWindowAdapter());//pointing on pin to get another dialog.. onclicking on pin this dialog is changing
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))
            , 11));
   }
        System.err.println("++++++++++"+lon+"++++++++++++"+lat);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//menu selection for map type in actionbar
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;

    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout menu item's title shows the user's name, cut before the first "#" when one is
        // present. Example: "abc#12" becomes "abc".
        HashMap<String, String> user = session.getUserDetails();// users details to main login
        MenuItem myItem = menu.findItem(R.id.show_menu_log);
        if(user.get("name").contains("#")){
            myItem.setTitle(user.get("name").split("#")[0]);
        }else {
            myItem.setTitle(user.get("name"));
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

// get selected items
        boolean returnVal = true;
        switch (item.getItemId())
        {
            // Toggles between hybrid and normal map types and records the choice in mapt.
            case R.id.ac_n://type of map display
                 if(mapt==0){
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    mapt=1;
                }else{
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mapt=0;
                }
                break;

            // Items not handled above fall through to Activity's default handling, and its result
            // is returned.
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;

    }
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if(itemPosition==0){//type of map display
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }else if(itemPosition==1){
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }else if(itemPosition==2){
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }else if(itemPosition==3){
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        return false;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        System.err.println("aaaaaaaaaaa123123aaaaaaaaaaaonMarkerClick");
        return false;
    }

    /**
     * Instead of showing text, this adapter sends a details request for the tapped vehicle and
     * opens dash_br with the answer.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View view;
        public CustomInfoWindowAdapter() {//location info center page
            // cus_dash is inflated once per adapter, and plot_map creates a new adapter for every
            // kept pin.
            view = getLayoutInflater().inflate(R.layout.cus_dash, null);
        }
        @Override
        public View getInfoContents(Marker marker) {
            System.err.println("sdfsdfsdf43534666666666666");
            return null;//location info center page
        }

        @Override
        public View getInfoWindow(Marker marker) {//location info center page
            // The snippet holds the user_fk set in plot_map and serves as the id for the details
            // request.
            String s=marker.getSnippet();

            Log.v("Main", "snippet value s: "+s + "http://t.tracking-host.example:8080/restapi/" + "mob_dash_show.action?id=" + s);
            // The answer comes after getInfoWindow has already returned the view. The view is
            // shown first and then hidden once data arrives.
            webs.requestWebService(mapall_h.this, "http://t.tracking-host.example:8080/restapi/mob_dash_show.action?id=" + s, new webs.Answer() {//starting webservice url with host address
                @Override
                public void onAnswer(JSONObject jsonobject) {
                    try{
                        JSONArray jarray = jsonobject.getJSONArray("sumr1");
                        // Starts one dash_br screen per row of "sumr1", so several rows open
                        // several screens in turn. A missing key throws JSONException, which skips
                        // that row and all later rows and is printed by the catch.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jb = (JSONObject) jarray.get(i);
                            view.setVisibility(View.GONE);
                            // Each extra below is passed as a string exactly as the server sent
                            // it. dash_br reads the fields under these same key names.
                            Intent in = new Intent(mapall_h.this, dash_br.class);//after clicking on pin, info window will display v_name,dt,odo.... etc based on status index
                            //initialising each element from webservice response below
                            String v_name = jb.getString("v_name");//vname
                            String dt = jb.getString("dt");//date and time
                            String odo = jb.getString("odo");//total distance
                            String bvol = jb.getString("bvol");//battery voltage
                            String vstat = jb.getString("vstat");//vehicle status
                            String rt = jb.getString("rt");//run time
                            String it = jb.getString("it");//idle time
                            String speed = jb.getString("speed");//speed
                            String spliter2_pk_id = jb.getString("spliter2_pk_id");//spitter pk id
                            //putting each element in to below variables
                            in.putExtra("v_name", v_name);
                            in.putExtra("dt", dt);
                            in.putExtra("odo", odo);
                            in.putExtra("bvol", bvol);
                            in.putExtra("vstat", vstat);
                            in.putExtra("rt", rt);
                            in.putExtra("it", it);
                            in.putExtra("speed", speed);
                            in.putExtra("spliter2_pk_id", spliter2_pk_id);
                            startActivity(in);//displaying back to user
                        }
                    }catch(Exception e){
                        System.err.println(e.toString());
                    }
                }
            });
            // Returned at once, before the request finishes, so the map shows cus_dash as the
            // window until the answer hides it.
            return view;//displaying back to user
        }
    }
}
