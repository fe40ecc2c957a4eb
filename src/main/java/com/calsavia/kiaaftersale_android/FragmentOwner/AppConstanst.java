/*
 * Holds the shared-preferences file name and keys, a debug flag, and the server base and path
 * prefixes. The web page and API addresses are static finals built once at class load by joining
 * getServerUrl(), URI_WEB or URI_API, and a page or endpoint name. Because they are fixed at load
 * time, a change to the base or the prefixes only shows up after a rebuild.
 */
package com.calsavia.kiaaftersale_android.FragmentOwner;

public class AppConstanst {

    /**
     * use shared preference
     */
    public static final String PREF_FILE         = "pref";
    /**
     * KiaApiHelper reads the user GUID and the FCM token from PREF_FILE under these two keys.
     */
    public static final String USER_GUID         = "user_guid";
    public static final String USER_FCM_TOCKEN   = "fcm_tocken";


    /**
     * debug flag
     */
    public static final boolean isDebug         = false;


    /**
     * web home url
     */
    public static final String URL_KIA_SERVER   = "https://www.dealer-portal.example";
    public static final String URL_TEST         = "http://203.0.113.10:48732";


    /**
     * server url
     */
    public static final String URI_WEB          = "/home/";
    public static final String URI_API          = "/API/";

    public static String getServerUrl(){
        return (isDebug ? URL_KIA_SERVER : URL_KIA_SERVER);
    }


    /**
     * webview url
     */
    public static final String WEB_URL_OWNER_MENU           = getServerUrl() + URI_WEB + "OwnerMenu";
    public static final String WEB_URL_LOGIN                = getServerUrl() + URI_WEB + "login";
    public static final String WEB_URL_EDITUSER             = getServerUrl() + URI_WEB + "edituser";
    public static final String WEB_URL_PLATENO              = getServerUrl() + URI_WEB + "plateno";
    public static final String WEB_URL_REGISTER             = getServerUrl() + URI_WEB + "register";
    public static final String WEB_URL_FORGETPASSWORD       = getServerUrl() + URI_WEB + "forgetpassword";
    public static final String WEB_URL_EDITPASSWORD         = getServerUrl() + URI_WEB + "editpassword";
    public static final String WEB_URL_REGISTERSUCCESS      = getServerUrl() + URI_WEB + "registersuccess";
    public static final String WEB_URL_WEB_FEEDBACK         = getServerUrl() + URI_WEB + "feedback";
    public static final String WEB_URL_WEB_VERIFICATION     = getServerUrl() + URI_WEB + "verification";


    /**
     * API url
     */
    public static final String API_URL_REGISTDEVICE         = getServerUrl() + URI_API + "RegistDevice";
    public static final String API_URL_LOGINLOG             = getServerUrl() + URI_API + "LoginLog";

}
