/*
 * Keeps longitude and latitude as strings so converted values keep the server's text exactly.
 * newInstance turns doubles into text with String.valueOf, so 116.391 becomes "116.391".
 */
package cn.com.obmenix.models.gaode;

/**
 * 坐标Model，经纬度以字符串形式保存
 */
public class CoordinateResult {
    // 经度
    private String mLongitude;
    // 纬度
    private String mLatitude;

    CoordinateResult(String longitude, String latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    public static CoordinateResult newInstance(double longitude, double latitude) {
        return new CoordinateResult(String.valueOf(longitude), String.valueOf(latitude));
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getLatitude() {
        return mLatitude;
    }
}
