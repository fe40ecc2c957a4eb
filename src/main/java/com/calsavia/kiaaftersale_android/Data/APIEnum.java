/*
 * Maps each named server endpoint to its relative path, which callers read through getValue; every
 * path starts with a slash.
 */
package com.calsavia.kiaaftersale_android.Data;

/**
 * API paths
 */
public enum APIEnum
{
    Components("/api/getInfo_Components"),
    Boutique("/api/getInfo_Boutique"),
    Accessory("/api/getInfo_Accessory"),
    Activity("/api/getInfo_Activity"),
    StoreByLocation("/api/GetStoreByLocation"),
    StoreByCity("/api/GetStoreByCity");

    private String value;
    APIEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
