/* Stand-in for Google Maps' CameraUpdate (see GoogleMap): where the camera is asked to go. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike Google Maps' CameraUpdate, which exposes nothing, these fields can be read.
 */
public final class CameraUpdate {
    public final LatLng target;
    public final LatLngBounds bounds;
    public final float zoom;
    public final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.padding = padding;
    }
}
