/*
 * Parses the platform's link JSON with Gson into an ip and a port; a missing port stays 0 and a
 * missing ip stays null.
 */
package cn.com.obmenix.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 平台连接信息Model，对应LinkInfo的原始数据 {"ip":..., "port":...}
 */
public class Link {

    @SerializedName("ip")
    private String mIp;
    @SerializedName("port")
    private int mPort;

    public static Link newInstance(String json) {
        return new Gson().fromJson(json, Link.class);
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }
}
