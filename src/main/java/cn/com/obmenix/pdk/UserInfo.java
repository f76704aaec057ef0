/*
 * Reads the logged-in user from the PStore content provider at
 * PstoreContract.UserInfo.CONTENT_URI. getUserRawData and getUser pass "raw" as the selection and
 * take the first row's "raw" column as JSON text; getUser then turns that text into a User. The
 * deprecated path runs an unfiltered query and copies every column of the first row into a map,
 * from which getAccount and getIdcard each read one key. Every method returns null when the
 * provider gives no cursor or an empty one.
 */
package cn.com.obmenix.pdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.obmenix.models.User;
import cn.com.obmenix.provider.PstoreContract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 此类用于获取登录用户相关信息，只能在PStore登录后才能获取正确的数据
 */
public class UserInfo {

    /**
     * 获取当前登陆的用户的原始数据信息(json格式),返回字符串类型,调用者按照返回的json数据,自己解析.
     * */
    public static String getUserRawData(Context context) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // The string "raw" goes in the selection slot; how it is applied is up to the provider.
        Cursor cursor = resolver.query(PstoreContract.UserInfo.CONTENT_URI, null, "raw", null, null);
        if (null != cursor && cursor.moveToFirst()) {
            int raw = cursor.getColumnIndex("raw");
            String json = cursor.getString(raw);
            // Closed before returning because the JSON string has already been read out of the
            // row.
            cursor.close();
            return json;
        }
        // Reached for a null cursor or one with no rows; an empty cursor still has to be closed.
        if (null != cursor) {
            cursor.close();
        }
        return null;
    }
    
    /**
     * 获取当前登陆的用户的原始数据信息(json格式),并且按照标准的格式进行解析;
     * */
    public static User getUser(Context context) throws Exception{
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PstoreContract.UserInfo.CONTENT_URI, null, "raw", null, null);
        if (null != cursor && cursor.moveToFirst()) {
            int raw = cursor.getColumnIndex("raw");
            String json = cursor.getString(raw);
            cursor.close();
            // A null or empty "raw" value yields null without calling User.newInstance.
            if (!TextUtils.isEmpty(json)) {
                return User.newInstance(json);
            }
            return null;
        }
        if (null != cursor) {
            cursor.close();
        }
        return null;
    }

    @Deprecated
    private static Map<String, String> query(Context context) throws Exception {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PstoreContract.UserInfo.CONTENT_URI
                , null, null, null, null);

        // LinkedHashMap keeps the columns in cursor order; every value is read with getString, so
        // numeric columns come back as text.
        if (null != cursor && cursor.moveToFirst()) {
            Map<String, String> userInfo = new LinkedHashMap<>();
            String[] columnNames = cursor.getColumnNames();
            for (String columnName : columnNames) {
                int columnIdx = cursor.getColumnIndex(columnName);
                String columnData = cursor.getString(columnIdx);
                userInfo.put(columnName, columnData);
            }
            cursor.close();

            return userInfo;
        }
        if (null != cursor) {
            cursor.close();
        }

        return null;
    }

    /**
     * get login user's information, include account number,user name, and so on
     * <p/>
     * 获取当前登录的用户的所有信息
     *
     * @param context
     * @return user's information which using the "Key-Value" data format
     * @throws Exception
     * @deprecated 使用 {@link #getUser(Context)}返回解析后的数据类型 cn.com.obmenix.models.User
     */
    @Deprecated
    public static Map<String, String> getUserInfo(Context context) throws Exception {
        return query(context);
    }

    /**
     * get account number who logged in current
     * <p/>
     * 获取当前登录的用户的账号
     * @deprecated 使用 {@link #getUser(Context)}返回解析后的数据类型 cn.com.obmenix.models.User
     *
     * @param context
     * @return the account's number
     * @throws Exception
     */
    @Deprecated
    public static String getAccount(Context context) throws Exception {

        String account = null;
        // Runs a full provider query just to read one key; a missing "account" column or no row
        // gives null.
        Map<String, String> userInfo = getUserInfo(context);

        if (null != userInfo) {
            account = userInfo.get("account");
        }

        return account;
    }

    /**
     * get login user's idcard number
     *
     * @deprecated 使用 {@link #getUser(Context)}返回解析后的数据类型 cn.com.obmenix.models.User
     * <p/>
     * 获取当前登录的用户的身份证号
     *
     * @param context
     * @return user's idcard number
     * @throws Exception
     */
    @Deprecated
    public static String getIdcard(Context context) throws Exception {

        String idcard = null;
        // Same full query as getAccount; returns null when there is no row or no "idcard" column.
        Map<String, String> userInfo = getUserInfo(context);

        if (null != userInfo) {
            idcard = userInfo.get("idcard");
        }

        return idcard;
    }
}
