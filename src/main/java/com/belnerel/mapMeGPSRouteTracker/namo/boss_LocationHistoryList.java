/*
 * Lists stored tracked positions as geocoded addresses beside their saved date-time texts, and
 * opens the history map when any row is tapped. onCreate finishes at once when there is no
 * connection. Otherwise it reads the stored count, shows a progress dialog and starts
 * LocAddAsynckTask, which fills two parallel lists off the main thread. The adapter is created
 * only in onPostExecute, so the list stays empty until the task ends. Clearing asks for
 * confirmation in a dialog, then wipes the whole preference file, both lists and the count.
 */
package com.belnerel.mapMeGPSRouteTracker.namo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerel.mapMeGPSRouteTracker.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class boss_LocationHistoryList extends Activity {

    private ListView mListView;
    private SharedPreferences locPrefs;
    /**
     * Parallel to locAddressDateTime: the entry at index i in each list belongs to the same row.
     */
    private List<String> locAddressList;
    private List<String> locAddressDateTime;
    /**
     * Read from the stored count key. It bounds the task's loop and decides whether clearHistory
     * offers the dialog.
     */
    private int totallLocHistory;
    /**
     * Applied only to the address text of each row, not to the date text.
     */
    private Typeface mTypeface = null;
    private LocHistoryListAdapter adapter;
    private ProgressDialog loading;

    /**
     * Caches a row's two TextViews in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView locAddress;
        TextView locDT;
    }

    /**
     * Adds one entry to locAddressList only on success and adds nothing on any failure. The caller
     * detects success by comparing list sizes.
     */
    private void getAddressFromLocation(double latitude, double longitude, Context context) {
        Geocoder geocoder;
        List<Address> address;
        geocoder = new Geocoder(context, Locale.getDefault());
        try {
            address = geocoder.getFromLocation(latitude, longitude, 1);
            if (address != null && address.size() > 0) {
                Address ads = address.get(0);
                //got valid Address
                StringBuilder strReturnedAddress = new StringBuilder("Address:\n");
                strReturnedAddress.append(ads.getAddressLine(0)).append("\n");

                if (ads.getLocality() != null) {
                    strReturnedAddress.append(ads.getLocality()).append("\n");
                }

                if (ads.getPostalCode() != null) {
                    strReturnedAddress.append(ads.getPostalCode()).append("\n");
                }

                if (ads.getCountryName() != null) {
                    strReturnedAddress.append(ads.getCountryName());
                }
                String add = strReturnedAddress.toString();
                locAddressList.add(add);

            } else {
                Log.i("Boss_Exception", "unable to get address for these coordinates");
            }
        } catch (IOException e) {
            Log.i("Boss_Exception", "unable to get address for these coordinates");
        } catch (Throwable t) {
            Log.i("Boss_Exception", "unable to get address for these coordinates");
        }

    }

    private void dialogBeforeDelete() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View textEntryView = inflater.inflate(R.layout.boss_dlog_lout, null, false);
        final Dialog dlog = new Dialog(boss_LocationHistoryList.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Button dialogDeleteBtn = (Button) textEntryView.findViewById(R.id.boss_btn_delete);
        Button dialogCancelBtn = (Button) textEntryView.findViewById(R.id.boss_btn_cancel);
        dialogDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //deleting sharedpref
                locPrefs.edit().clear().commit();
                //clearing the value in List and reset totallLocHistory to 0
                locAddressDateTime.clear();
                locAddressList.clear();
                // Resetting the count makes the next clearHistory show the no-history toast
                // instead of the dialog.
                totallLocHistory = 0;
                // The adapter reads the now-empty lists, so the list redraws with no rows.
                adapter.notifyDataSetChanged();
                dlog.dismiss();
            }
        });

        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlog.dismiss();
            }
        });
        Window dialogWindow = dlog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dim behind
        lp.dimAmount = 0.8f;
        // Plain assignment leaves FLAG_DIM_BEHIND as the only window flag, which makes dimAmount
        // take effect.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dlog.getWindow().setAttributes(lp);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it, so it ends only through Delete or Cancel.
        dlog.setCanceledOnTouchOutside(false);
        dlog.setContentView(textEntryView);
        dlog.show();
    }

    public void clearHistory(View view) {
        // A count of 0 means there is nothing to delete, so only the toast is shown.
        if (totallLocHistory > 0) {
            dialogBeforeDelete();
        } else {
            Toast.makeText(this, "There is no History to delete!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!boss_Connectivity.isConnected(getApplicationContext())) {
            Toast.makeText(boss_LocationHistoryList.this, "Please check your Internet connection!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.boss_activity_location_history_list);
            //loading custom font file from assets
            mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/font_simple.ttf");
            mListView = (ListView) findViewById(R.id.boss_lv_loc_history);
            //getting our sharedpref from which we take out our tracking location history and put in list and show it.
            locPrefs = getApplicationContext().
                    getSharedPreferences("user_location_tracker_prefs", Context.MODE_PRIVATE);

            // The key must match, character for character, the one the writer of the history uses.
            totallLocHistory = locPrefs.getInt("toatl_loc_history", 0);
            locAddressList = new ArrayList<String>();
            locAddressDateTime = new ArrayList<String>();
            // The dialog is dismissed in onPostExecute once both lists are filled.
            loading = ProgressDialog.show(boss_LocationHistoryList.this, "Please wait", "Loading... ");
            new LocAddAsynckTask().execute();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //show the location history on the map
                    Intent intent = new Intent(boss_LocationHistoryList.this, boss_LocationHistory.class);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Reads the keys 0 to totallLocHistory, inclusive, off the main thread, geocoding each one.
     * Entries that fail to read, parse or geocode are skipped, date included.
     */
    class LocAddAsynckTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            Gson gson = new Gson();
            // The bound is inclusive: a count of 3 reads keys 0, 1, 2 and 3.
            for (int i = 0; i <= totallLocHistory; i++) {
                try {
                    // A missing key returns the empty default, which fails before geocoding and is
                    // skipped by the catch along with its date.
                    String json = locPrefs.getString(i + "", "");
                    String dateTime = locPrefs.getString("dt_" + i, "");
                    Location loc = gson.fromJson(json, Location.class);
                    Log.i("(&*^*", "Address --" + loc);
                    // For example, with both lists at size 2, a found address makes the sizes 3
                    // and 2, so the date is added. A failed lookup leaves both at 2.
                    getAddressFromLocation(loc.getLatitude(), loc.getLongitude(), boss_LocationHistoryList.this);
                    // The date goes in only beside a found address, so both lists keep in step.
                    if (locAddressList.size() > locAddressDateTime.size()) {
                        locAddressDateTime.add(dateTime);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the adapter is attached, which happens on the main thread after the
            // loop has finished.
            loading.dismiss();
            Context context = getApplicationContext();
            // The application context is used only to obtain the row inflater.
            adapter = new LocHistoryListAdapter(context);
            mListView.setAdapter(adapter);
        }

    }


    class LocHistoryListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        LocHistoryListAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One row for each position that got an address.
            return locAddressList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row's text.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;

            // A null view means no row is available for reuse, so a row is inflated and its holder
            // is attached as the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.boss_loc_histry_layout, null);
                holder = new ViewHolder();
                holder.locAddress = (TextView) view.findViewById(R.id.boss_tv_addrs);
                holder.locDT = (TextView) view.findViewById(R.id.boss_tv_add_dt);
                holder.locAddress.setTypeface(mTypeface);
                view.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) view.getTag();
            }
            holder.locAddress.setText(locAddressList.get(i));
            // Depends on locAddressDateTime having at least as many entries as locAddressList,
            // which the size check in the task maintains.
            holder.locDT.setText(locAddressDateTime.get(i));
            return view;
        }
    }
}
