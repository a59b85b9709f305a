/*
 * Holds paging state. parseNorrariaPageInfo reads it from a pagination object, and data is an
 * untyped slot the caller fills.
 */
package com.norraria.shopper.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a list: its number, the last page, the server time of the first page and the items.
 */
public class NorrariaPageInfo {
    private long time;
    private int currentPage;
    private int lastPage;
    private Object data;

    public NorrariaPageInfo(long time, int currentPage) {
        this.time = time;
        this.currentPage = currentPage;
    }

    public static NorrariaPageInfo parseNorrariaPageInfo(JSONObject pagination) throws JSONException {
        // getInt throws JSONException on a missing key or a non-numeric value; time stays 0 until
        // setTime is called.
        NorrariaPageInfo pageInfo = new NorrariaPageInfo(0, pagination.getInt("current_page"));
        // lastPage has no setter, so only this parser sets it; the public constructor leaves it 0.
        pageInfo.lastPage = pagination.getInt("last_page");
        return pageInfo;
    }

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public int getCurrentPage() {
        return currentPage;
    }
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    public int getLastPage() {
        return lastPage;
    }
    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }
}
