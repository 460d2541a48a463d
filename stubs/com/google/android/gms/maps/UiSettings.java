/* Stand-in for Google Maps' UiSettings (see GoogleMap): keeps what it is told. */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
