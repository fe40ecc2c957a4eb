package com.calsavia.kiaaftersale_android.Data;

/**
 * The globe variables for SharedPreferences
 */
public class SharedFunctions {
    //Function-1: To record is it the first time to come in
    public static String mGetInFirstTime = "GetInFirstTime";
    /**
     * These strings are used as SharedPreferences file names, so renaming one loses the flags
     * stored under it.
     */
    public static String mTravelBagFirstTime = "TravelBagFirstTime";


}
