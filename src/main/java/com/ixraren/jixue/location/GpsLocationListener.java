package com.ixraren.jixue.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ixraren.jixue.util.Logger;

/**
 * Only keeps the location updates coming: GpsLocator reads the fix itself, from the last
 * known location.
 */
class GpsLocationListener implements LocationListener {

    final GpsLocator owner;

    GpsLocationListener(GpsLocator owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("GpsLocator location = " + location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
