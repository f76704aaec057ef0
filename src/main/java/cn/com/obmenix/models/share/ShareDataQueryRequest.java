/*
 * Request that adds a message id to the shared request fields from ShareDataRequestBase, so it can
 * be passed through a Parcel or turned into JSON. Callers build it with newInstance, and the
 * Parcel round trip goes through writeToParcel and the private Parcel constructor used by CREATOR.
 */
package cn.com.obmenix.models.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareDataQueryRequest extends ShareDataRequestBase {

    /**
     * Sent under the JSON key "messageid".
     */
    @SerializedName("messageid")
    private String mMessageID;

    /**
     * The base fields are written first and the message id last, and the Parcel constructor reads
     * them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mMessageID);
    }

    /**
     * Reading the base fields must come before reading the message id, to mirror writeToParcel.
     */
    private ShareDataQueryRequest(Parcel source) {
        super(source);
        mMessageID = source.readString();
    }

    /**
     * Both constructors are private, so this is the only way for outside code to build a query
     * request.
     */
    public static ShareDataQueryRequest newInstance(String appKey, String serviceKey
            , String packageName, String account, String idcard, String messageID) {
        ShareDataQueryRequest params = new ShareDataQueryRequest(appKey, serviceKey
                , packageName, account, idcard);
        params.setMessageID(messageID);
        return params;
    }

    private ShareDataQueryRequest(String appKey, String serviceKey
            , String packageName, String account, String idcard) {
        super(appKey, serviceKey, packageName, account, idcard);
    }

    public String getMessageID() {
        return mMessageID;
    }

    public void setMessageID(String messageID) {
        mMessageID = messageID;
    }

    /**
     * Android uses this creator to rebuild the query request from a Parcel.
     */
    public static final Parcelable.Creator<ShareDataQueryRequest> CREATOR = new Parcelable.Creator<ShareDataQueryRequest>() {
        @Override
        public ShareDataQueryRequest createFromParcel(Parcel source) {
            return new ShareDataQueryRequest(source);
        }

        @Override
        public ShareDataQueryRequest[] newArray(int size) {
            return new ShareDataQueryRequest[size];
        }
    };
}
