package com.belnerel.mapMeGPSRouteTracker.namo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.belnerel.mapMeGPSRouteTracker.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Draws the stored tracked positions as a red line with markers, then moves the camera to the last
 * one.
 */
public class boss_LocationHistory extends Activity {
    GoogleMap googleMap;
    ArrayList<LatLng> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_activity_location_history);
        SharedPreferences locPrefs = getApplicationContext().
                getSharedPreferences("user_location_tracker_prefs", Context.MODE_PRIVATE);
        points = new ArrayList<LatLng>();

        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.boss_map)).getMap();
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        Gson gson = new Gson();

        // Positions are stored under the keys "0" to k, inclusive, so k + 1 keys are read.
        int k = locPrefs.getInt("toatl_loc_history", 0);
        MarkerOptions mkOpts = new MarkerOptions();
        PolylineOptions polyLineOpt = new PolylineOptions();
        polyLineOpt.color(Color.RED);
        polyLineOpt.width(3);
        LatLng lastPosition = null;
        for (int i = 0; i <= k; i++) {
            LatLng latLng = null;
            try {
                // A missing key gives "", which Gson parses to null. getLatitude then throws, and
                // the index is skipped.
                String locValue = locPrefs.getString("" + i, "");
                Location loc = gson.fromJson(locValue, Location.class);
                latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            } catch (Exception e) {
                //no stored value for this index, skip it
                continue;
            }
            try {
                mkOpts.position(latLng);
                mkOpts.title("Position");
                mkOpts.snippet("Latitude:" + latLng.latitude + "," + "Longitude:" + latLng.longitude);
                points.add(latLng);
                //update the polyline with the new Latlng list
                polyLineOpt.addAll(points);
                googleMap.addPolyline(polyLineOpt);
                googleMap.addMarker(mkOpts);
                lastPosition = latLng;
            } catch (Exception e) {
                //the camera still moves to this point
                lastPosition = latLng;
            }
        }
        //to animate camera till the last position so that we can see the line what we have traced

        try {
            // lastPosition holds the last point that parsed. Zoom 20 is street level, and the 15°
            // bearing turns the view slightly.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(lastPosition)      // Sets the center of the map to last point
                    .zoom(20)                   // Sets the zoom
                    .bearing(15)                // Sets the orientation of the camera
                    .tilt(20)                   // Sets the tilt of the camera to 20 degrees
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            //nothing to do got exception due to lastPosition came null and camera can't be animated
        }

    }
}
