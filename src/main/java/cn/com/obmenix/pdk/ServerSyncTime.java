package cn.com.obmenix.pdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.obmenix.provider.PstoreContract;

import java.util.HashMap;
import java.util.Map;

/**
 * This class indicates the time of the pstore server
 * synchronized with the time of client currently.
 */
/**
 * 此类用于返回pstore服务的时间
 */
public class ServerSyncTime {

    /**
     * These strings are both the column names read from the provider and the keys of the map
     * getTime returns.
     */
    public static final String KEY_TIME_MILLIS = "time_millis";
    public static final String KEY_TIME_FORMAT = "time_fromat";

    /**
     * get time synchronized together with server and client in millisecond and string format.
     * <p/>
     * 获取服务器和客户端同步的时间,时间精度为毫秒,并以字符串方式提供
     *
     * @param context
     * @return the server's time(using the "Key-Value" data format, use the "KEY_TIME_MILLIS" and "KEY_TIME_FORMAT" to get its value)
     * @throws Exception
     */
    public static Map<String, String> getTime(Context context) throws Exception {

        // Returns null when the provider gives no cursor or an empty one; only the first row is
        // read.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PstoreContract.ServerSyncTime.CONTENT_URI
                , null, null, null, null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                Map<String, String> serverSyncTime = new HashMap<>();
                {
                    int columnIndex = cursor.getColumnIndex(KEY_TIME_MILLIS);
                    String time = cursor.getString(columnIndex);
                    serverSyncTime.put(KEY_TIME_MILLIS, time);
                }

                {
                    int columnIndex = cursor.getColumnIndex(KEY_TIME_FORMAT);
                    String timeFormat = cursor.getString(columnIndex);
                    serverSyncTime.put(KEY_TIME_FORMAT, timeFormat);
                }
                // The cursor is closed on both paths, with or without a row.
                cursor.close();

                return serverSyncTime;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * get time synchronized together with server and client in millisecond
     * <p/>
     * 获取服务器和客户端同步的时间,时间精度为毫秒
     *
     * @param context
     * @return the time synchronized together with server and client in millisecond
     * @throws Exception
     */
    public static long getTimeMillis(Context context) throws Exception {

        // Stays 0 when no time is available, the value is empty, or it is not a valid long, so
        // callers see 0 in all of these cases.
        long timeMillis = 0;
        Map<String, String> serverSyncTime = getTime(context);

        if (null != serverSyncTime) {
            String time = serverSyncTime.get(KEY_TIME_MILLIS);
            if (!TextUtils.isEmpty(time)) {
                try {
                    timeMillis = Long.parseLong(time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return timeMillis;
    }

    /**
     * get time synchronized together with server and client in string format.
     * <p/>
     * 获取服务器和客户端同步的时间,格式化后的字符串
     *
     * @param context
     * @return the formatted time string.
     * @throws Exception
     */
    public static String getTimeFormat(Context context) throws Exception {

        // Null when the provider returned no row.
        String timeFormat = null;
        Map<String, String> serverSyncTime = getTime(context);

        if (null != serverSyncTime) {
            timeFormat = serverSyncTime.get(KEY_TIME_FORMAT);
        }

        return timeFormat;
    }
}
