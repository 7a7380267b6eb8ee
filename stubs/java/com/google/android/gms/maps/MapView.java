// Stands in for the Google Play services maps library: a plain view in place of the map renderer.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the marker as text: its title and "lat, lng".
 */
public class MapView extends TextView {
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMarker(String title, LatLng position) {
        setText(title + "\n" + position.latitude + ", " + position.longitude);
    }
}
