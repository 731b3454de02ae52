/*
 * Robolectric tests of the boss_LocationAddress screen, with GeocodingServer answering every
 * Geocoder lookup. Each test starts the screen through start(), which installs the Play services
 * package first, then taps the map through tap(), which turns a fraction of the view into latitude
 * 90..-90 down and longitude -180..180 across and waits for the lookup's answer from another
 * thread. Between taps a test flips the server's finds and fails flags or drops the network; setUp
 * resets those flags and tearDown deletes the snapshot files that sharing writes.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnerel.mapMeGPSRouteTracker.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocodingServer.class)
public class boss_LocationAddressTest {

    @Before
    public void setUp() {
        GeocodingServer.reset();
    }

    @After
    public void tearDown() {
        // Deletes MyMapScreen files left in /mnt/sdcard by sharing, so one test's snapshot is not
        // seen by another.
        for (File shared : new File("/mnt/sdcard").listFiles((dir, name) -> name.startsWith("MyMapScreen"))) {
            shared.delete();
        }
    }

    /**
     * The Play services check asks the package manager for this package; without it the screen
     * shows an error dialog and closes, as closesWithoutPlayServices shows.
     */
    static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /**
     * Shared with the history test to reach the map held by the boss_map fragment.
     */
    static GoogleMap mapOf(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.boss_map)).getMap();
    }

    private static View mapView(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.boss_map).getView();
    }

    /** Taps the map's view at a fraction of its width and height, as a finger does. */
    private static void tap(Activity activity, double across, double down) {
        View map = mapView(activity);
        float x = (float) (across * map.getWidth());
        float y = (float) (down * map.getHeight());
        long now = SystemClock.uptimeMillis();
        // Down and up land on one point; the map view acts only on ACTION_UP, opening a hit
        // marker's window or passing the point to the click listener.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // waits up to two seconds for the address lookup's answer
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // The lookup runs off the main thread and posts its answer to the main looper, which
            // then stops being idle and ends the loop; each pass sleeps 10 ms. If no answer comes,
            // the loop just ends and the assertions see the old text.
            LockSupport.parkNanos(10_000_000);
        }
        // Runs the posted answer on the main thread so the address text is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boss_LocationAddress start() {
        installPlayServices();
        boss_LocationAddress activity = Robolectric.buildActivity(boss_LocationAddress.class).setup().get();
        // Runs what the screen posted to the main looper during setup before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tapShowsMarkerAndAddressOfThePointWhenConnected() {
        boss_LocationAddress activity = start();
        GoogleMap map = mapOf(activity);
        TextView address = activity.findViewById(R.id.boss_tv_show_loc);
        tap(activity, 0.5, 0.5);
        // a quarter of the way down and three quarters across: latitude 45, longitude 90
        tap(activity, 0.75, 0.25);
        // The first tap's marker is replaced, so one remains, titled latitude then longitude, and
        // the camera moves to the tapped point.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("45.0 : 90.0", marker.getTitle());
        assertEquals(45.0, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(90.0, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals("Street 45.0\nBonn\n53111\nGermany", address.getText().toString());
        // The lookup thread the server recorded is not the main thread, so the screen geocodes off
        // the UI thread.
        assertNotSame(Looper.getMainLooper().getThread(), GeocodingServer.thread);

        GeocodingServer.finds = false;
        tap(activity, 0.5, 0.5);
        // With no address found, the text keeps only the ADDRESS heading line; a failing lookup
        // shows the error message instead.
        assertTrue(address.getText().toString().startsWith("ADDRESS :\n"));

        GeocodingServer.fails = true;
        tap(activity, 0.25, 0.75);
        assertEquals("Unable to get address for this lat-long.", address.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        tap(activity, 0.75, 0.75);
        // Without a network the tap only toasts: the marker stays from the tap at (0.25, 0.75),
        // latitude 90 − 0.75·180 = −45 and longitude 0.25·360 − 180 = −90, and the address text is
        // unchanged.
        assertEquals("Please check your Internet connection!", ShadowToast.getTextOfLatestToast());
        assertEquals("-45.0 : -90.0", map.getMarkers().get(0).getTitle());
        assertEquals("Unable to get address for this lat-long.", address.getText().toString());
    }

    @Test
    public void tapOnMarkerShowsItsCoordinatesWindow() {
        boss_LocationAddress activity = start();
        tap(activity, 0.75, 0.25);
        assertEquals(null, activity.findViewById(R.id.boss_tv_info_window));
        // The first tap added a marker at 45, 90 and no window; this tap lands within the map's
        // 12-pixel marker radius, so it opens the info window instead of reaching the click
        // listener, and no second marker appears.
        tap(activity, 0.75, 0.25);
        TextView window = activity.findViewById(R.id.boss_tv_info_window);
        assertEquals("Latitude:45.0\nLongitude:90.0", window.getText().toString());
        assertEquals(1, mapOf(activity).getMarkers().size());
    }

    @Test
    public void shareSendsSnapshotWithAddress() {
        boss_LocationAddress activity = start();
        tap(activity, 0.75, 0.25);
        activity.findViewById(R.id.boss_rl_share_loccc).performClick();

        // Sharing shows a ProgressDialog and has dismissed it by the time the chooser starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("Street 45.0\nBonn\n53111\nGermany", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Street 45.0\nBonn\n53111\nGermany", send.getStringExtra("sms_body"));
        // The stream is a PNG named MyMapScreen plus digits in /mnt/sdcard; decoding it proves an
        // image was written, and both text extras carry the tapped point's address.
        File shared = new File(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath());
        assertTrue(shared.getName().matches("MyMapScreen\\d+\\.png"));
        assertEquals("/mnt/sdcard", shared.getParent());
        assertNotNull(BitmapFactory.decodeFile(shared.getPath()));
    }

    @Test
    public void failedShareClosesTheDialogAndSaysSo() {
        boss_LocationAddress activity = start();
        // With activity checking on, starting an intent no installed activity handles throws, so
        // sharing fails; the dialog is still dismissed and a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.boss_rl_share_loccc).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to share the map!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapTypeFollowsTheSettings() {
        // Without a select_map setting the map is normal; a stored 3 selects terrain, whose
        // constant is also 3. The second start builds a fresh activity that reads the new value.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapOf(start()).getMapType());
        RuntimeEnvironment.getApplication().getSharedPreferences("gps_tracker_prefs", 0).edit()
                .putInt("select_map", 3).commit();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, mapOf(start()).getMapType());
    }

    @Test
    public void closesWithoutPlayServices() {
        // installPlayServices is not called, so the availability check fails: the error dialog
        // shows, a toast explains and the activity finishes.
        boss_LocationAddress activity = Robolectric.buildActivity(boss_LocationAddress.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("GooglePlay Services is not Available on this device!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
