/*
 * Shows the device's current position on a map, fed by a location client that reports about once a
 * second. Each fix updates the my-location marker, and the first fix also animates the map to
 * centre on it. Tapping home requests a map snapshot through SnapshotCallback and does not finish
 * the activity in this handler. onDestroy stops location updates and sets mapView to null, which
 * the receiver checks so fixes arriving later are dropped.
 */
package com.ixraren.jixue.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixraren.jixue.AppResources;

/**
 * 辅导地点
 */
public class ShareLocationActivity extends BaseActivity {
    private static final String TAG = ShareLocationActivity.class.getSimpleName();
    
    private BaiduMap baiduMap;
    private MapView mapView;
    private LocationClient locationClient;
    private BaiduMap.SnapshotReadyCallback snapshotCallback;
    Bitmap snapshotBitmap;
    private LocationReceiver locationReceiver = new LocationReceiver();
    boolean firstLocate = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized with the application context before setContent inflates the layout that
        // holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContent(this, AppResources.layout.activity_share_location);
        
        ((TextView)findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_my_location);
        findViewById(AppResources.ViewIds.home).setOnClickListener(this); 
        mapView = (MapView) findViewById(AppResources.ViewIds.mapView);
        baiduMap = mapView.getMap();
        snapshotCallback = new SnapshotCallback(this);
        
        // Turns on the my-location layer that the receiver fills with each fix.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationReceiver);

        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The span is in milliseconds: 1000 asks for a fix about every second.
        option.setScanSpan(1000); 
        locationClient.setLocOption(option);
        locationClient.start();
    }
    
    @Override
    protected void onPause() {
        // Pause and resume are forwarded to the map view alongside the activity's own lifecycle.
        mapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Updates are stopped before the map is destroyed, and mapView is then nulled so any
        // callback still queued returns early.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == AppResources.ViewIds.home){
            // The snapshot callback was built with this activity as its argument.
            baiduMap.snapshot(snapshotCallback);
        }
    }

    /**
     * 定位数据接收器
     */
    public class LocationReceiver implements BDLocationListener {
        public void receiveLocation(BDLocation location){
            
        }
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored, and a null mapView means onDestroy has already run.
            if (location == null || mapView == null) return;
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100.0F).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // firstLocate moves the camera only once, so later fixes update the marker without
            // recentring the map.
            if(firstLocate){
                firstLocate = false;
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                baiduMap.animateMapStatus(update);
            }
        }
    }

    /**
     * Left empty, so network changes have no effect on this screen.
     */
    @Override
    public void onNetworkChanged(boolean isNetworkAvialable){
        
    }

}
