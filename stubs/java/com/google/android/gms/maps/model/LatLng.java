// Stands in for the Google Play services maps library (com.google.android.gms.maps.model.LatLng).
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude pair in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; the library clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
