package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker (no registry serves the SDK; see README): a marker on the
 * map, made by GoogleMap.addMarker. Its info window is drawn just above its point, whatever the
 * anchor.
 */
public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {
    }
}
