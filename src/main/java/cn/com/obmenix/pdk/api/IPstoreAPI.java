package cn.com.obmenix.pdk.api;

import android.content.Context;

import cn.com.obmenix.models.User;
import cn.com.obmenix.pdk.exception.PstoreException;

/**
 * pstore 对外SDK提供的接口
 */
public interface IPstoreAPI {

    /**
     * 获取当前登陆用户的所有信息
     *
     * @param context
     * @param response
     * @param clientId
     * @param accessToken
     */
    @Deprecated
    void requestUserInfo(Context context, IPstoreHandler.Response response, String clientId, String accessToken);

    /**
     * 获取当前登陆用户的所有信息
     *
     * @param context
     * @param clientId
     * @param accessToken
     * @param onQueryUserListener
     */
    void requestUserInfo(Context context, String clientId, String accessToken, boolean isGetRawData, OnQueryUserListener onQueryUserListener);

    /**
     * 获取当前登陆用户的所有信息
     *
     * @param context
     * @param ip
     * @param port
     * @param clientId
     * @param accessToken
     * @param onQueryUserListener
     */
    void requestUserInfo(Context context,
                         String ip,
                         int port,
                         String clientId,
                         String accessToken,
                         boolean isGetRawData,
                         OnQueryUserListener onQueryUserListener);

    /**
     * PstoreAPIImpl calls exactly one method per request: onSuccessful(String) when raw data was
     * asked for, onSuccessful(User) otherwise, or onFailed.
     */
    public interface OnQueryUserListener {

        /**
         * 获取用户信息
         * @param user
         * */
        void onSuccessful(User user);

        /**
         * 获取用户的原始数据信息
         * @param rawData 是一个json格式的字符串,需要Developer自行解析
         * */
        void onSuccessful(String rawData);

        /**
         * The exception carries the mapped error code, the HTTP status message, and either the
         * server's "msg" or the raw body.
         */
        void onFailed(PstoreException e);
    }

}
