/*
 * Collects a source and a destination, offers the saved address strings from the shared
 * preferences as suggestions in both fields, and hands the pair to a maps app through a view
 * intent. The button handler chooses the URL. A source of "Current Location" (in any case) sends
 * only the destination as a navigation query, and any other source builds a maps URL with both
 * ends. myCurrentLocation and skipMyAcitvity take a View, so they are click handlers bound from
 * outside this class.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnerel.mapMeGPSRouteTracker.R;

import java.util.HashSet;
import java.util.Set;

public class boss_GoogleNavigation extends Activity {

    private Button btn;
    private AutoCompleteTextView etSource;
    private AutoCompleteTextView mAutoCompleteTextView;
    private ArrayAdapter<String> adapter;
    /**
     * A snapshot of the saved set taken once in onCreate, so addresses saved later appear only
     * when the activity is created again.
     */
    private String[] addressLst;

    /**
     * Writes the exact text that the button handler compares against, which switches the handler
     * to the destination-only navigation intent.
     */
    public void myCurrentLocation(View view) {
        etSource.setText("");
        etSource.setText("Current Location");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_source_dest_lout);

        etSource = (AutoCompleteTextView) this.findViewById(R.id.boss_et_srcc);
        mAutoCompleteTextView = (AutoCompleteTextView) this.findViewById(R.id.boss_autoComplete);

        //saved addresses from sharedpref are used as suggestions
        SharedPreferences prefs = getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE);
        // A missing key gives the empty default set, so the fields show no suggestions and still
        // accept typed text.
        Set<String> addressSet = prefs.getStringSet("set", new HashSet<String>());
        // A Set has no defined order, so the order of the suggestions is not fixed.
        addressLst = addressSet.toArray(new String[addressSet.size()]);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addressLst);
        etSource.setAdapter(adapter);
        // A threshold of 1 shows suggestions after the first typed character.
        etSource.setThreshold(1);
        // One adapter serves both fields, so both fields offer the same list.
        mAutoCompleteTextView.setAdapter(adapter);
        mAutoCompleteTextView.setThreshold(1);

        btn = (Button) this.findViewById(R.id.boss_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String destText = mAutoCompleteTextView.getText().toString().trim();
                String srcText = etSource.getText().toString().trim();
                // Both trimmed texts must have at least two characters. A single character such as
                // "A" in either field goes to the toast.
                if (destText.length() > 1 && srcText.length() > 1) {
                    if (srcText.equalsIgnoreCase("Current Location")) {
                        // Uri.encode escapes the text for the query, so "Main St" becomes
                        // "Main%20St".
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(destText)));
                        startActivity(mapIntent);
                    } else {
                        // Both texts are encoded into the URL. The intent is pinned to the Maps
                        // app package.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(srcText) + "&daddr=" + Uri.encode(destText)));
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(boss_GoogleNavigation.this, "First check your both fields!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //hides the skip layout, opens navigation after a short delay and shows the layout again
    public void skipMyAcitvity(View view) {
        final RelativeLayout skipLayout = (RelativeLayout) findViewById(R.id.boss_rl_for_skip);
        skipLayout.setVisibility(View.INVISIBLE);
        // The Handler is created on the thread that runs the click, which is the main thread, so
        // run() posts back to it after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //open navigation without a destination
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="));
                startActivity(mapIntent);
                skipLayout.setVisibility(View.VISIBLE);
            }
        }, 500);

    }
}
