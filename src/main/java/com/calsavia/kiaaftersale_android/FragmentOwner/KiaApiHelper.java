/*
 * Reports this device and user logins to the dealer server with OkHttp. Both methods read the
 * stored user GUID from the PREF_FILE shared preferences and build a form-encoded POST with a new
 * OkHttpClient. They send it with enqueue, so they return before any reply arrives. Replies and
 * failures are only written to the debug log, and nothing is handed back to the caller.
 * registerToKiaServer also sends the stored FCM token and a device-type flag.
 */
package com.calsavia.kiaaftersale_android.FragmentOwner;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class KiaApiHelper {
    private static final String TAG = "KiaApiHelper";

    public static void registerToKiaServer(Context context) {
        Log.d(TAG, "registerToKiaServer +");

        SharedPreferences pref  = context.getSharedPreferences(AppConstanst.PREF_FILE, Context.MODE_PRIVATE);

        OkHttpClient client     = new OkHttpClient();
        // Sent as its toString() value, "true".
        Boolean device_type     = true; // true => android , false => ios
        // Both reads default to an empty string when the key was never stored, so udid may be sent
        // empty.
        String user_guid        = pref.getString(AppConstanst.USER_GUID, "");
        String udid             = pref.getString(AppConstanst.USER_FCM_TOCKEN, "");

        Log.d(TAG, "url : " + AppConstanst.API_URL_REGISTDEVICE
                + "\ndevice_type : " + device_type
        );

        // An empty GUID is replaced by the fixed GUID below, so this form never carries an empty
        // user_guid.
        if(user_guid.equals("")){
            user_guid = "00000000-0000-0000-0000-000000000000";
        }

        // The catch only covers building and enqueuing; network errors arrive later in onFailure
        // instead.
        try {

            RequestBody body = new FormEncodingBuilder()
                    .add("user_guid", user_guid)
                    .add("udid", udid)
                    .add("device_type", device_type.toString())
                    .build();

            Request request = new Request.Builder()
                    .url(AppConstanst.API_URL_REGISTDEVICE)
                    .method("POST", body)
                    .build();

            Call call = client.newCall(request);
            // enqueue returns at once, so the closing log line below usually prints before either
            // callback runs.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d(TAG, "registerToKiaServer - onFailure ： " + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // This callback runs on OkHttp's worker thread, not the UI thread; string()
                    // reads the whole body and closes it.
                    Log.d(TAG, "registerToKiaServer - onResponse : " + response.body().string());
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "registerToKiaServer : " + e.getMessage());
        }

        Log.d(TAG, "registerToKiaServer -");
    }

    public static void notifyKiaServerLogin(Context context) {
        Log.d(TAG, "notifyKiaServerLogin +");

        // Unlike registerToKiaServer, an empty GUID is posted as is.
        String user_guid    = context.getSharedPreferences(AppConstanst.PREF_FILE, Context.MODE_PRIVATE)
                .getString(AppConstanst.USER_GUID, "");
        OkHttpClient client = new OkHttpClient();

        try {

            RequestBody body = new FormEncodingBuilder()
                    .add("user_guid", user_guid)
                    .build();

            Request request = new Request.Builder()
                    .url(AppConstanst.API_URL_LOGINLOG)
                    .method("POST", body)
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d(TAG, "notifyKiaServerLogin - onFailure : " + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.d(TAG, "notifyKiaServerLogin - onResponse : " + response.body().string());
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "notifyKiaServerLogin : " + e.getMessage());
        }

        Log.d(TAG, "notifyKiaServerLogin -");
    }
}
