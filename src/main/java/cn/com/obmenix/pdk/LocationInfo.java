/*
 * Reads location data from a content provider and copies the first row into a map keyed by column
 * name. The three query methods share one pattern and differ only in the selection string they
 * pass: none, "last_location" or "address_query_url". When there is no row they close the cursor
 * and return null. get turns such a map into a longitude and latitude pair.
 */
package cn.com.obmenix.pdk;

import android.content.Context;
import android.database.Cursor;

import cn.com.obmenix.provider.PstoreContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 地理位置信息
 *
 */
public class LocationInfo {

    /**
     * Has no instances; every member is static.
     */
    private LocationInfo() {
    }

    /**
     * 获取终端当前位置信息
     *
     * @param context 上下文信息
     * @return 经纬度信息
     */
    public static Map<String, String> getLocationInfo(Context context) throws Exception {
        // The provider's columns are copied as they are, so the map's keys depend on the provider.
        // An empty cursor is closed and null is returned.
        Cursor cursor = context.getContentResolver().query(
                PstoreContract.LocationInfo.CONTENT_URI,
                null, null, null, null);
        // moveToFirst returns false on an empty cursor, which leads to the null return. Rows after
        // the first are never read.
        if (cursor != null && cursor.moveToFirst()) {
            Map<String, String> location = new HashMap<String, String>();
            String[] columns = cursor.getColumnNames();
            for (String column : columns) {
                // Every column is read with getString, so the map holds only text, whatever type
                // the provider stored.
                location.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            cursor.close();
            return location;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 获取终端最近一次位置信息
     *
     * @param context 上下文信息
     * @return 经纬度信息
     */
    public static Map<String, String> getLastLocationInfo(Context context) throws Exception {
        // The literal selection "last_location" is the only difference from getLocationInfo; what
        // it selects is up to the provider.
        Cursor cursor = context.getContentResolver().query(PstoreContract.LocationInfo.CONTENT_URI,
                null, "last_location", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            Map<String, String> location = new HashMap<String, String>();
            String[] columns = cursor.getColumnNames();
            for (String column : columns) {
                location.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            cursor.close();
            return location;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Uses the same copy-first-row pattern with the selection "address_query_url". The map keys
     * are whatever columns the provider returns.
     */
    protected static Map<String, String> getGaodeServiceUrls(Context context) throws Exception {
        Cursor cursor = context.getContentResolver().query(PstoreContract.LocationInfo.CONTENT_URI,
                null, "address_query_url", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            Map<String, String> urls = new HashMap<String, String>();
            String[] columns = cursor.getColumnNames();
            for (String column : columns) {
                urls.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            cursor.close();
            return urls;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns {longitude, latitude}. A null map gives {0.0, 0.0}. Parsing stops at the first value
     * that is not a number, so longitude "116.4" with latitude "abc" gives {116.4, 0.0}.
     */
    public static double[] get(Map<String, String> location) {
        double[] lon_lat = new double[2];
        if (location != null) {
            String lon = location.get("longitude");
            String lat = location.get("latitude");
            try {
                lon_lat[0] = Double.parseDouble(lon);
                lon_lat[1] = Double.parseDouble(lat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return lon_lat;
    }
}
