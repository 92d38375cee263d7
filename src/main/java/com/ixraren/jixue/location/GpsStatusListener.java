/*
 * Reports satellite status for a GpsLocator as short toasts, refreshing the owner's gpsStatus on
 * every event.
 */
package com.ixraren.jixue.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApplication;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {
    GpsStatusListener(GpsLocator gpsLocator) {
        this.owner = gpsLocator;
    }

    /**
     * Supplies the LocationManager and receives the refreshed GpsStatus.
     */
    final GpsLocator owner;

    @Override
    public void onGpsStatusChanged(int i) {
        //取当前状态 
        owner.gpsStatus = owner.locationManager.getGpsStatus(null);

        // Only satellite-status events show toasts; every other event code just refreshes
        // gpsStatus.
        switch (i) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS: 
            /*Event sent periodically to report GPS satellite status,可以统计搜星 
                  */
                Toast.makeText(TupoApplication.instance,"GPS_EVENT_SATELLITE_STATUS",0).show();
                Iterable<GpsSatellite> allSatellites = owner.gpsStatus.getSatellites();

                // getSatellites gives an Iterable with no size, so the satellites are counted by
                // walking it.
                Iterator<GpsSatellite>it =allSatellites.iterator();
                int count =0;
                while(it.hasNext()){
                    it.next();
                    count++;
                }
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(TupoApplication.instance,"Satellite Count:"+count,0).show();

                break;

            default:
                break;
        }

    }

}
