/*
 * Holds a coordinate-conversion answer read by Gson, in which every converted point arrives inside
 * one string; getCoordinateResultList splits that string into CoordinateResult objects. Success
 * means only that status is exactly "1".
 */
package cn.com.obmenix.models.gaode;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标转换结果Model，例如 {"status":"1","info":"ok","locations":"lon,lat;lon,lat"}
 */
public class CoordinateConversionResult {
    // 状态："1"为成功
    @SerializedName("status")
    private String mStatus;
    // 转换后的坐标，"经度,纬度"，以";"分隔
    @SerializedName("locations")
    private String mLocations;

    public static CoordinateConversionResult newInstance(String json) {
        return new Gson().fromJson(json, CoordinateConversionResult.class);
    }

    public String getStatus() {
        return mStatus;
    }

    public boolean isConvertSuccessful() {
        return "1".equals(mStatus);
    }

    /**
     * Each "lon,lat" entry of the locations text, in order; an entry without a comma is skipped.
     */
    public List<CoordinateResult> getCoordinateResultList() {
        // Example: "1,2;3" yields one result (1,2), because "3" splits into a single part; "1,2,3"
        // would be dropped too, having three parts. A null locations gives an empty list, never
        // null.
        List<CoordinateResult> coordinateResultList = new ArrayList<CoordinateResult>();
        if (mLocations != null) {
            for (String location : mLocations.split(";")) {
                String[] lon_lat = location.split(",");
                if (lon_lat.length == 2) {
                    coordinateResultList.add(new CoordinateResult(lon_lat[0], lon_lat[1]));
                }
            }
        }
        return coordinateResultList;
    }
}
