/*
 * Robolectric tests of the boss_GoogleNavigation screen: each builds the activity, fills its two
 * suggestion fields or presses a control, then checks the toast or the map intent it starts.
 * Suggestions come from a string set in gps_tracker_prefs, which must be written before the
 * activity is built. The skip test moves the paused main looper's clock to time a delayed action.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.belnerel.mapMeGPSRouteTracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class boss_GoogleNavigationTest {

    /**
     * Collects views under root whose text contains the string and returns the first; it throws
     * IndexOutOfBoundsException when none matches. The history list tests reuse it.
     */
    static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void goRoutesBetweenTwoPlacesOnlyWhenBothFieldsAreFilled() {
        // Written before buildActivity so the screen finds both places when it fills the fields'
        // adapters; commit finishes the write first.
        RuntimeEnvironment.getApplication().getSharedPreferences("gps_tracker_prefs", 0).edit()
                .putStringSet("set", new HashSet<>(Arrays.asList("Bonn Hbf", "Köln Dom"))).commit();
        boss_GoogleNavigation activity = Robolectric.buildActivity(boss_GoogleNavigation.class).setup().get();
        AutoCompleteTextView start = activity.findViewById(R.id.boss_et_srcc);
        AutoCompleteTextView destination = activity.findViewById(R.id.boss_autoComplete);
        for (AutoCompleteTextView field : Arrays.asList(start, destination)) {
            // Each field offers both stored places and starts suggesting after one typed
            // character.
            assertEquals(2, field.getAdapter().getCount());
            assertEquals(1, field.getThreshold());
        }

        start.setText("Bonn Hbf");
        // A spaced single letter still counts as unfilled: the warning toast comes and nothing
        // starts.
        destination.setText(" K ");
        activity.findViewById(R.id.boss_btn).performClick();
        assertEquals("First check your both fields!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        destination.setText("Köln Dom");
        activity.findViewById(R.id.boss_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Spaces become %20 and ö its UTF-8 bytes %C3%B6 inside the saddr and daddr values.
        assertEquals("http://maps.google.com/maps?saddr=Bonn%20Hbf&daddr=K%C3%B6ln%20Dom", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    @Test
    public void currentLocationNavigatesFromThePhone() {
        boss_GoogleNavigation activity = Robolectric.buildActivity(boss_GoogleNavigation.class).setup().get();
        // The control writes its label into the start field; with that start the intent uses the
        // navigation scheme with only the destination.
        viewWithText(activity.getWindow().getDecorView(), "Current Location").performClick();
        AutoCompleteTextView start = activity.findViewById(R.id.boss_et_srcc);
        assertEquals("Current Location", start.getText().toString());

        ((AutoCompleteTextView) activity.findViewById(R.id.boss_autoComplete)).setText("Bonn");
        activity.findViewById(R.id.boss_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("google.navigation:q=Bonn", intent.getDataString());
    }

    @Test
    public void skipHidesItselfThenOpensNavigationAfterHalfASecond() {
        boss_GoogleNavigation activity = Robolectric.buildActivity(boss_GoogleNavigation.class).setup().get();
        View skip = activity.findViewById(R.id.boss_rl_for_skip);
        skip.performClick();
        assertEquals(View.INVISIBLE, skip.getVisibility());
        // At 499 ms the delayed task has not run; one more millisecond runs it, so it fires at 500
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Nothing was typed, so the query is empty; skip shows again once the intent is started.
        assertEquals("google.navigation:q=", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, skip.getVisibility());
    }
}
