/*
 * Posts a stored JSON cell payload to a fixed HTTPS endpoint off the main thread, then reads
 * coordinates from the reply. onPreExecute runs on the UI thread and builds a new HTTP client with
 * 15-second connect and socket timeouts. doInBackground sends the POST and keeps the body only for
 * status 200, and onPostExecute parses it. The client is shut down after its single request, which
 * matches AsyncTask's one execute per instance.
 */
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

public class CellUploadTask extends AsyncTask<String, Void, String> {
  private HttpClient httpClient;
  private JSONObject payload;
  private HttpResponse response;
  /**
   * Stays null when the status is not 200 or the request throws. That null still reaches
   * parseResponse, whose catch-all handles the failed parse.
   */
  private String responseBody;

  @Override
  protected String doInBackground(String[] params) {
    return postLocation(params);
  }

  @Override
  protected void onPostExecute(String body) {
    parseResponse(body);
  }

  public CellUploadTask(JSONObject cells) {
    payload = cells;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    httpClient = new DefaultHttpClient();
    this.httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(15000));
    this.httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(15000));
  }

  /**
   * params is not read; the body is always the stored payload.
   */
  protected String postLocation(String... params) {
    try {
      HttpPost post = new HttpPost("https://www.minigps.net/minigps/map/google/location");
      StringEntity entity = new StringEntity(this.payload.toString(), "UTF-8");
      post.setEntity(entity);
      post.addHeader("Content-Type", "application/json");
      this.response = this.httpClient.execute(post);
      int status = this.response.getStatusLine().getStatusCode();
      System.out.println("doinbackground:" + status);
      if (status == 200) {
        this.responseBody = EntityUtils.toString(this.response.getEntity());
      }

    } catch (ClientProtocolException e) {
      if (TupoApplication.debug)
        e.printStackTrace();
    } catch (IOException e) {
      if (TupoApplication.debug)
        e.printStackTrace();

    } finally {
      // Runs on success and failure alike, shutting down the client's connection manager.
      this.httpClient.getConnectionManager().shutdown();
    }

    return this.responseBody;
  }

  protected void parseResponse(String body) {
    super.onPostExecute(body);
    try {
      // A missing result, geo, lat or lng key, or a non-numeric coordinate, throws here and is
      // logged only in debug builds.
      JSONObject result = new JSONObject(body).getJSONObject("result");

      result.getJSONObject("geo").getDouble("lat");
      result.getJSONObject("geo").getDouble("lng");

    } catch (Exception e) {
      if (TupoApplication.debug)
        e.printStackTrace();
    }
  }
}
