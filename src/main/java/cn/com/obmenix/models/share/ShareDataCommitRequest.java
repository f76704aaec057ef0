/*
 * Request that carries a content string on top of the shared request fields from
 * ShareDataRequestBase, so it can be passed through a Parcel or turned into JSON. Callers build it
 * with newInstance, and the Parcel round trip goes through writeToParcel and the private Parcel
 * constructor used by CREATOR.
 */
package cn.com.obmenix.models.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareDataCommitRequest extends ShareDataRequestBase {

    /**
     * Sent under the JSON key "content".
     */
    @SerializedName("content")
    private String mContent;

    /**
     * The base fields are written first and the content last, and the Parcel constructor reads
     * them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mContent);
    }

    /**
     * Reading the base fields must come before reading the content, to mirror writeToParcel.
     */
    private ShareDataCommitRequest(Parcel source) {
        super(source);
        mContent = source.readString();
    }

    /**
     * Both constructors are private, so this is the only way for outside code to build a request.
     */
    public static ShareDataCommitRequest newInstance(String appKey, String serviceKey
            , String packageName, String account, String idcard, String content) {
        ShareDataCommitRequest params = new ShareDataCommitRequest(appKey, serviceKey
                , packageName, account, idcard);
        params.setContent(content);
        return params;
    }

    private ShareDataCommitRequest(String appKey, String serviceKey
            , String packageName, String account, String idcard) {
        super(appKey, serviceKey, packageName, account, idcard);
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Android uses this creator to rebuild the request from a Parcel.
     */
    public static final Parcelable.Creator<ShareDataCommitRequest> CREATOR = new Parcelable.Creator<ShareDataCommitRequest>() {
        @Override
        public ShareDataCommitRequest createFromParcel(Parcel source) {
            return new ShareDataCommitRequest(source);
        }

        @Override
        public ShareDataCommitRequest[] newArray(int size) {
            return new ShareDataCommitRequest[size];
        }
    };
}
