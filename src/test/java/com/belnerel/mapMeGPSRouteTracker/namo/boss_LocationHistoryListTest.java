/*
 * Robolectric tests of the boss_LocationHistoryList screen, which reads positions written by
 * boss_LocationHistoryTest.store, looks up each one's address and lists it with its date. setUp
 * makes AsyncTask work run at once on the calling thread, so start() returns with the list filled;
 * one test swaps in a collecting executor to see the screen before the read ends. Rows open the
 * stored route, and a Clear History control deletes the store after a confirmation dialog.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerel.mapMeGPSRouteTracker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocodingServer.class)
public class boss_LocationHistoryListTest {

    @Before
    public void setUp() {
        // GeocodingServer's flags are static and outlive a test, so each test begins with finds on
        // and fails off.
        GeocodingServer.reset();
        // Runs each background task synchronously as it is submitted; tearDown restores the
        // default executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static boss_LocationHistoryList start() {
        boss_LocationHistoryList activity = Robolectric.buildActivity(boss_LocationHistoryList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(boss_LocationHistoryList activity) {
        return activity.findViewById(R.id.boss_lv_loc_history);
    }

    @Test
    public void listsStoredPositionsWithAddressAndTime() {
        boss_LocationHistoryTest.store(new double[][]{{50.1, 7.1}, {50.2, 7.2}});
        List<Runnable> reading = new ArrayList<>();
        // Tasks are queued in reading instead of run, so the loading dialog stays open and the
        // list has no adapter until the test runs the first task and idles the main looper to
        // deliver its result.
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        boss_LocationHistoryList activity = start();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(list(activity).getAdapter());

        reading.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        TextView address = row.findViewById(R.id.boss_tv_addrs);
        // Row 1 is position 50.2, 7.2: the Address heading, then the server's four lines for
        // latitude 50.2, in the font_simple typeface, with the dt_1 date.
        assertEquals("Address:\nStreet 50.2\nBonn\n53111\nGermany", address.getText().toString());
        assertEquals("fonts/font_simple.ttf", ((ShadowLegacyTypeface) shadowOf(address.getTypeface()))
                .getFontDescription().getFamilyName());
        assertEquals("2026-12-02 10:00", ((TextView) row.findViewById(R.id.boss_tv_add_dt)).getText().toString());
    }

    @Test
    public void positionWithoutAddressIsLeftOutWithItsDate() {
        // Key 0 is overwritten with text that is not a stored position, so that row is dropped;
        // the remaining row shows dt_1, so each date stays with its own position instead of
        // shifting up.
        boss_LocationHistoryTest.store(new double[][]{{50.1, 7.1}, {50.2, 7.2}}).edit().putString("0", "not a position").commit();
        ListView list = list(start());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-02 10:00", ((TextView) row.findViewById(R.id.boss_tv_add_dt)).getText().toString());
    }

    @Test
    public void rowOpensStoredRouteOnMap() {
        boss_LocationHistoryTest.store(new double[][]{{50.1, 7.1}, {50.2, 7.2}});
        boss_LocationHistoryList activity = start();
        ListView list = list(activity);
        // Clicking row 1 starts the boss_LocationHistory map screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(boss_LocationHistory.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearHistoryAsksThenDeletesOrKeeps() {
        SharedPreferences prefs = boss_LocationHistoryTest.store(new double[][]{{50.1, 7.1}});
        boss_LocationHistoryList activity = start();
        View clear = boss_GoogleNavigationTest.viewWithText(activity.getWindow().getDecorView(), "Clear History");

        clear.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and leaves the count of 1 and the row in place.
        dialog.findViewById(R.id.boss_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs.getInt("toatl_loc_history", 0));
        assertEquals(1, list(activity).getAdapter().getCount());

        clear.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.boss_btn_delete).performClick();
        assertFalse(dialog.isShowing());
        // Delete empties the whole preference file, dates included, and the list is refilled with
        // no rows.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(0, list(activity).getAdapter().getCount());

        clear.performClick();
        assertEquals("There is no History to delete!", ShadowToast.getTextOfLatestToast());
        // With nothing stored the control only toasts: the latest dialog is still the one closed
        // before, so no new dialog opened.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closesWithoutConnection() {
        // A null active network makes boss_Connectivity.isConnected false, so the screen toasts
        // and finishes instead of looking addresses up.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        boss_LocationHistoryList activity = start();
        assertEquals("Please check your Internet connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
