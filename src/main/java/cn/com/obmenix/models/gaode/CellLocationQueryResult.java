/*
 * Reads a cell-tower location answer with Gson: status as raw text, and the nested result's
 * location string, which getLocation returns unparsed, or null when result is absent.
 */
package cn.com.obmenix.models.gaode;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 基站定位结果Model，例如 {"status":"1","result":{"location":"lon,lat"}}
 */
public class CellLocationQueryResult {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("result")
    private Result mResult;

    public static CellLocationQueryResult newInstance(String json) {
        return new Gson().fromJson(json, CellLocationQueryResult.class);
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * 定位坐标 "经度,纬度"，未找到基站时为 null
     */
    public String getLocation() {
        return mResult == null ? null : mResult.mLocation;
    }

    private static class Result {
        @SerializedName("location")
        private String mLocation;
    }
}
