/*
 * Describes one push notification: its kind and priority as int codes, sender, app name, title,
 * text and a timestamp string. newInstance turns the Type and Level enums into those codes and
 * relies on the public constructor to stamp the current time. Gson maps the fields to JSON keys
 * such as fromuser and appname, while the Parcel constructor and writeToParcel carry the same
 * seven fields in a fixed order, ints first.
 */
package cn.com.obmenix.models.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 内容Model
 */
public class Content implements Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: two ints, then five strings. This path does
     * not run the public constructor, so mTime comes only from the parcel and no fresh timestamp
     * is made.
     */
    private Content(Parcel source) {
        this.mType = source.readInt();
        this.mLevel = source.readInt();
        this.mSenderName = source.readString();
        this.mDestAppName = source.readString();
        this.mTitle = source.readString();
        this.mContent = source.readString();
        this.mTime = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type and level travel as raw ints, so any int survives the round trip even if it matches
        // no enum constant.
        dest.writeInt(this.mType);
        dest.writeInt(this.mLevel);
        dest.writeString(this.mSenderName);
        dest.writeString(this.mDestAppName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeString(this.mTime);
    }

    /**
     * Android finds this field by name to recreate Content objects from a Parcel.
     */
    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    //ENUMS
    public enum Type {
        /**
         * The first argument is the code that newInstance stores in mType; for example NOTICE
         * becomes 3 and OTHER becomes 5.
         */
        WARNING(1, "warning", "预警"),
        TODO(2, "todo", "待办"),
        NOTICE(3, "notification", "通知"),
        COLLABORATIVE(4, "collaborative_request", "协同请求"),
        OTHER(5, "other", "其他");

        //FIELDS
        private int value;
        private String name;
        private String desc;

        //CONSTRUCTORS
        Type(int value, String name, String desc) {
            this.value = value;
            this.name = name;
            this.desc = desc;
        }
    }

    public enum Level {
        /**
         * The number is the code stored in mLevel: HIGH becomes 1, MEDIUM 2 and LOW 3.
         */
        HIGH(1), MEDIUM(2), LOW(3);

        //FIELDS
        private int value;

        //CONSTRUCTORS
        Level(int value) {
            this.value = value;
        }
    }

    //FIELDS - 消息内容定义
    // 消息类型:(预警,代办,通知,协同请求,其他)
    @SerializedName("type")
    private int mType;
    // 优先级
    @SerializedName("level")
    private int mLevel;
    //消息来源用户
    @SerializedName("fromuser")
    private String mSenderName;
    //消息来源应用，使用户直接识别本消息来自于哪个应用
    @SerializedName("appname")
    private String mDestAppName;
    //消息Title
    @SerializedName("title")
    private String mTitle;
    //消息Content
    @SerializedName("content")
    private String mContent;
    //消息的时戳 格式：yyyy-MM-dd HH:mm:ss
    @SerializedName("time")
    private String mTime;

    //BASIC METHODS
    public Content() {
        // The default timestamp uses the device's default time zone with Locale.CHINA formatting.
        // Gson builds objects through this no-arg constructor, so JSON without a time key keeps
        // this default, while JSON with one overwrites it.
        super();
        //默认填充当前时戳
        mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Builds a ready-to-send Content; the destination app name stays null because no parameter
     * sets it. A null type or level throws NullPointerException when its value is read.
     */
    public static Content newInstance(String senderUserRealName, Type type, Level level, String title,
                                      String content) {
        Content instance = new Content();
        instance.setSenderName(senderUserRealName);
        instance.setTitle(title);
        instance.setContent(content);
        instance.setType(type.value);
        instance.setLevel(level.value);
        return instance;
    }

    //GETTERS/SETTERS
    public String getDestAppName() {
        return mDestAppName;
    }

    public void setDestAppName(String destAppName) {
        this.mDestAppName = destAppName;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * Returns the raw code, for example 1 for Level.HIGH; nothing converts it back to the enum.
     */
    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        this.mSenderName = senderName;
    }
}
