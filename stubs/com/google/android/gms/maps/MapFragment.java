/*
 * Stand-in for Google Maps' MapFragment (see GoogleMap): an android.app.Fragment that a layout inflates;
 * its view is an empty frame, and getMap() hands out the one GoogleMap it keeps.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Never null here; Google Maps returns null before the fragment's view is ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}
