/*
 * Shows an online booking page in a WebView and reloads it each time the fragment resumes with a
 * network connection. Without a connection, a dialog that cannot be cancelled offers one button,
 * which pops the fragment back stack. When the activity's guid is non-empty, it is added to the
 * URL as a user_guid query parameter. The back key goes through the handler to step back in the
 * page history. The two client classes swap the WebView for a not-found text view when a load
 * fails or the page title reports an unavailable page, and they pass load progress to the
 * activity.
 */
package com.calsavia.kiaaftersale_android.FragmentReserveCarCheck;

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
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;

public class ReserveCarCheckFragment extends BaseFragment {
    private WebView webView;
    private Context mContext;
    private Activity mActivity;
    private TextView tv_page_not_found;

    /**
     * Message 1 is the only one handled, and it moves the WebView back one page; the back-key
     * listener posts it instead of calling goBack directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    webView.goBack();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_reserve_car_check, null);

        // Context and activity are cached once, so a recreated view keeps the first ones obtained.
        if(mContext == null)
        {
            mContext = getContext();
        }

        if(mActivity == null)
        {
            mActivity = getActivity();
        }

        tv_page_not_found = (TextView) view.findViewById(R.id.tv_reserve_car_check);
        webView = (WebView) view.findViewById(R.id.wv_reserve_car_check);
        // JavaScript is on and may open windows by itself; overview mode plus a wide viewport fit
        // the page to the screen width, and pages from file URLs cannot reach other file or
        // universal content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // 点击返回网页的上一页
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only when the WebView has history; otherwise false leaves the
                // key to other handlers.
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
    public void onResume(){
        super.onResume();
        Log.d("AppDebug", "ReserveCarCheckFragment onResume");
        // The load runs on every resume, so coming back to this fragment restarts the page from
        // its first URL.
        if(CheckUtils.checkInternetConnection(mContext))
            findViews();
        else
        {
            // With cancelling disabled, the only way out is the button, which pops the top back
            // stack entry.
            new AlertDialog.Builder(mContext).setMessage(R.string.not_connect_network_msg)
                    .setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalData.fragmentManager.popBackStack();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void findViews() {
        String url = "https://www.owners-portal.example/OwnersBooking/Index";
        // An empty guid loads the bare URL; a guid "abc" gives the URL plus "?user_guid=abc". The
        // cast requires the host activity to be a MainActivity.
        if( "".equals(((MainActivity) getActivity()).getGuid()) )
        {
            webView.loadUrl(url);
        }
        else {
            Log.d("AppDebug", "ReserveCarCheckFragment guid present");
            webView.loadUrl(url + "?user_guid=" + ((MainActivity) getActivity()).getGuid());
        }


        // 隱藏錯誤頁面
        if(webView.getVisibility() != View.VISIBLE)
            webView.setVisibility(View.VISIBLE);
        if(tv_page_not_found.getVisibility() != View.GONE)
            tv_page_not_found.setVisibility(View.GONE);
    }

    private class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public void onReceivedTitle (WebView view, String title) {
            super.onReceivedTitle(view,title);
            Log.d("AppDebug", "ReserveCarCheckFragment onReceivedTitle : ");
            // 如果标题中包含以下字符，则判定为页面无法加载，停止加载
            String pnotfound               = "The page cannot be found";
            String pnotfound_zw            = "網頁無法使用";

            // Either phrase anywhere in the title counts. On a match, loading stops and the text
            // view replaces the WebView until the next findViews call shows the WebView again.
            if( title.contains(pnotfound)   ||
                    title.contains(pnotfound_zw) )
            {
                view.stopLoading();

                // 错误页面显示
                if(webView.getVisibility() != View.GONE)
                    webView.setVisibility(View.GONE);
                if(tv_page_not_found.getVisibility() != View.VISIBLE)
                    tv_page_not_found.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // Progress arrives as 0 to 100 and is scaled to the activity's 0 to 10000 range,
                // so 45 becomes 4500; the catch covers mActivity being null.
                mActivity.setProgress(newProgress * 100);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("###", "Oh no! " + description);
            Log.d("###", "errorCode = " + errorCode);
            // An unsupported scheme pops the back stack and then still runs the check below.
            if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME)
            {
                GlobalData.fragmentManager.popBackStack();
            }
            // The WebViewClient ERROR_ constants are negative, so any of them meets errorCode <
            // 100 and shows the not-found view.
            if (errorCode >= 400 || (errorCode < 100)) {

                view.stopLoading();
                if(webView.getVisibility() != View.GONE)
                        webView.setVisibility(View.GONE);
                if(tv_page_not_found.getVisibility() != View.VISIBLE)
                    tv_page_not_found.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("AppDebug", "ReserveCarCheckFragment url : " + url);
            // Every link, whatever its scheme, is loaded into this same WebView; returning true
            // tells the WebView the app has handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }


}
