package com.belnerel.mapMeGPSRouteTracker.namo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Google's geocoding server as the screens' own Geocoders reach it in the tests: it finds
 * "Street <latitude>, Bonn 53111, Germany" for every point, finds nothing, or fails, as a test sets.
 */
@Implements(Geocoder.class)
public class GeocodingServer {
    static boolean finds = true;
    static boolean fails = false;
    static Thread thread;

    static void reset() {
        finds = true;
        fails = false;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        thread = Thread.currentThread();
        if (fails) {
            throw new IOException("no answer from the server");
        }
        List<Address> found = new ArrayList<>();
        if (finds) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Street " + latitude);
            address.setLocality("Bonn");
            address.setPostalCode("53111");
            address.setCountryName("Germany");
            found.add(address);
        }
        return found;
    }
}
