package com.ixraren.jixue.location;

import android.os.AsyncTask;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the cell JSON given at construction on a background thread. The strings passed to execute
 * are not read.
 */
public class CellUploadTask extends AsyncTask<String, Void, String> {
  private HttpClient httpClient;
  private JSONObject payload;
  private HttpResponse response;
  private String responseBody;

  @Override
  protected String doInBackground(String[] paramArrayOfString) {
    return postLocation(paramArrayOfString);
  }

  @Override
  protected void onPostExecute(String paramString) {
    parseResponse(paramString);
  }

  public CellUploadTask(JSONObject paramJSONObject) {
    payload = paramJSONObject;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Created in onPreExecute, which runs before doInBackground uses the client.
    httpClient = new DefaultHttpClient();
    // 15000 ms, or 15 s, for both connecting and waiting for data.
    this.httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(15000));
    this.httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(15000));
  }

  protected String postLocation(String... paramArrayOfString) {
    try {
      HttpPost localHttpPost = new HttpPost("http://www.minigps.net/minigps/map/google/location");
      StringEntity localStringEntity = new StringEntity(this.payload.toString(), "UTF-8");
      localHttpPost.setEntity(localStringEntity);
      localHttpPost.addHeader("Content-Type", "application/json");
      this.response = this.httpClient.execute(localHttpPost);
      int i = this.response.getStatusLine().getStatusCode();
      System.out.println("doinbackground:" + i);
      // Any status other than 200 leaves responseBody null.
      if (i == 200) {
        this.responseBody = EntityUtils.toString(this.response.getEntity());
      }

    } catch (ClientProtocolException localClientProtocolException) {
      if (TupoApplication.debug)
        localClientProtocolException.printStackTrace();
    } catch (IOException localIOException) {
      if (TupoApplication.debug)
        localIOException.printStackTrace();

    } finally {
      this.httpClient.getConnectionManager().shutdown();
    }

    // Returns null after a non-200 status or an I/O failure. parseResponse then throws inside its
    // catch-all.
    return this.responseBody;
  }

  protected void parseResponse(String paramString) {
    super.onPostExecute(paramString);
    try {
      // Expects a "result" object holding "geo" with numeric "lat" and "lng". Any mismatch is only
      // logged in debug builds.
      JSONObject localJSONObject = new JSONObject(paramString).getJSONObject("result");

      localJSONObject.getJSONObject("geo").getDouble("lat");
      localJSONObject.getJSONObject("geo").getDouble("lng");

    } catch (Exception e) {
      if (TupoApplication.debug)
        e.printStackTrace();
    }
  }
}
