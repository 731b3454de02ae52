/*
 * Shows a map where each tap, when online, replaces every marker with one at the tapped point,
 * centres the camera there and looks up a street address on a new thread. The lookup result
 * returns to the main thread as a message, and GeocoderHandler puts its bundle text into
 * tvShowAddress. The share area takes a map snapshot, writes it to a PNG file and offers it with
 * the current address text through a send chooser. A progress dialog stays up from the click until
 * that file step ends. The map type comes from an int in the shared preferences, where 0 to 3 map
 * to normal, hybrid, satellite and terrain.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerel.mapMeGPSRouteTracker.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class boss_LocationAddress extends Activity {

    /**
     * Written only by GeocoderHandler on the main thread, and read as the share text when a
     * snapshot is sent.
     */
    TextView tvShowAddress;
    private GoogleMap mMap;
    /**
     * Created on each share click, and dismissed either in initShareIntent or in the snapshot's
     * catch block.
     */
    private ProgressDialog loading;

    /**
     * Runs on the map click's background thread, so the text reaches the view as a message to the
     * handler: the address when found, else a no-address text (flag 0) or an error text on
     * IOException (flag 1). Any other Throwable returns and leaves the previous text in place.
     */
    private void getAddressFromLocation(final double latitude, final double longitude, final Context context, final Handler handler) {

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String result = null;
        int flag = 0;
        try {
            // Asks for at most one result, so only the best match is formatted.
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);

            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                // building the address text from its lines, locality, postal code and country
                StringBuilder sb = new StringBuilder();
                // The bound is inclusive because getMaxAddressLineIndex returns the last index. It
                // returns -1 when there are no lines, so the loop then adds nothing.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append("\n");
                }

                if (address.getLocality() != null) {
                    sb.append(address.getLocality()).append("\n");
                }

                if (address.getPostalCode() != null) {
                    sb.append(address.getPostalCode()).append("\n");
                }

                if (address.getCountryName() != null) {
                    sb.append(address.getCountryName());
                }

                result = sb.toString();
                System.out.println("location on touch on map" + result);
                // Message.obtain(handler, 1) sets both the target and what = 1, which is the only
                // case the handler reads.
                Message found = Message.obtain(handler, 1);
                found.getData().putString("address", result);
                found.sendToTarget();
                // Returning here stops the fallback message below from being sent after a found
                // address.
                return;

            }
        } catch (IOException e) {

            flag = 1;
        } catch (Throwable t) {
            return;
        }

        // Reached when the list is null or empty (flag stays 0) or after an IOException (flag 1).
        // Both branches send what = 1 and differ only in the text.
        Message msg = Message.obtain();
        msg.setTarget(handler);
        if (flag == 0) {
            msg.what = 1;
            Bundle bundle = new Bundle();
            result = "No address found for this lat-long.";
            // Only the no-address text gets the "ADDRESS :\n" prefix.
            bundle.putString("address", "ADDRESS :\n" + result);
            msg.setData(bundle);
        } else {
            msg.what = 1;
            Bundle bundle = new Bundle();
            result = "Unable to get address for this lat-long.";
            bundle.putString("address", result);
            msg.setData(bundle);
        }
        msg.sendToTarget();

    }

    /**
     * Created in onMapClick on the main thread, so handleMessage runs there and may touch the
     * view.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    tvShowAddress.setText(locationAddress);
                    break;
                default:
                    locationAddress = null;
            }
            // For what = 1 this writes the same text a second time. Any other what would set the
            // view's text to null.
            tvShowAddress.setText(locationAddress);
        }
    }

    /**
     * Needs loading to be non-null, which the share click ensures by creating it before the
     * snapshot is requested.
     */
    private void initShareIntent(String path, String text) {
        loading.dismiss();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Uri.fromFile gives a file URI for the PNG that onSnapshotReady has just written and
        // closed.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.putExtra("sms_body", text);
        // The MIME type matches the PNG format written. EXTRA_TEXT and sms_body carry the same
        // address text.
        shareIntent.setType("image/png");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "send"));
    }

    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Shows the Play Services error dialog with request code 0 and reports the service as
            // unavailable.
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    public void CaptureMapScreen() {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                bitmap = snapshot;
                try {
                    // The millisecond timestamp in the name gives each share its own file.
                    String path = "/mnt/sdcard/MyMapScreen" + System.currentTimeMillis() + ".png";
                    FileOutputStream out = new FileOutputStream(path);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    // The stream is closed before sharing so that the file is complete when the
                    // chooser hands it out.
                    out.close();
                    initShareIntent(path, tvShowAddress.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                    Toast.makeText(boss_LocationAddress.this, "Unable to share the map!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // snapshot is asynchronous, so the dialog stays up until the callback runs on the main
        // thread.
        mMap.snapshot(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isGooglePlayServicesAvailable()) {
            Toast.makeText(this, "GooglePlay Services is not Available on this device!", Toast.LENGTH_LONG).show();
            finish();
        }
        setContentView(R.layout.boss_activity_location_address);

        tvShowAddress = (TextView) findViewById(R.id.boss_tv_show_loc);
        //get GoogleMap instance
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.boss_map)).getMap();
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                // getInfoWindow always returns a view here, so the map does not use these
                // contents.
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                //anchor is relative to the marker image, (0,0) being its top left;
                //a negative y places the info window above the marker
                marker.setInfoWindowAnchor(0.5f, -0.1f);
                View vMapInfo = getLayoutInflater().inflate(R.layout.boss_info_window, null);
                LatLng ltlg = marker.getPosition();
                TextView tv = (TextView) vMapInfo.findViewById(R.id.boss_tv_info_window);
                // Formats the text as, for example, "Latitude:12.5\nLongitude:77.25".
                tv.setText("Latitude:" + ltlg.latitude + "\n" + "Longitude:" + ltlg.longitude);
                return vMapInfo;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                // While offline a tap only shows a toast. No marker is placed and the existing
                // marker stays.
                if (!boss_Connectivity.isConnected(getApplicationContext())) {
                    Toast.makeText(boss_LocationAddress.this, "Please check your Internet connection!", Toast.LENGTH_SHORT).show();
                } else {

                    MarkerOptions markerOpts = new MarkerOptions();
                    markerOpts.position(latLng);
                    // The title joins the two values as "lat : lng", for example "12.5 : 77.25".
                    markerOpts.title(String.valueOf(latLng.latitude) + " : " + latLng.longitude);
                    markerOpts.icon(BitmapDescriptorFactory.fromResource(R.drawable.boss_loc_icon_red));
                    mMap.clear();
                    //to centering location on map
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    //remove previous marker if any and add new one
                    mMap.addMarker(markerOpts);

                    // A new handler is made for every tap; the lookup runs off the main thread.
                    final Handler handler = new GeocoderHandler();
                    // Each tap starts its own thread. When taps overlap, the lookup that finishes
                    // last writes the text.
                    new Thread() {
                        @Override
                        public void run() {
                            getAddressFromLocation(latLng.latitude, latLng.longitude, boss_LocationAddress.this, handler);
                        }
                    }.start();
                }
            }
        });

        //taking ScreenShot and sharing
        RelativeLayout share = (RelativeLayout) findViewById(R.id.boss_rl_share_loccc);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed in initShareIntent once the snapshot has been written, or on failure.
                loading = ProgressDialog.show(boss_LocationAddress.this, "Please wait", "Processing... ");
                CaptureMapScreen();
            }
        });

        //get values from SharedPreferences for setting respectively MapType
        SharedPreferences prefs = getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE);
        // A missing key falls back to 0, the normal map type.
        int mapTypeValue = prefs.getInt("select_map", 0);

        // A stored value outside 0 to 3 matches no case and leaves the map type unchanged.
        switch (mapTypeValue) {
            case 0:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 2:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
    }
}
