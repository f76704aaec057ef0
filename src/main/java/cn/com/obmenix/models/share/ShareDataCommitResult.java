/*
 * Result that adds a message id to the shared result fields from ShareDataResultBase, and can be
 * passed through a Parcel or read from JSON. The Parcel round trip goes through writeToParcel and
 * the private Parcel constructor used by CREATOR.
 */
package cn.com.obmenix.models.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareDataCommitResult extends ShareDataResultBase {

    /**
     * Read from and written to the JSON key "messageid".
     */
    @SerializedName("messageid")
    private String mMessageID;

    /**
     * The base fields go first and the message id last, and the Parcel constructor reads them back
     * in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mMessageID);
    }

    private ShareDataCommitResult(Parcel source) {
        super(source);
        mMessageID = source.readString();
    }

    /**
     * Lets a result be created without a Parcel, with the message id still null.
     */
    public ShareDataCommitResult() {
    }

    public String getMessageID() {
        return mMessageID;
    }

    public void setMessageID(String messageID) {
        mMessageID = messageID;
    }

    /**
     * Android uses this creator to rebuild the result from a Parcel.
     */
    public static final Parcelable.Creator<ShareDataCommitResult> CREATOR = new Parcelable.Creator<ShareDataCommitResult>() {
        @Override
        public ShareDataCommitResult createFromParcel(Parcel source) {
            return new ShareDataCommitResult(source);
        }

        @Override
        public ShareDataCommitResult[] newArray(int size) {
            return new ShareDataCommitResult[size];
        }
    };
}
