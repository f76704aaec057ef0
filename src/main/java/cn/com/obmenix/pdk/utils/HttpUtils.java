/*
 * Makes a blocking GET with fixed 15-second connect and read timeouts and turns every outcome into
 * a Result. Status codes below 400 read the normal stream and all others read the error stream, so
 * error bodies also reach the caller. Any exception becomes status -1, with the exception text as
 * the message and empty content. The connection is disconnected in every case.
 */
package cn.com.obmenix.pdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求辅助类
 */
public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();

    private static final int TIMEOUT_MILLIS = 15000;

    private HttpUtils() {
    }

    /**
     * 发送 GET 请求。从不返回 null：连接失败时返回 isOK() 为 false、内容为空串的结果，错误信息在状态消息中。
     *
     * @param url 请求地址
     * @return 请求结果
     */
    public static Result get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");

            int statusCode = connection.getResponseCode();
            // Error statuses carry their body in the error stream.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            // read closes the stream before the finally block disconnects.
            return new Result(statusCode, connection.getResponseMessage(), read(in));
        } catch (Exception e) {
            LogUtil.e(TAG, "get: " + url + ", " + e);
            // Example: a refused connection yields status -1, so isOK is false and the message
            // holds the exception text; GaodeServiceTest expects failure text beginning with "-1:"
            // in this case.
            return new Result(-1, e.toString(), "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8 whatever charset the response
     * declares. getErrorStream can return null when there is no body, and that case gives an empty
     * string.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Chunks are collected as raw bytes and decoded only once at the end, so a multi-byte
            // character split across two 4096-byte reads still decodes correctly.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 请求结果：状态码、状态消息与响应内容
     */
    public static class Result {
        private int mStatusCode;
        private String mStatusMessage;
        private String mContent;

        Result(int statusCode, String statusMessage, String content) {
            mStatusCode = statusCode;
            mStatusMessage = statusMessage;
            mContent = content;
        }

        public boolean isOK() {
            // Only 2xx counts as OK; a 3xx, or the -1 from a failed connection, does not.
            return mStatusCode >= 200 && mStatusCode < 300;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public String getStatusMessage() {
            return mStatusMessage;
        }

        public String getContent() {
            return mContent;
        }
    }
}
