package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings (no registry serves the SDK; see README): keeps the
 * map's control settings.
 */
public class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
