package cn.com.obmenix.models.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Common fields of share results, the result code and message; subclasses append their own
 * fields after these in the parcel.
 */
public abstract class ShareDataResultBase implements Parcelable {

    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    ShareDataResultBase() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    ShareDataResultBase(Parcel source) {
        mCode = source.readInt();
        mMessage = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Subclass overrides must call this first, so that the parcel holds code, message, then
     * subclass fields; any other order breaks the constructor above.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mMessage);
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
