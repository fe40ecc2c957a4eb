/*
 * Plain data holders for service locations: an Area groups a list of Store entries under one
 * location, Store and NearbyInfo carry float coordinates, and GoogleMapInfo nests lat and lng
 * inside geometry. The classes are inner rather than static, so creating one directly needs an
 * enclosing LocationModel instance.
 */
package com.calsavia.kiaaftersale_android.Models;

import java.util.List;

/**
 * Store|AfterSales Data Model
 * 保修站 和 服務網點 的捆綁資料模組
 */
public class LocationModel {
    public class Area {
        public String Location;
        /**
         * StoreList and the Store field Name use the same keys that ParseJson reads from the city
         * JSON array.
         */
        public List<Store> StoreList;
    }

    public class Store {
        public int Id;
        public String Category;
        public String Name;
        public String City;
        public String District;
        public String Location;
        public String Address;
        public String Phone;
        public float Lat;
        public float Lng;
    }

    public class NearbyInfo {
        public int Id;
        public String Title;
        public String Address;
        public String Distance;
        public float Lat;
        public float Lng;
    }

    public class GoogleMapInfo {
        public class geometry {
            public location location;
        }

        public class location {
            public float lat;
            public float lng;
        }

        public geometry geometry;
        public String vicinity;
        public String name;
        public float distance;
    }
}
