/*
 * Holds the five string fields that every share request sends: app key, service key, package name,
 * account and idcard. Gson maps them to JSON through their @SerializedName keys, and Parcelable
 * writing and reading go through writeToParcel and the Parcel constructor. Subclasses call the
 * matching super constructor or super.writeToParcel first, and then add their own field after
 * these five.
 */
package cn.com.obmenix.models.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class ShareDataRequestBase implements Parcelable {

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the Parcel layout. The Parcel constructor must read the fields in exactly
     * this order, and subclasses append their own field after it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppKey);
        dest.writeString(mServiceKey);
        dest.writeString(mPackageName);
        dest.writeString(mIdcard);
        dest.writeString(mAccount);
    }

    /**
     * Idcard comes before account here, which is not the order of the constructor parameters. Only
     * writeToParcel's order matters, and a mismatch would swap the two values.
     */
    ShareDataRequestBase(Parcel source) {
        mAppKey = source.readString();
        mServiceKey = source.readString();
        mPackageName = source.readString();
        mIdcard = source.readString();
        mAccount = source.readString();
    }

    @SerializedName("appkey")
    private String mAppKey;

    @SerializedName("packageinfo")
    private String mPackageName;

    @SerializedName("servicekey")
    private String mServiceKey;

    @SerializedName("sfz")
    private String mIdcard;

    /**
     * Unlike the other fields, this one is protected, so subclasses can reach it directly.
     */
    @SerializedName("username")
    protected String mAccount;

    /**
     * Both constructors are package-private, so only classes in this package can call them as
     * super constructors.
     */
    ShareDataRequestBase(String appKey, String serviceKey
            , String packageName, String account, String idcard) {
        mAppKey = appKey;
        mServiceKey = serviceKey;
        mPackageName = packageName;
        mAccount = account;
        mIdcard = idcard;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getServiceKey() {
        return mServiceKey;
    }

    public void setServiceKey(String serviceKey) {
        mServiceKey = serviceKey;
    }

    public String getIdcard() {
        return mIdcard;
    }

    public void setIdcard(String idcard) {
        mIdcard = idcard;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }
}
