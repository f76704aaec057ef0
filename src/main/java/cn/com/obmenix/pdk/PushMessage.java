/*
 * Carries one push notice between processes as a Parcelable, sent in a broadcast Intent whose
 * action is the destination package plus a fixed suffix, and read back with getData. writeToParcel
 * and the Parcel constructor move the ten fields in the same fixed order, so the two must always
 * change together. The factory methods fill fields from plain strings. The new-version factory
 * turns the summary text into versionCode instead of storing it. messageStatus holds 0 for unread
 * and 1 for read, and read() marks a message as read in place.
 */
package cn.com.obmenix.pdk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {

    public static final String SUFFIX_ACTION_NEW_PUSH_MESSAGE = ".action.NEW_PUSH_MESSAGE";
    public static final String KEY_MESSAGE = "push_message";

    /**
     * Sender and receiver must pass the same pkg for the action to match, e.g. "com.example.app"
     * gives "com.example.app.action.NEW_PUSH_MESSAGE".
     */
    public static String buildupBroadcastAction4PushMessage(String pkg) {
        return pkg + SUFFIX_ACTION_NEW_PUSH_MESSAGE;
    }

    /**
     * Returns null for a null intent, for a missing KEY_MESSAGE extra, or for an extra under that
     * key that is not a PushMessage.
     */
    public static PushMessage getData(Intent intent) {
        if (null != intent) {
            Parcelable parcelable = intent.getParcelableExtra(KEY_MESSAGE);
            if (null != parcelable && parcelable instanceof PushMessage) {
                return (PushMessage) parcelable;
            }
        }

        return null;
    }

    /**
     * String values a sender can put in messageType; nothing in this class checks messageType
     * against them.
     */
    public interface MessageType {
        String MESSAGE = "message"; /*消息*/
        String SIGNALING = "signaling"; /*信令*/
        String NEW_VERSION_MESSAGE = "new_version_message"; /*新的版本*/
    }

    /**
     * Codes compared by isUnread and isRead and set by read(); a status that is neither 0 nor 1
     * makes both checks false.
     */
    interface MessageStatus {
        int UNREAD = 0; /*未读*/
        int READ = 1;   /*已读*/
    }


    /**
     * Key names for some fields; none of them names versionCode or attachmentName.
     */
    public static final String FIELD_ID             = "id";
    public static final String FIELD_DEST_PKG       = "destPkg";
    public static final String FIELD_MESSAGE_TYPE   = "messageType";
    public static final String FIELD_SUMMARY        = "summary";
    public static final String FIELD_MESSAGE        = "message";
    public static final String FIELD_SEND_TIME      = "sendTime";
    public static final String FIELD_URI            = "uri";
    public static final String FIELD_MESSAGE_STATUS = "messageStatus";

    /**
     * Reads id, destPkg, messageType, versionCode, summary, message, sendTime, attachmentName,
     * attachmentUri, messageStatus in exactly the order writeToParcel writes them. A change to one
     * order alone would shift every later value into the wrong field.
     */
    protected PushMessage(Parcel in) {
        id              = in.readString();
        destPkg         = in.readString();
        messageType     = in.readString();
        versionCode     = in.readInt();
        summary         = in.readString();
        message         = in.readString();
        sendTime        = in.readString();
        attachmentName  = in.readString();
        attachmentUri   = in.readString();
        messageStatus   = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(destPkg);
        dest.writeString(messageType);
        dest.writeInt(versionCode);
        dest.writeString(summary);
        dest.writeString(message);
        dest.writeString(sendTime);
        dest.writeString(attachmentName);
        dest.writeString(attachmentUri);
        dest.writeInt(messageStatus);
    }

    /**
     * Parcelable requires this static CREATOR; getParcelableExtra uses it to rebuild the message
     * from the Intent's parcel.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    private String id;
    private String destPkg;
    private String messageType;
    /**
     * Set only by setVersionCode, the Parcel constructor and newInstance4NewVersionMessage; every
     * other creation path leaves it 0.
     */
    private int versionCode;
    private String summary;
    private String message;
    private String sendTime;
    private String attachmentName;
    private String attachmentUri;
    /**
     * 0 means unread and 1 means read, as in MessageStatus; a new object starts at 0, so it counts
     * as unread.
     */
    private int messageStatus;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Joins all ten fields with "-", printing nulls as "null". For example, id "7" with every
        // other string null and both ints 0 gives "7-null-null-0-null-null-null-null-null-0".
        // Values that themselves contain "-" cannot be split back out.
        return id + "-"
                + destPkg + "-"
                + messageType + "-"
                + versionCode + "-"
                + summary + "-"
                + message + "-"
                + sendTime + "-"
                + attachmentName + "-"
                + attachmentUri + "-"
                + messageStatus;
    }

    /**
     * Leaves every string null and both ints 0, so a bare instance counts as unread with
     * versionCode 0.
     */
    public PushMessage() {
    }

    /**
     * versionCode is not a parameter here and stays 0.
     */
    public PushMessage(String id,
                       String destPkg,
                       String messageType,
                       String summary,
                       String message,
                       String sendTime,
                       String attachmentName,
                       String attachmentUri,
                       int messageStatus) {
        this.id = id;
        this.destPkg = destPkg;
        this.messageType = messageType;
        this.summary = summary;
        this.message = message;
        this.sendTime = sendTime;
        this.attachmentName = attachmentName;
        this.attachmentUri = attachmentUri;
        this.messageStatus = messageStatus;
    }

    /**
     * Fills everything except summary and versionCode, which keep null and 0; the two factories
     * below each add one of them.
     */
    public static PushMessage newInstance(String id,
                                          String destPkg,
                                          String messageType,
                                          String message,
                                          String sendTime,
                                          String attachmentName,
                                          String attachmentUri,
                                          int messageStatus) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.id = id;
        pushMessage.destPkg = destPkg;
        pushMessage.messageType = messageType;
        pushMessage.message = message;
        pushMessage.sendTime = sendTime;
        pushMessage.attachmentName = attachmentName;
        pushMessage.attachmentUri = attachmentUri;
        pushMessage.messageStatus = messageStatus;

        return pushMessage;
    }

    public static PushMessage newInstance4NoticeMessage(String id,  /*id*/
                                                        String destPkg, /*应用包名*/
                                                        String messageType, /*消息类型*/
                                                        String summary, /*摘要*/
                                                        String message, /*内容*/
                                                        String sendTime, /*时间*/
                                                        String attachmentName, /*附件名称*/
                                                        String attachmentUri, /*附件下载地址*/
                                                        int messageStatus /*消息状态*/) {

        PushMessage pushMessage = newInstance(id,
                destPkg,
                messageType,
                message,
                sendTime,
                attachmentName,
                attachmentUri,
                messageStatus);
        // Set separately because newInstance takes no summary argument.
        pushMessage.summary = summary;
        return pushMessage;
    }

    /**
     * Here the summary argument is read as a version number, so the summary field itself stays
     * null.
     */
    public static PushMessage newInstance4NewVersionMessage(String id,  /*id*/
                                                            String destPkg, /*应用包名*/
                                                            String messageType, /*消息类型*/
                                                            String summary, /*摘要*/
                                                            String message, /*内容*/
                                                            String sendTime, /*时间*/
                                                            String attachmentName, /*附件名称*/
                                                            String attachmentUri, /*附件下载地址*/
                                                            int messageStatus /*消息状态*/) {

        PushMessage pushMessage = newInstance(id,
                destPkg,
                messageType,
                message,
                sendTime,
                attachmentName,
                attachmentUri,
                messageStatus);

        // "12" gives versionCode 12. "v12", "" or null throw NumberFormatException, which is
        // caught here, so versionCode stays 0 and the message is still returned.
        try {
            pushMessage.versionCode = Integer.parseInt(summary);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return pushMessage;
    }

    public boolean isUnread() {
        return messageStatus == MessageStatus.UNREAD;
    }

    public boolean isRead() {
        return messageStatus == MessageStatus.READ;
    }

    /**
     * Changes only this object; a copy already put into an Intent or parcel keeps its old status.
     */
    public void read() {
        this.messageStatus = MessageStatus.READ;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDestPkg() {
        return destPkg;
    }

    public void setDestPkg(String destPkg) {
        this.destPkg = destPkg;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
