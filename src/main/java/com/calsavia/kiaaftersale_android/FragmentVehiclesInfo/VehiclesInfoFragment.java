/*
 * Shows, in an embedded WebView, a web page whose address comes from a string resource, and swaps
 * to a not-found text view when the page fails. onCreateView inflates the layout and configures
 * the WebView with its page and chrome clients and a back-key listener. onResume then checks
 * connectivity: it either loads the page through findViews or shows a dialog that pops the
 * fragment back stack. The error and title callbacks hide the WebView and show the not-found text,
 * and findViews reverses that on each connected resume. Back presses inside the page step back
 * through the WebView's history via the handler.
 */
package com.calsavia.kiaaftersale_android.FragmentVehiclesInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;

public class VehiclesInfoFragment extends BaseFragment {

    private WebView webView;

    private Context mContext;
    private Activity mActivity;


    private TextView tv_page_not_found;
    private LinearLayout ll_middle;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. Message what 1 is sent only by the back-key listener and moves the WebView
     * back one history entry.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    webView.goBack();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicles_info, null);

        // Context and activity are cached only the first time a view is created, and later
        // callbacks such as onResume and onProgressChanged use these cached values.
        if (mContext == null) {
            mContext = getContext();
        }
        if (mActivity == null) {
            mActivity = getActivity();
        }

        ll_middle = (LinearLayout) view.findViewById(R.id.ll_vehicles_info);
        tv_page_not_found = (TextView) view.findViewById(R.id.tv_vehicles_info);
        webView = (WebView) view.findViewById(R.id.wv_vehicles_info);
        // Wide viewport plus overview mode lay the page out at its full width and zoom it out to
        // fit the screen; pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while the page has history; with no history it
                // returns false, so the key falls through to the normal back handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    handler.sendEmptyMessage(1);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so each return to this fragment reloads the page from
        // its start address.
        if (CheckUtils.checkInternetConnection(mContext)) {
            findViews();
        } else {
            // The dialog cannot be dismissed by back or outside taps. Its one button leaves the
            // screen by popping the shared fragment manager's back stack.
            new AlertDialog.Builder(mContext).setMessage(R.string.not_connect_network_msg).setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
        GlobalData.fragmentManager.popBackStack();
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Loads the configured address, then puts the views back in the page state: WebView and its
     * container visible, not-found text gone.
     */
    private void findViews() {
        String url = mContext.getResources().getString(R.string.vehicle_info_url);
        webView.loadUrl(url);
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        if (ll_middle.getVisibility() != View.VISIBLE) {
            ll_middle.setVisibility(View.VISIBLE);
        }
        if (tv_page_not_found.getVisibility() != View.GONE) {
            tv_page_not_found.setVisibility(View.GONE);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("###", "Oh no! " + description);
            Log.d("###", "errorCode = " + errorCode);
            // This legacy callback reports WebViewClient ERROR_* constants, which are negative, so
            // each of them passes the < 100 test; codes of 400 and above are caught too. A code
            // from 100 to 399 leaves the page showing.
            if (errorCode >= 400 || errorCode < 100) {
                view.stopLoading();
                if (webView.getVisibility() != View.GONE) {
                    webView.setVisibility(View.GONE);
                }
                if (tv_page_not_found.getVisibility() != View.VISIBLE) {
                    tv_page_not_found.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            CharSequence pnotfound = "The page cannot be found";
            CharSequence pnotfound_zw = "網頁無法使用";
            // A page whose title contains either of the two fixed not-found phrases gets the same
            // treatment as a load error: loading stops and the not-found text replaces the
            // WebView.
            if (title.contains(pnotfound) || title.contains(pnotfound_zw)) {
                view.stopLoading();
                if (webView.getVisibility() != View.GONE) {
                    webView.setVisibility(View.GONE);
                }
                if (tv_page_not_found.getVisibility() != View.VISIBLE) {
                    tv_page_not_found.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // WebView progress runs 0 to 100, while the activity's window progress runs 0 to
                // 10000, so the value is scaled by 100; for example, 50 becomes 5000.
                mActivity.setProgress(newProgress * 100);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
