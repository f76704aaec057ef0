/*
 * Holds one point of interest as nine string fields that Gson fills from JSON keys such as addr,
 * name and point, and that Android can pass between components as a Parcelable. The private Parcel
 * constructor and writeToParcel read and write the same fields in the same order, so the two must
 * always be changed together.
 */
package cn.com.obmenix.models.gaode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 模拟高德POI的Model类
 *
 */
public class Poi implements Parcelable {
    /**
     * Rebuilds a Poi from a Parcel filled by writeToParcel. Reads are positional, so this sequence
     * must match the write sequence field for field; swapping the reads of mDistance and mName,
     * for example, would put the name into the distance.
     */
    private Poi(Parcel source) {
        this.mAddr = source.readString();
        this.mCp = source.readString();
        this.mDistance = source.readString();
        this.mName = source.readString();
        this.mPoiType = source.readString();
        this.mPoint = source.readString();
        this.mTel = source.readString();
        this.mUid = source.readString();
        this.mZip = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, since every field is a plain
        // string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is addr, cp, distance, name, poiType, point, tel, uid, zip; a new field must
        // go in at the same position in the Parcel constructor. A null string written here reads
        // back as null, so unset fields survive the round trip.
        dest.writeString(this.mAddr);
        dest.writeString(this.mCp);
        dest.writeString(this.mDistance);
        dest.writeString(this.mName);
        dest.writeString(this.mPoiType);
        dest.writeString(this.mPoint);
        dest.writeString(this.mTel);
        dest.writeString(this.mUid);
        dest.writeString(this.mZip);
    }

    /**
     * Android looks this field up by name when unparcelling a Poi, so it has to stay public,
     * static and final.
     */
    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel source) {
            return new Poi(source);
        }

        @Override
        public Poi[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Parcel uses when reading
            // typed Poi arrays.
            return new Poi[size];
        }
    };

    //MODEL FIELD
    // 地址
    @SerializedName("addr")
    private String mAddr;
    @SerializedName("cp")
    private String mCp;
    /**
     * Distance is kept as the text received; nothing here parses it as a number.
     */
    @SerializedName("distance")
    private String mDistance;
    // 目标点地址
    @SerializedName("name")
    private String mName;
    @SerializedName("poiType")
    private String mPoiType;
    // 地址经纬度
    @SerializedName("point")
    private String mPoint;
    @SerializedName("tel")
    private String mTel;
    @SerializedName("uid")
    private String mUid;
    @SerializedName("zip")
    private String mZip;

    //CONSTRUCTORS

    public Poi() {
    }

    //GETTERS/SETTERS

    public String getAddr() {
        return mAddr;
    }

    public void setAddr(String addr) {
        this.mAddr = addr;
    }

    public String getCp() {
        return mCp;
    }

    public void setCp(String cp) {
        this.mCp = cp;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPoiType() {
        return mPoiType;
    }

    public void setPoiType(String poiType) {
        this.mPoiType = poiType;
    }

    public String getPoint() {
        return mPoint;
    }

    public void setPoint(String point) {
        this.mPoint = point;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String tel) {
        this.mTel = tel;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }
}
