/*
 * Wraps one Content for delivery, adding how recipients are looked up and who they are.
 * newInstance converts the DestIDsType enum to its int code and keeps the Content as a JSON string
 * rather than as an object, so a serialized Message carries that JSON as text under the content
 * key. Parcelling carries the int and the two strings in a fixed order.
 */
package cn.com.obmenix.models.push;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.obmenix.pdk.utils.GsonUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Message内容Model
 */
public class Message implements Parcelable {
    /**
     * Must read in writeToParcel's order: the recipient type int, then the recipient identifiers,
     * then the JSON content string.
     */
    private Message(Parcel source) {
        this.mDestIDsType = source.readInt();
        this.mDestIDs = source.readString();
        this.mContent = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mDestIDsType);
        dest.writeString(this.mDestIDs);
        dest.writeString(this.mContent);
    }

    /**
     * Used by Android, including PushBody's list reading, to rebuild Message objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    //ENUMS
    public enum DestIDsType {
        //接收者标识符类型
        ACCOUNT(1, "账号"), DEPT(2, "部门"), DEPT_ALL(3, "部门及子部门");

        //FIELDS
        private int value;
        private String desc;

        //CONSTRUCTORS
        DestIDsType(int value, String desc) {
            // This value is what newInstance stores in mDestIDsType; for example DEPT is stored as
            // 2.
            this.value = value;
            this.desc = desc;
        }
    }

    //FIELDS
    //接收者查找方式
    @SerializedName("xxtype")
    private int mDestIDsType;
    //接收者的标识符，即收件人信息
    @SerializedName("xxto")
    private String mDestIDs;
    //消息Content
    @SerializedName("content")
    private String mContent;

    //BASIC METHODS
    public Message() {
        super();
    }

    /**
     * destIDs is stored unchanged with no format check, and its meaning follows the chosen type:
     * accounts for ACCOUNT, a department with its sub-departments for DEPT_ALL. A null destIDsType
     * throws NullPointerException when its value is read.
     */
    public static Message newInstance(DestIDsType destIDsType, String destIDs, Content content) {
        Message message = new Message();
        message.setDestIDsType(destIDsType.value);
        message.setDestIDs(destIDs);
        //内容以JSON字符串形式保存
        message.setContent(GsonUtils.toJson(content));
        return message;
    }

    //GETTERS/SETTERS
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getDestIDs() {
        return mDestIDs;
    }

    public void setDestIDs(String destIDs) {
        this.mDestIDs = destIDs;
    }

    public int getDestIDsType() {
        return mDestIDsType;
    }

    public void setDestIDsType(int destIDsType) {
        this.mDestIDsType = destIDsType;
    }
}
