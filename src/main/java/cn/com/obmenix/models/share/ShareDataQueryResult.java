/*
 * Result that adds a content string to the shared result fields from ShareDataResultBase, and can
 * be passed through a Parcel or read from JSON. The Parcel round trip goes through writeToParcel
 * and the private Parcel constructor used by CREATOR.
 */
package cn.com.obmenix.models.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareDataQueryResult extends ShareDataResultBase {

    /**
     * Read from and written to the JSON key "content".
     */
    @SerializedName("content")
    private String mContent;

    /**
     * The base fields go first and the content last, and the Parcel constructor reads them back in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mContent);
    }

    private ShareDataQueryResult(Parcel source) {
        super(source);
        mContent = source.readString();
    }

    /**
     * Lets a result be created without a Parcel, with the content still null.
     */
    public ShareDataQueryResult() {
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Android uses this creator to rebuild the query result from a Parcel.
     */
    public static final Parcelable.Creator<ShareDataQueryResult> CREATOR = new Parcelable.Creator<ShareDataQueryResult>() {
        @Override
        public ShareDataQueryResult createFromParcel(Parcel source) {
            return new ShareDataQueryResult(source);
        }

        @Override
        public ShareDataQueryResult[] newArray(int size) {
            return new ShareDataQueryResult[size];
        }
    };
}
