/*
 * Stand-in for Google Maps' Marker (see GoogleMap). showInfoWindow() plays a tap: it asks the map's
 * InfoWindowAdapter for the window, as the map does, and hands back the view it got.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    /**
     * Google Maps' showInfoWindow returns nothing and draws the window itself; here the view is
     * returned undrawn.
     */
    public View showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter == null) {
            return null;
        }
        View window = adapter.getInfoWindow(this);
        return window != null ? window : adapter.getInfoContents(this);
    }
}
