/*
 * Runs one HTTP request off the main thread and hands the body string to onPostExecute, which
 * callers override. doInBackground opens a connection for the first model's URL and delegates to
 * getResponseString. That method chooses GET or POST from the params, writes the form, reads the
 * whole body and disconnects in a finally block. An IOException along the way is logged and gives
 * a null result.
 */
package com.calsavia.kiaaftersale_android.Service;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.calsavia.kiaaftersale_android.Models.NetModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Server API 連線模組
 * Returns the response body of the model's URL, or null after an I/O failure.
 */
public class NetAsyncService extends AsyncTask<NetModel, Void, String> {

    @Override
    protected String doInBackground(NetModel... models) {
        try {
            // Only the first model is used; any further arguments to execute are ignored.
            URL url = new URL(models[0].get_url());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            return getResponseString(conn, models[0].getParams());
        } catch (IOException e) {
            Log.e("NetAsyncService", "IOStream Error");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GET when params is null or empty, otherwise POST of the params form-encoded in UTF-8. The
     * body is read as UTF-8; an error status throws IOException.
     */
    public static String getResponseString(HttpURLConnection conn, List<Pair<String, String>> params) throws IOException {
        try {
            // Example: params (a, 1) and (b, x y) become the body a=1&b=x+y.
            if (params != null && !params.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (Pair<String, String> param : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.first, "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.second, "UTF-8"));
                }
                // The method and doOutput must be set before getOutputStream, which opens the
                // request.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }

            // For a GET the request is sent here; the body is then collected in chunks of up to
            // 4096 chars until read returns -1.
            Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.append(buffer, 0, count);
            }
            in.close();
            return body.toString();
        } finally {
            // Runs on success and on exceptions alike, so the connection is released even when
            // reading fails.
            conn.disconnect();
        }
    }
}
