/*
 * Robolectric test of the boss_LocationHistory map, plus store(), which the list tests also use to
 * write tracked positions into user_location_tracker_prefs. The test builds the screen once with
 * nothing stored and once with four entries, one unreadable, then checks the markers, the red
 * route line and the final camera.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class boss_LocationHistoryTest {

    /** Stores the positions as the tracker does: "0" … "N-1" and the count N, dated "dt_i". */
    static SharedPreferences store(double[][] positions) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_location_tracker_prefs", Context.MODE_PRIVATE);
        // The count key is spelled toatl_loc_history, as the screens read it; each position is
        // Gson JSON of a Location under its index, and its date under dt_ plus the index, built
        // from i + 1.
        SharedPreferences.Editor editor = prefs.edit().putInt("toatl_loc_history", positions.length);
        for (int i = 0; i < positions.length; i++) {
            Location location = new Location("gps");
            location.setLatitude(positions[i][0]);
            location.setLongitude(positions[i][1]);
            editor.putString("" + i, new Gson().toJson(location)).putString("dt_" + i, "2026-12-0" + (i + 1) + " 10:00");
        }
        editor.commit();
        // Returned so a test can overwrite an entry, as the unreadable-position cases do.
        return prefs;
    }

    private static void assertPoint(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    @Test
    public void drawsStoredRouteAndSkipsWhatDoesNotParse() {
        GoogleMap empty = boss_LocationAddressTest.mapOf(Robolectric.buildActivity(boss_LocationHistory.class).setup().get());
        assertTrue(empty.getMarkers().isEmpty());

        // Entry 1 is overwritten, so its 0, 0 never counts; markers i = 0..2 then match stored 0,
        // 2 and 3, at 50.1 + i/10 and 7.1 + i/10.
        store(new double[][]{{50.1, 7.1}, {0, 0}, {50.2, 7.2}, {50.3, 7.3}}).edit().putString("1", "not a position").commit();
        GoogleMap map = boss_LocationAddressTest.mapOf(Robolectric.buildActivity(boss_LocationHistory.class).setup().get());

        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("Position", markers.get(i).getTitle());
            assertPoint(50.1 + i / 10.0, 7.1 + i / 10.0, markers.get(i).getPosition());
        }
        assertEquals("Latitude:50.3,Longitude:7.3", markers.get(2).getSnippet());

        // Only the last line and its last three points are checked, so the test holds whatever
        // lines or points come before them.
        Polyline line = map.getPolylines().get(map.getPolylines().size() - 1);
        assertEquals(Color.RED, line.getColor());
        assertEquals(3, line.getWidth(), 0);
        List<LatLng> points = line.getPoints();
        for (int i = 0; i < 3; i++) {
            assertPoint(50.1 + i / 10.0, 7.1 + i / 10.0, points.get(points.size() - 3 + i));
        }

        CameraPosition camera = map.getCameraPosition();
        // The camera ends on the last position, 50.3, 7.3, at zoom 20, bearing 15 and tilt 20.
        assertPoint(50.3, 7.3, camera.target);
        assertEquals(20, camera.zoom, 0);
        assertEquals(15, camera.bearing, 0);
        assertEquals(20, camera.tilt, 0);
    }
}
