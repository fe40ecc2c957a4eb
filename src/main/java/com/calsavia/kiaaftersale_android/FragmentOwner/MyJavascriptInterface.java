/*
 * A bridge object for a WebView: page JavaScript calls doLoginProcess or doRegistSuccessProcess,
 * which are exposed through @JavascriptInterface. Each call passes its string straight to the
 * matching listener that Java code registered through the setters. Both listeners must be set
 * before the page calls in, because each forwarding method uses its field without a null check.
 * The calls arrive on the WebView's JavaScript bridge thread, not necessarily the UI thread.
 */
package com.calsavia.kiaaftersale_android.FragmentOwner;

import android.webkit.JavascriptInterface;

public class MyJavascriptInterface {

    private final String TAG;

    public MyJavascriptInterface() {
        TAG = "MyJavascriptInterface";
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        this.onLoginSuccessListener = onLoginSuccessListener;
    }

    private OnLoginSuccessListener onLoginSuccessListener;
    public interface OnLoginSuccessListener {
        void OnLoginSuccess(String user_guid);
    }

    public void setOnRegistSuccessListener(OnRegistSuccessListener onRegistSuccessListener) {
        this.onRegistSuccessListener = onRegistSuccessListener;
    }

    private OnRegistSuccessListener onRegistSuccessListener;
    public interface OnRegistSuccessListener {
        void OnRegistSuccess(String emailOrPhone);
    }

    /**
     * Forwards the GUID the page reports after a successful login.
     */
    @JavascriptInterface
    public void doLoginProcess(String user_guid) {
        onLoginSuccessListener.OnLoginSuccess(user_guid);
    }

    /**
     * Forwards the email or phone value the page reports after registration.
     */
    @JavascriptInterface
    public void doRegistSuccessProcess(String emailOrPhone) {
        onRegistSuccessListener.OnRegistSuccess(emailOrPhone);
    }
}
