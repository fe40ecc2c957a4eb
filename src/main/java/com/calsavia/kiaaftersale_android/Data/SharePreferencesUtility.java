package com.calsavia.kiaaftersale_android.Data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Package all SharePreferences to Util for reusing.
 */
public class SharePreferencesUtility {

    //To judge if it is the first to come in.
    public static void setFirstTimeGetInSP(Context context, String ItemName, Boolean setBoolean ){

        // BeginningAppFragment passes mGetInFirstTime as the key too, so file name and key are the
        // same string.
        setSharedPreferencesBoolean(context, SharedFunctions.mGetInFirstTime, ItemName,setBoolean);
    }
    //To obtain if it is the first to come in.
    public static Boolean getFirstTimeGetInSP(Context context, String ItemName ){

        // Never null: the private getter returns a primitive that is autoboxed here, so null
        // checks on the result always pass.
        return getSharedPreferencesBoolean(context, SharedFunctions.mGetInFirstTime, ItemName);
    }

    //TravelBag: To judge if it is the first to use.
    public static void setTravelBagFirstTimeSP(Context context, String ItemName, Boolean setBoolean ){

        setSharedPreferencesBoolean(context, SharedFunctions.mTravelBagFirstTime, ItemName,setBoolean);
    }

    //TravelBag: To obtain if it is the first to use.
    public static Boolean getTravelBagFirstTimeSP(Context context, String ItemName ){

        return getSharedPreferencesBoolean(context, SharedFunctions.mTravelBagFirstTime, ItemName);
    }

    /**
     *
     * @param context
     * @param sharedName To set the name for a SharedPrefernce
     * @param ItemName To set which item u want to write in SharedPreferences
     * @param setBoolean To set the contain u want to put into the SP
     */
    private static void setSharedPreferencesBoolean(Context context, String sharedName,String ItemName,boolean setBoolean)
    {

        SharedPreferences settings = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        settings.edit().putBoolean(ItemName, setBoolean).commit();

    }
    /**
     * To get the information of the SharedPreferences
     * @param context
     * @param sharedName From which SharedPreferences u want to get
     * @param ItemName to obtain which item in that SP
     * @return the stored value, true if absent
     */
    private static boolean getSharedPreferencesBoolean(Context context, String sharedName, String ItemName)
    {
        SharedPreferences settings = context.getSharedPreferences(sharedName,Context.MODE_PRIVATE);

        // Default true means a key never written reads as first time, which is also the case after
        // app data is cleared.
        return settings.getBoolean(ItemName, true);
    }
}
