/*
 * Turns JSON array strings from the server into string lists for spinners and part lists. Each
 * method but one reads a single string field from every object in a top-level array. The factory
 * method instead picks one city by index and reads store names from its StoreList. Parse errors
 * are only printed: the list built so far is returned, possibly empty but never null.
 */
package com.calsavia.kiaaftersale_android.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 資料轉換 JSON -> StringArray
 */
public class ParseJson {
    // 縣市 Spinner 資料轉換
    public static ArrayList<String> parserJsonToCityStringDataArray(String jsonString) {
        // List order follows array order, so a spinner position maps back to the same index in the
        // JSON array.
        ArrayList<String> cityStringArray = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonString);
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String city_name = jsonObject.getString("CityName");
                cityStringArray.add(city_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityStringArray;
    }

    // 經銷商 Spinner 資料轉換
    public static ArrayList<String> parserJsonToFactoryStringArray(String jsonString, int selectedCityPos) {
        ArrayList<String> factoryArray = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonString);
            // selectedCityPos must index the same array the city list came from; an out-of-range
            // position throws JSONException and yields an empty list.
            JSONObject jsonObject = json.getJSONObject(selectedCityPos);
            JSONArray jsonArray = jsonObject.getJSONArray("StoreList");

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                String factory_name = jsonObject1.getString("Name");
                factoryArray.add(factory_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return factoryArray;
    }

    // 原廠零件列表 原廠零件資料轉換
    public static ArrayList<String> parserJsonToOriginPartsArray(String jsonString) {
        ArrayList<String> originPartsArray = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonString);

            // When this and parserJsonToOriginPartsItemArray parse the same string, index i in
            // both lists refers to the same element. If an element lacks its key, that loop stops
            // early and the two lists can differ in length.
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject1 = json.getJSONObject(i);
                String listPicPath = jsonObject1.getString("ListPicPath");
                originPartsArray.add(listPicPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return originPartsArray;
    }

    // 原廠零件轉換成 原廠零件連結資料轉換
    public static ArrayList<String> parserJsonToOriginPartsItemArray(String jsonString) {
        ArrayList<String> originPartsItemArray = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonString);

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject1 = json.getJSONObject(i);
                String pageUrl = jsonObject1.getString("PageUrl");
                originPartsItemArray.add(pageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return originPartsItemArray;
    }
}
