/*
 * Waits for a GPS fix and shows its latitude and longitude as a long toast. locate stores the
 * LocationManager in a package-visible field that GpsStatusListener reads. It requests GPS updates
 * only if there is no last known GPS location, and it registers the status listener. It then
 * blocks the calling thread, rechecking every ten seconds, and removes both listeners once a fix
 * exists.
 */
package com.ixraren.jixue.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApplication;

public class GpsLocator {
    /**
     * Null until locate runs. It is assigned before the status listener is added, so the
     * listener's callbacks can use it.
     */
    LocationManager locationManager;
    GpsStatus gpsStatus;
    private GpsStatus.Listener statusListener = new GpsStatusListener(this);
    private LocationListener locationListener = new GpsLocationListener(this);

    public GpsLocator() {
    }

    public void locate() {
        locationManager = (LocationManager) TupoApplication.instance.getSystemService(TupoApplication.instance.LOCATION_SERVICE);

        //此处将以GPS_PROVIDER为例
        String provider = locationManager.getProvider(
                LocationManager.GPS_PROVIDER).getName();


        if (locationManager.getLastKnownLocation(provider) == null) {
            locationManager.requestLocationUpdates(provider, 0
                    , 0, locationListener);
        }

        locationManager.addGpsStatusListener(statusListener);


        while (true) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                locationManager.removeUpdates(locationListener);
                locationManager.removeGpsStatusListener(statusListener);

                Toast.makeText(TupoApplication.instance, "Location Latitude: "
                        + location.getLatitude() + " location: "
                        + location.getLongitude(), Toast.LENGTH_LONG)
                        .show();
                break;
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {

            }
        }
    }



}
