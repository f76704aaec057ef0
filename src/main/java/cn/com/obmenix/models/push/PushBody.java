/*
 * Is the top-level push payload: the sender's app key and message key, whether to send to every
 * registered app or to a given package list, and a list of Message entries. newInstance assembles
 * one from an enum and a single Message. Gson fills the fields by the keys sendAppKey,
 * sendMessageKey, sendType, receiveAppPackages and messages. The Parcel constructor and
 * writeToParcel carry the same five fields in a fixed order, writing both lists as generic lists.
 */
package cn.com.obmenix.models.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送的消息实体
 */
public class PushBody implements Parcelable {
    /**
     * Field initializers run before this body, so both lists already exist as empty ArrayLists,
     * and readList appends the parcelled elements into them.
     */
    private PushBody(Parcel source) {
        this.mSenderAppKey = source.readString();
        this.mSenderMessageKey = source.readString();
        this.mDestAppsType = source.readInt();

        if (null == mDestAppsPackageList) {
            mDestAppsPackageList = new ArrayList<>();
        }
        // The package names are plain strings, which need no special class loader.
        source.readList(this.mDestAppsPackageList, List.class.getClassLoader());

        if (null == mMessageList) {
            mMessageList = new ArrayList<>();
        }
        // Message elements were written as Parcelables, so a loader that can see Message is needed
        // to find its CREATOR. The read order of strings, int, package list, then message list
        // must match writeToParcel.
        source.readList(this.mMessageList, Message.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSenderAppKey);
        dest.writeString(this.mSenderMessageKey);
        dest.writeInt(this.mDestAppsType);
        // writeList writes each element with writeValue, which handles both the String package
        // names and the Parcelable Message entries.
        dest.writeList(this.mDestAppsPackageList);
        dest.writeList(this.mMessageList);
    }

    public static final Parcelable.Creator<PushBody> CREATOR = new Parcelable.Creator<PushBody>() {
        @Override
        public PushBody createFromParcel(Parcel source) {
            return new PushBody(source);
        }

        @Override
        public PushBody[] newArray(int size) {
            return new PushBody[size];
        }
    };

    //CONSTANTS
    public enum DestAppsType {
        //目标应用程序类型 - 传递给消息总线的应用包类型
        APPS_REGISTERED(0, "所有已经注册到当前应用消息总线的应用"),
        /**
         * Codes stored in mDestAppsType: APPS_REGISTERED is 0, which is also the field's default,
         * and APPS_SPECIFIED is 1, for which receiveAppPackages names the target packages.
         */
        APPS_SPECIFIED(1, "指定的应用");

        //FIELDS
        private int value;
        private String desc;

        //CONSTRUCTORS
        private DestAppsType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    //FIELDS - 消息整体属性定义
    //消息来源应用
    @SerializedName("sendAppKey")
    private String mSenderAppKey;
    //消息来源消息Key
    @SerializedName("sendMessageKey")
    private String mSenderMessageKey;

    // 0 - 所有已经注册到当前应用消息总线的应用包（推送类型）
    // 1 - 或指定的应用包（精准推送）
    @SerializedName("sendType")
    private int mDestAppsType = 0;
    //目的应用包 列表（精准推送）
    @SerializedName("receiveAppPackages")
    private List<String> mDestAppsPackageList = new ArrayList<>();

    //消息内容 列表
    @SerializedName("messages")
    private List<Message> mMessageList = new ArrayList<>();

    //BASIC METHODS

    public PushBody() {
        super();
    }

    public static PushBody newInstance(String senderAppKey, String senderMessageKey,
                                       DestAppsType destAppsType, List<String> destAppsPackageList,
                                       Message message) {
        // A null package list is skipped, so the default empty list stays. A non-null one is
        // stored by reference, so later changes the caller makes to it show up in this body.
        PushBody pushBody = new PushBody();
        pushBody.setSenderAppKey(senderAppKey);
        pushBody.setSenderMessageKey(senderMessageKey);
        pushBody.setDestAppsType(destAppsType.value);
        if (null != destAppsPackageList) {
            pushBody.setDestAppsPackageList(destAppsPackageList);
        }
        // The message list always starts with exactly this one Message, even when it is null; more
        // can be added through getMessageList.
        List<Message> messageList = new ArrayList<>();
        messageList.add(message);
        pushBody.setMessageList(messageList);
        return pushBody;
    }

    //GETTERS/SETTERS
    public List<Message> getMessageList() {
        return mMessageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.mMessageList = messageList;
    }

    public List<String> getDestAppsPackageList() {
        return mDestAppsPackageList;
    }

    public void setDestAppsPackageList(List<String> destAppsPackageList) {
        // Replaces the list reference itself; passing null leaves the field null, and
        // writeToParcel then writes a null list.
        this.mDestAppsPackageList = destAppsPackageList;
    }

    public String getSenderAppKey() {
        return mSenderAppKey;
    }

    public void setSenderAppKey(String senderAppKey) {
        this.mSenderAppKey = senderAppKey;
    }

    public String getSenderMessageKey() {
        return mSenderMessageKey;
    }

    public void setSenderMessageKey(String senderMessageKey) {
        this.mSenderMessageKey = senderMessageKey;
    }


    public int getDestAppsType() {
        return mDestAppsType;
    }

    public void setDestAppsType(int destAppsType) {
        this.mDestAppsType = destAppsType;
    }
}
