package com.ixraren.jixue.location;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ixraren.jixue.activity.TupoApplication;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a one-cell JSON payload from the serving cell plus the average neighbour strength, then
 * starts an upload.
 */
public class CellInfoCollector {

    public void collectAndUpload() throws JSONException {
  /* 移动基站／联通基站／电信基站用cellLocation，GSM/CDMA类中的方法区分 */

        TelephonyManager tm = (TelephonyManager) TupoApplication.instance.getSystemService( TupoApplication.instance.TELEPHONY_SERVICE );
        // MCC (first three digits) followed by MNC. An empty string, as when not registered, leaves
        // nothing to collect.
        String operator = tm.getNetworkOperator();
        if ( operator == null || operator.length() <= 3 ) {
            return;
        }

        // "46001" gives mcc 460 and mnc 1.
        int mnc = Integer.parseInt( operator.substring( 3 ) );
        int mcc = Integer.parseInt( operator.substring( 0 , 3 ) );
        int lac = -1; int cid = -1;

        // MNC 0 and 1 read a GSM location and 2 reads a CDMA one unless the location is GSM. Any other MNC leaves lac and cid
        // at -1.
        switch ( mnc ) {
            case 1 :
            case 0 :
                GsmCellLocation gsm = (GsmCellLocation )tm.getCellLocation();
                lac = gsm.getLac();
                cid = gsm.getCid();
                break;

            case 2 :
                if ( tm.getCellLocation() instanceof GsmCellLocation ) {
                    GsmCellLocation gsm2 = (GsmCellLocation) tm.getCellLocation();
                    lac = gsm2.getLac();
                    cid = gsm2.getCid();
                    break;
                }
                CdmaCellLocation cdma = (CdmaCellLocation)tm.getCellLocation();
                lac = cdma.getNetworkId();
                // Integer division, so 4660 becomes 291.
                cid = cdma.getBaseStationId() / 16;
                break;
        }

  /* 获取物理网络服务信息 */
        List neighbours = tm.getNeighboringCellInfo();
        StringBuffer sb = new StringBuffer( "总数 : " + neighbours.size() + "\n" );
        int dbm = 0;
        Iterator iterator = neighbours.iterator();

        while ( iterator.hasNext() ) {
            NeighboringCellInfo neighbour = (NeighboringCellInfo)iterator.next();

            sb.append(" LAC : " + neighbour.getLac());
    //小区号
            sb.append(" CID : " + neighbour.getCid());
    //邻居小区信号强度
            sb.append(" BSSS : " + (-113 + 2 * neighbour.getRssi()) + "\n");

            // Each neighbour adds -113 + 2 * rssi, so rssi 10 adds -93. The sum becomes the
            // average below; with no neighbours the strength stays 0.
            dbm += (-113 + 2 * neighbour.getRssi());
        }
        if (neighbours.size() > 0) {
            dbm /= neighbours.size();
        }

        JSONObject cell = new JSONObject();
        cell.put("cid",cid);
        cell.put("lac",lac);
        cell.put("mnc",mnc);
        cell.put("mcc",mcc);
        cell.put("strength",dbm);

        JSONArray cells = new JSONArray();
        // Only the serving cell goes into the array, at index 0.
        cells.put(0,cell);

        JSONObject payload = new JSONObject();
        payload.put("cells",cells);

        CellUploadTask task = new CellUploadTask(payload);
        // Runs asynchronously, so this method returns before any response arrives.
        task.execute();
    }

}
