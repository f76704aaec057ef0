/*
 * Reads a reverse-geocoding answer with Gson and keeps only the nested regeocode object, so other
 * top-level keys such as status are not mapped. Both getters go through that object and return
 * null when the answer has none.
 */
package cn.com.obmenix.models.gaode;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地址查询结果Model，例如 {"status":"1","regeocode":{"formatted_address":"...","pois":[...]}}
 */
public class AddressQueryResult {
    @SerializedName("regeocode")
    private Regeocode mRegeocode;

    public static AddressQueryResult newInstance(String json) {
        return new Gson().fromJson(json, AddressQueryResult.class);
    }

    /**
     * 格式化地址，无结果时为 null
     */
    public String getFormattedAddress() {
        return mRegeocode == null ? null : mRegeocode.mFormattedAddress;
    }

    /**
     * 周边POI，由近及远，无结果时为 null
     */
    public List<Poi> getPois() {
        return mRegeocode == null ? null : mRegeocode.mPois;
    }

    /**
     * Mirrors the nested JSON object and stays private, so callers only ever see the two getters.
     */
    private static class Regeocode {
        @SerializedName("formatted_address")
        private String mFormattedAddress;
        @SerializedName("pois")
        private List<Poi> mPois;
    }
}
