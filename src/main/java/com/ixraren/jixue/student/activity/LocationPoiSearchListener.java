/*
 * Receives Baidu map POI search results for the location screen. A successful search replaces the
 * activity's POI list and installs a fresh adapter built from it; not-found or ambiguous-keyword
 * results show a toast; null results and other error codes are ignored silently.
 */
package com.ixraren.jixue.student.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.ixraren.jixue.student.adapter.SelectLocationAdapter;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;

class LocationPoiSearchListener implements OnGetPoiSearchResultListener {
    final SelectLocationActivity activity;

    LocationPoiSearchListener(SelectLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null) {
            // A null result carries no error code, so it is dropped before any field access.
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Raw cast of the SDK's list; activity.poiResults keeps it so other screen code can
            // map a selected row back to its POI.
            activity.poiResults = (ArrayList) result.getAllPoi();

            // A new adapter is created each time rather than updating the old one, so any previous
            // selection state held in the adapter is discarded.
            activity.locationAdapter = new SelectLocationAdapter(activity.context,
                    activity.toItems(activity.poiResults));
            activity.locationList.setAdapter(activity.locationAdapter);
        }

        // Checked independently of the success branch; the two cases never overlap because error
        // holds one value.
        if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                || result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            ToastUtils.showToastText("对不起！没有找到你搜索的地址");
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }
}
