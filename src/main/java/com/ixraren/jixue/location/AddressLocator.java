/*
 * Shows up to two reverse-geocoded addresses for the device's coarse location as long toasts.
 * showAddress picks the best enabled provider for coarse, cost-allowed, high-power criteria. It
 * asks that provider for updates only when it has no last known fix. It then blocks the calling
 * thread, checking the last known location every ten seconds. Once a fix exists, it unregisters
 * the listener, geocodes the coordinates and toasts each address, or the I/O error message.
 */
package com.ixraren.jixue.location;

import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.IOException;
import java.util.List;

public class AddressLocator {
    /**
     * The same instance is both registered and removed, so removeUpdates matches the registration.
     */
    private LocationListener locationListener = new AddressLocationListener(this);

    public void showAddress() {
        LocationManager locationManager = (LocationManager) TupoApplication.instance.getSystemService(TupoApplication.instance.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setSpeedRequired(false);

        String provider = locationManager.getBestProvider(criteria, true);

        // Zero minimum time and zero minimum distance ask for every update the provider delivers.
        if (locationManager.getLastKnownLocation(provider) == null)
            locationManager
                    .requestLocationUpdates(provider, 0, 0, locationListener);

        while (true) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                locationManager.removeUpdates(locationListener);
                Geocoder geocoder = new Geocoder(TupoApplication.instance);

                try {
                    // The lookup uses the full-precision coordinates of the fix.
                    List<Address> addrs = geocoder.getFromLocation(
                            location.getLatitude(),
                            location.getLongitude(), 2);
                    for (int i = 0; i < addrs.size(); i++) {
                        Address address = addrs.get(i);
                        // The three parts are joined with no separator, and a null part appears as
                        // the text null.
                        Toast.makeText(
                                TupoApplication.instance,
                                address.getCountryName()
                                        + address.getAdminArea()
                                        + address.getFeatureName(),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(TupoApplication.instance, e.getMessage(),Toast.LENGTH_LONG).show();
                }
                break;
            }
            // An interrupt only ends the current wait; the loop keeps polling.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {

            }
        }
    }


}
