/*
 * Loads the URL from getUrl into a WebView; subclasses may override getUrl, and otherwise it reads
 * the "url" argument. onCreateView configures the WebView and its back key, and onResume loads the
 * page when there is a connection, or else shows the not-connected dialog. The view client and the
 * chrome client both route failures to showPageNotFound, which toggles the two shared view fields.
 */
package com.calsavia.kiaaftersale_android.BaseFragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;
import com.calsavia.kiaaftersale_android.Utils.NotConnectDialog;

/**
 * A web page: the URL handed in under "url" (or the one a subclass gives in getUrl) is loaded in
 * a WebView on every resume. A page that fails to load is replaced by the not-found text.
 */
public class WebPageFragment extends BaseFragment {
    public static final String BUNDLE_URL_KEY = "url";

    private WebView webView;
    private TextView tv_page_not_found;

    protected String getUrl() {
        // Needs arguments to be set before the fragment resumes: without them getArguments returns
        // null and this call throws.
        return getArguments().getString(BUNDLE_URL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, null);

        tv_page_not_found = (TextView) view.findViewById(R.id.tv_web_page);
        webView = (WebView) view.findViewById(R.id.wv_web_page);
        // JavaScript is enabled, and the page is fitted to the screen width through wide-viewport
        // and overview mode.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The view client keeps link clicks inside this WebView and reports load errors; the
        // chrome client watches page titles.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Back goes back in the page's history first, then leaves the page.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                // Returning false passes the key on to the usual back handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URL is loaded again on each resume, and the WebView is made visible, which undoes an
        // earlier not-found state.
        if (CheckUtils.checkInternetConnection(getContext())) {
            webView.loadUrl(getUrl());
            webView.setVisibility(View.VISIBLE);
            tv_page_not_found.setVisibility(View.GONE);
        } else {
            NotConnectDialog.show(getContext());
        }
    }

    /**
     * Stops the failing load and swaps the WebView for the not-found text; both error callbacks
     * end here.
     */
    private void showPageNotFound(WebView view) {
        view.stopLoading();
        webView.setVisibility(View.GONE);
        tv_page_not_found.setVisibility(View.VISIBLE);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showPageNotFound(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each followed link loads in this same WebView, and returning true stops the system
            // from handing the URL elsewhere.
            view.loadUrl(url);
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // some error pages load without an error, only their title tells
            if (title.contains("The page cannot be found") || title.contains("網頁無法使用")) {
                showPageNotFound(view);
            }
        }
    }
}
