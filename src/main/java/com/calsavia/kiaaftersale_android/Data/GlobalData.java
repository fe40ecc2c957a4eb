/*
 * Holds mutable static state shared across the app: server base URLs, references to main-menu
 * layout views and an inflater, a flag for the beginning fragment, three pairs of String and
 * Bitmap lists, and a fragment manager. Nothing here assigns the views or lists, so they are null
 * until other code sets them.
 */
package com.calsavia.kiaaftersale_android.Data;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Globally shared data
 */
public class GlobalData {
    public static String Domain = "http://www.vehicleportal.example/";
    public static String PlacesDomain = "https://maps.googleapis.com/";
    public static String opinionCityData = null;
    public static View view_main_menu_line =null;
    public static LinearLayout ll_main_menu_top=null;
    public static LinearLayout ll_main_menu_bottom=null;
    public static LinearLayout ll_main_menu_menu=null;
    public static LinearLayout ll_main_menu_back=null;
    public static LinearLayout ll_main_menu_up_bottom=null;
    public static LayoutInflater mLayoutInflater=null;
    /**
     * Boxed and uninitialized, so it is null until assigned; unboxing it before then throws
     * NullPointerException.
     */
    public static Boolean beginningFragmentIsShowOrNot;



    public static ArrayList<String> originPartsItemArray;
    public static ArrayList<Bitmap> originPartsArray;

    public static ArrayList<String> originBoutiqueItemArray;
    public static ArrayList<Bitmap> originBoutiqueArray;

    public static ArrayList<String>carPartsOptionsItemArray;
    public static  ArrayList<Bitmap>carPartsOptionsArray;


    public static FragmentManager fragmentManager = null;
}
