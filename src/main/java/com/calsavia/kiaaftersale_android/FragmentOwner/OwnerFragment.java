/*
 * Hosts a WebView that shows the login, owner-menu and account pages, and reacts to custom-scheme
 * links those pages navigate to. On a login-success or register-success link, the client runs
 * script that hands the page's HTML to the JavaScript interface. The listeners then parse a guid
 * and a user link from that HTML with Jsoup, save the guid to shared preferences, notify the
 * server and post a full-screen popup. Each known page that finishes loading gets start(...)
 * called with the saved guid. The activity header's logout text and menu icon are toggled when the
 * activity is created and when the fragment stops. Back presses walk the web history unless the
 * owner menu is shown or logout or the dialog's right button has set a blocking flag.
 */
package com.calsavia.kiaaftersale_android.FragmentOwner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

// Shows the owner web pages; login and registration results come back through "JSInterface".
public class OwnerFragment extends BaseFragment implements MainActivity.OnBackPressesListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach, so it is available in onCreate before any view exists; it is used for
     * preferences, the popups and the server helper calls.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * Created in onCreate on the main thread, so posted runnables run there; the login and
     * register listeners use it to build popups off the JavaScript bridge thread.
     */
    private Handler uiHandler;
    /**
     * Holds only the most recently shown dialog; OnDialogClickListener dismisses whichever popup
     * this refers to.
     */
    private PopupWindow popupWindow;

    private WebView webView;
    private TextView tv_reserve_car_check;

    /**
     * Set to true by the logout click or the dialog's right button, and nothing here clears it.
     * From then on, handleBackPressed never consumes a back press for this instance.
     */
    private boolean NotHandleBackPressed;
    /**
     * Updated only when a known page finishes: true for the owner-menu URL, in either its declared
     * or lowercase form, and false for the other known pages. Unknown pages leave it unchanged.
     */
    private boolean isOwnerMenu;

    /**
     * These three views belong to the activity's layout, not this fragment's view; they are looked
     * up through getActivity() in onViewCreated.
     */
    private LinearLayout ll_main_menu_menu;
    private TextView tv_main_logout;
    private ImageView iv_main_menu;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the activity header when the user leaves this screen, undoing what
        // addLogOutButton showed.
        RemoveLogOutButton();
    }

    /**
     * Relies on onViewCreated having looked up the three header views. Each check changes
     * visibility only when it differs: the menu container and logout text become GONE and the menu
     * icon VISIBLE.
     */
    public void RemoveLogOutButton(){
        if(ll_main_menu_menu.getVisibility() != View.GONE) {
            ll_main_menu_menu.setVisibility(View.GONE);
        }
        if(iv_main_menu.getVisibility() != View.VISIBLE) {
            iv_main_menu.setVisibility(View.VISIBLE);
        }
        if(tv_main_logout.getVisibility() != View.GONE) {
            tv_main_logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "user_guid" key in this private "pref" file holds the session guid; an empty string
        // means logged out.
        preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        uiHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_main_menu_menu = getActivity().findViewById(R.id.ll_main_menu_menu);
        tv_main_logout = getActivity().findViewById(R.id.tv_main_logout);
        iv_main_menu = getActivity().findViewById(R.id.iv_main_menu);
        tv_reserve_car_check = view.findViewById(R.id.tv_reserve_car_check);
        webView = view.findViewById(R.id.webView);
        // Settings and the client are set before any loadUrl, so they already apply to the first
        // page. The JavaScript interface is also added first, so that page's scripts can see
        // JSInterface.
        initWebView();
        addJavascriptInterface();

        // A "url" argument takes priority. Otherwise, with no arguments and an empty guid from
        // MainActivity, the login URL loads; any non-empty guid loads the owner menu.
        if(getArguments() != null) {
            Bundle bundle = getArguments();
            String url = bundle.getString("url");
            webView.loadUrl(url);
        } else {
            if(((MainActivity)getActivity()).getGuid().equals("")) {
                webView.loadUrl(AppConstanst.WEB_URL_LOGIN);
            }  else {
                webView.loadUrl(AppConstanst.WEB_URL_OWNER_MENU);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has looked up the header views it touches. Registering as the
        // back listener lets MainActivity consult handleBackPressed.
        addLogOutButton();
        ((MainActivity)getActivity()).setOnBackPressesListener(this);
    }

    private void addLogOutButton() {
        // Does nothing when logged out, that is, when the stored guid is "".
        if(!getGuid().equals("")) {

            if(GlobalData.ll_main_menu_menu.getVisibility() != View.VISIBLE) {
                GlobalData.ll_main_menu_menu.setVisibility(View.VISIBLE);
            }

            if(iv_main_menu.getVisibility() != View.GONE) {
                iv_main_menu.setVisibility(View.GONE);
            }

            // The click listener is attached only when the text was not yet visible, so repeated
            // calls do not re-register it.
            if(tv_main_logout.getVisibility() != View.VISIBLE) {
                Log.d(TAG, "add log out text");
                tv_main_logout.setVisibility(View.VISIBLE);
                tv_main_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "when log out click");
                        // Set before the back press so handleBackPressed returns false and the
                        // activity pops this screen instead of going back in web history; the guid
                        // removal logs the user out.
                        NotHandleBackPressed = true;
                        preferences.edit().remove("user_guid").apply();
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // Page scripts need JavaScript and DOM storage; wide viewport with overview mode fits
        // pages to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new OwnerMenuWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    class OwnerMenuWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation request undoes the error state set by onReceivedError: the page is
            // shown again and the fallback text is hidden.
            if(webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }

            if(tv_reserve_car_check.getVisibility() != View.GONE) {
                tv_reserve_car_check.setVisibility(View.GONE);
            }

            Log.d(TAG, "MyWebViewClient - shouldOverrideUrlLoading - url : " + url);

            // Returns true only for the three custom links, so the WebView does not try to load
            // them; any other URL returns false and loads normally.
            boolean result = false;

            if("kia://login.success".equals(url)) {
                Log.d(TAG, "MyWebViewClient - shouldOverrideUrlLoading - url : " + url);
                // Wraps the html element's innerHTML back in html tags and passes that string to
                // doLoginProcess on the object registered as JSInterface.
                webView.loadUrl("javascript:window.JSInterface.doLoginProcess('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                result = true;
            } else if("kia://switch_to_appointment".equals(url)) {
                // Clicks the activity's bottom-bar reserve button, so the activity's own handler
                // performs the screen switch.
                getActivity().findViewById(R.id.bt_bottom_bar_reserve).performClick();
                result = true;
            } else if("kia://register.success".equals(url)) {
                webView.loadUrl("javascript:window.JSInterface.doRegistSuccessProcess('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                result = true;
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "MyWebViewClient - onPageStarted - url : " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.d(TAG, "MyWebViewClient - onPageFinished - url : " + url);

            // Each known URL is compared both as declared and lowercased, so a page reported with
            // a lowercase URL still counts as known. Any other URL gets no start call.
            if(url.equals(AppConstanst.WEB_URL_OWNER_MENU) ||
                    url.equals(AppConstanst.WEB_URL_OWNER_MENU.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_LOGIN) ||
                    url.equals(AppConstanst.WEB_URL_LOGIN.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_EDITPASSWORD) ||
                    url.equals(AppConstanst.WEB_URL_EDITPASSWORD.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_EDITUSER) ||
                    url.equals(AppConstanst.WEB_URL_EDITUSER.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_FORGETPASSWORD) ||
                    url.equals(AppConstanst.WEB_URL_FORGETPASSWORD.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_PLATENO) ||
                    url.equals(AppConstanst.WEB_URL_PLATENO.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_REGISTER) ||
                    url.equals(AppConstanst.WEB_URL_REGISTER.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_REGISTERSUCCESS) ||
                    url.equals(AppConstanst.WEB_URL_REGISTERSUCCESS.toLowerCase()) ||
                    url.equals(AppConstanst.WEB_URL_WEB_VERIFICATION) ||
                    url.equals(AppConstanst.WEB_URL_WEB_VERIFICATION.toLowerCase())) {

                if(url.equals(AppConstanst.WEB_URL_OWNER_MENU) ||
                        url.equals(AppConstanst.WEB_URL_OWNER_MENU.toLowerCase())) {
                    isOwnerMenu = true;
                } else {
                    isOwnerMenu = false;
                }

                // The stored guid is concatenated into the script, so a logged-out user gets
                // start('', ...); the second argument is a fixed string.
                webView.loadUrl("javascript:start('"+getGuid()+"', 'ExampleVendor')");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            Log.d(TAG, "MyWebViewClient - onReceivedError - url : " + view.getUrl());

            // On a load error the WebView is hidden and tv_reserve_car_check is shown in its
            // place, until the next navigation request reverses this.
            if(webView.getVisibility() != View.GONE) {
                webView.setVisibility(View.GONE);
            }

            if(tv_reserve_car_check.getVisibility() != View.VISIBLE) {
                tv_reserve_car_check.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selects every div with id guidDiv; Jsoup's Elements.text() joins the matches' text with
     * spaces and gives "" when none match. The listeners treat "" as a failed login and save
     * nothing.
     */
    public String parseGuidFromServer(String html) {
        Log.d(TAG, "parseGuidFromServer + ");
        String guid = null;
        Document doc = Jsoup.parse(html);
        if (doc != null) {
            Elements elements = doc.select("div#guidDiv");
            guid = elements.text();
            Log.d(TAG, "guid parsed");
        }
        Log.d(TAG, "parseGuidFromServer - ");
        return guid;
    }

    /**
     * Same lookup for div#userLink. The text is appended directly to the site root when a dialog
     * loads its page.
     */
    public String parseUserLinkFromServer(String html) {
        Log.d(TAG, "parseUserLinkFromServer +");
        String userLink = null;
        Document doc = Jsoup.parse(html);
        if (doc != null) {
            Elements elements = doc.select("div#userLink");
            userLink = elements.text();
            Log.d(TAG, "userLink : " + userLink);
        }
        Log.d(TAG, "parseUserLinkFromServer -");
        return userLink;
    }

    /**
     * Both listeners follow the same steps and act only on a non-empty guid. They save the guid,
     * make the two server helper calls, set MainActivity's doNotBackPressed, then post the dialog
     * through uiHandler, because WebView invokes interface methods off the main thread.
     */
    private void addJavascriptInterface() {
        MyJavascriptInterface javascriptInterface = new MyJavascriptInterface();
        webView.addJavascriptInterface(javascriptInterface, "JSInterface");
        javascriptInterface.setOnLoginSuccessListener(new MyJavascriptInterface.OnLoginSuccessListener() {
            @Override
            public void OnLoginSuccess(String html) {
                String guid = parseGuidFromServer(html);
                String userLink = parseUserLinkFromServer(html);

                if(guid != null && !guid.equals("")) {
                    // The guid is saved before the dialog is posted, so the dialog's
                    // onPageFinished reads the new guid through getGuid.
                    setGuid(guid);
                    KiaApiHelper.registerToKiaServer(context);
                    KiaApiHelper.notifyKiaServerLogin(context);
                    ((MainActivity)getActivity()).doNotBackPressed = true;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showCustomDialog(userLink);
                        }
                    });
                }
            }
        });

        javascriptInterface.setOnRegistSuccessListener(new MyJavascriptInterface.OnRegistSuccessListener() {
            @Override
            public void OnRegistSuccess(String html) {
                String guid = parseGuidFromServer(html);
                String userLink = parseUserLinkFromServer(html);

                if(guid != null && !guid.equals("")) {
                    setGuid(guid);
                    KiaApiHelper.registerToKiaServer(context);
                    KiaApiHelper.notifyKiaServerLogin(context);
                    ((MainActivity)getActivity()).doNotBackPressed = true;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRegistSuccessDialog(userLink);
                        }
                    });
                }
            }
        });
    }

    private String getGuid() {
        // Returns "" when nothing is stored; every caller here treats "" as logged out.
        return preferences.getString("user_guid", "");
    }

    private void setGuid(String guid) {
        // The null check skips saving if called before onCreate has set preferences; apply updates
        // the in-memory value at once and writes to disk later.
        if(preferences != null) {
            preferences.edit().putString("user_guid", guid).apply();
            Log.d(TAG, "setGuid - guid saved");
        }
    }

    /**
     * Shows a full-screen popup anchored on the fragment's R.id.line view, so getView() must still
     * exist when the posted runnable runs. The left and right pairs of views share one
     * OnDialogClickListener.
     */
    private void showCustomDialog(String userLink) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation((View) getView().findViewById(R.id.line), Gravity.CENTER, 0, 0);
        // Focusability changed after showAtLocation only takes effect on a showing popup once
        // update() is called.
        popupWindow.setFocusable(true);
        popupWindow.update();
        OnDialogClickListener onDialogClickListener = new OnDialogClickListener();
        popupView.findViewById(R.id.frameLeft).setOnClickListener(onDialogClickListener);
        popupView.findViewById(R.id.tvleft).setOnClickListener(onDialogClickListener);
        popupView.findViewById(R.id.frameRight).setOnClickListener(onDialogClickListener);
        popupView.findViewById(R.id.tvRight).setOnClickListener(onDialogClickListener);
        WebView loginDialogWebView = popupView.findViewById(R.id.webView);
        loginDialogWebView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = loginDialogWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The page is the site root followed by the parsed user link; an empty link loads the root
        // itself.
        loginDialogWebView.loadUrl("https://www.carservice.example" + userLink);
        loginDialogWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(loginDialogWebView.getVisibility() != View.VISIBLE) {
                    loginDialogWebView.setVisibility(View.VISIBLE);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("loginDialogWebView", "onPageFinished + ");
                // Every finished page in the dialog, redirects included, gets start(...) with the
                // current guid, the same call the main client makes.
                loginDialogWebView.loadUrl("javascript:start('" + getGuid() + "', 'ExampleVendor')");
                Log.d("loginDialogWebView", "onPageFinished - ");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(loginDialogWebView.getVisibility() != View.GONE) {
                    loginDialogWebView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        boolean handle = false;
        // Consumes the press only when there is web history, the owner menu is not showing and no
        // blocking flag is set. For example, edit-password opened from the menu gives canGoBack
        // true and isOwnerMenu false, so it goes back to the menu; on the menu itself it returns
        // false.
        if(webView.canGoBack() && !isOwnerMenu && !NotHandleBackPressed) {
            webView.goBack();
            handle = true;
        }
        return handle;
    }

    /**
     * Left views dismiss the popup and open ReserveCarCheckFragment with no arguments through
     * BaseFragment's changeFragment. Right views dismiss it and leave this screen.
     */
    class OnDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.frameLeft:
                case R.id.tvleft:
                    Log.d(TAG, "OnDialogClickListener - Left click");
                    popupWindow.dismiss();
                    changeFragment(new ReserveCarCheckFragment(), null);
                    break;
                case R.id.frameRight:
                case R.id.tvRight:
                    Log.d(TAG, "OnDialogClickListener - Right click");
                    popupWindow.dismiss();
                    // The flag and back press are posted, so they run after the current click
                    // dispatch finishes; the flag makes handleBackPressed pass the press to the
                    // activity.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NotHandleBackPressed = true;
                            getActivity().onBackPressed();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds the popup the same way as showCustomDialog but with the registration-success layout
     * and hidden scrollbars. The local webView shadows the field, so the client below acts on the
     * popup's WebView, not the main one.
     */
    public void showRegistSuccessDialog(String userLink) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_regist_success, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation((View) getView().findViewById(R.id.line), Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        OnDialogClickListener onDialogClickListener = new OnDialogClickListener();
        popupView.findViewById(R.id.frameLeft).setOnClickListener(onDialogClickListener);
        popupView.findViewById(R.id.tvleft).setOnClickListener(onDialogClickListener);
        popupView.findViewById(R.id.frameRight).setOnClickListener(onDialogClickListener);
        popupView.findViewById(R.id.tvRight).setOnClickListener(onDialogClickListener);
        WebView webView = popupView.findViewById(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl("https://www.carservice.example" + userLink);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("loginDialogWebView", "onPageFinished + ");
                webView.loadUrl("javascript:start('" + getGuid() + "', 'ExampleVendor')");
                Log.d("loginDialogWebView", "onPageFinished - ");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(webView.getVisibility() != View.GONE) {
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }
}
