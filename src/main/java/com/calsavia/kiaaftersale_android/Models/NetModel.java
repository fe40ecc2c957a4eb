/*
 * Holds a request URL and an optional parameter list with no setters; the one-argument constructor
 * leaves params null, so callers of getParams must handle null.
 */
package com.calsavia.kiaaftersale_android.Models;

import android.util.Pair;

import java.util.List;

/**
 * Net Data Model
 * Url連結的資料模組
 * - Server API接口網址
 */
public class NetModel {
    private List<Pair<String, String>> params;
    private String _url;

    public NetModel(String _url) {
        this._url = _url;
    }

    public NetModel(List<Pair<String, String>> params, String _url) {
        this.params = params;
        this._url = _url;
    }

    public String get_url() {
        return _url;
    }

    public List<Pair<String, String>> getParams() {
        return params;
    }

}
