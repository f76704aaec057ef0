/*
 * Fetches the logged-in user's information from the PStore server with an HTTP GET and delivers it
 * through caller callbacks. The host comes either from LinkInfo.getLink or from an ip and port the
 * caller supplies, and the URL carries client_id and access_token. Each call starts an AsyncTask
 * that runs the request in doInBackground, then parses the reply and calls back in onPostExecute
 * on the UI thread. On a non-OK reply, the JSON "ret" code is mapped by getErrorCode into a
 * PstoreUserException. If the body is not JSON, the HTTP status code and raw body are used
 * instead.
 */
package cn.com.obmenix.pdk.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.obmenix.models.Link;
import cn.com.obmenix.models.User;
import cn.com.obmenix.pdk.LinkInfo;
import cn.com.obmenix.pdk.exception.PstoreUserException;
import cn.com.obmenix.pdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pstore SDK提供的接口实现
 */
public class PstoreAPIImpl implements IPstoreAPI {

    private static final String TAG = "PstoreAPIImpl";

    @Deprecated
    @Override
    public void requestUserInfo(Context context, final IPstoreHandler.Response response, String clientId, String accessToken) {
        String host;

        try {
            // A failure in LinkInfo.getLink is rethrown unchecked, synchronously to the caller,
            // before any request starts.
            host = getHost(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        final String userInfoUri = String.format("http://%1$s/pstore/service/user/userInfo?client_id=%2$s&access_token=%3$s", host, clientId, accessToken);

        new AsyncTask<Void, Void, HttpUtils.Result>() {
            @Override
            protected HttpUtils.Result doInBackground(Void... params) {
                return HttpUtils.get(userInfoUri);
            }

            @Override
            protected void onPostExecute(HttpUtils.Result result) {
                if (result.isOK()) {
                    // UserObject.parse returns null for a body that is not a JSON object, which is
                    // reported as code -1.
                    UserObject userObject = UserObject.parse(result.getContent());
                    if (null == userObject) {
                        response.onPstoreException(new PstoreUserException(-1, "JSON FORMAT ERROR", result.getContent()));
                    } else {
                        response.onResponse(userObject.toBundle());
                    }
                } else {
                    String errCode = null;
                    String errMsg = null;

                    try {
                        JSONObject errObj = new JSONObject(result.getContent());
                        errCode = errObj.optString("ret");
                        errMsg = errObj.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Non-JSON error bodies fall back to the HTTP status, e.g. 500 becomes
                        // "500", which getErrorCode maps to -1.
                        errCode = String.valueOf(result.getStatusCode());
                        errMsg = result.getContent();
                    }

                    int errorFlag = getErrorCode(errCode);

                    // Passes the mapped code, the HTTP status message, and the server's msg (or
                    // the raw body).
                    response.onPstoreException(new PstoreUserException(errorFlag, result.getStatusMessage(), errMsg));
                }
            }
        }.execute();
    }

    /**
     * get the logined user's information.
     *
     * @param ip
     * @param port
     * @param clientId
     * @param accessToken
     * @param isGetRawData
     * @param onQueryUserListener
     */
    @Override
    public void requestUserInfo(Context context,
                                String ip,
                                int port,
                                String clientId,
                                String accessToken,
                                boolean isGetRawData,
                                OnQueryUserListener onQueryUserListener) {

        String host = ip + ":" + port;
        String userInfoUri = String.format("http://%1$s/pstore/service/user/userInfo?client_id=%2$s&access_token=%3$s",
                host,
                clientId,
                accessToken);

        new AsyncTask<Void, Void, HttpUtils.Result>() {

            @Override
            protected HttpUtils.Result doInBackground(Void... voids) {
                return HttpUtils.get(userInfoUri);
            }

            @Override
            protected void onPostExecute(HttpUtils.Result result) {
                // With a null listener the request is still sent, but its result is dropped.
                if (null != onQueryUserListener) {
                    if (result.isOK()) {

                        // isGetRawData picks which onSuccessful overload runs: the raw body
                        // string, or a parsed User.
                        if (isGetRawData) {
                            onQueryUserListener.onSuccessful(result.getContent());
                        } else {
                            // Whatever User.newInstance returns for this body is passed to the
                            // listener unchanged.
                            User user = User.newInstance(result.getContent());
                            onQueryUserListener.onSuccessful(user);
                        }

                    } else {
                        String errCode;
                        String errMsg;

                        try {
                            JSONObject errObj = new JSONObject(result.getContent());
                            errCode = errObj.optString("ret");
                            errMsg = errObj.optString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errCode = String.valueOf(result.getStatusCode());
                            errMsg = result.getContent();
                        }

                        int errorFlag = getErrorCode(errCode);

                        onQueryUserListener.onFailed(new PstoreUserException(errorFlag, result.getStatusMessage(), errMsg));
                    }
                }
            }
        }.execute();
    }

    @Override
    public void requestUserInfo(Context context,
                                String clientId,
                                String accessToken,
                                boolean isGetRawData,
                                OnQueryUserListener onQueryUserListener){

        // Defaults used when LinkInfo returns no link, giving host ":0" in the delegated call.
        String ip = "";
        int port = 0;

        Link link;
        try {
            link = LinkInfo.getLink(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (null != link) {
            ip = link.getIp();
            port = link.getPort();
        }

        // All request work happens in the ip/port overload; this method only resolves the address.
        requestUserInfo(context, ip, port, clientId, accessToken, isGetRawData, onQueryUserListener);
    }


    private String getHost(Context context) throws Exception {

        String host = null;

        Link link = LinkInfo.getLink(context);
        // With no link, null is returned.
        if (null != link) {
            host = link.getIp() + ":" + link.getPort();
        }

        return host;
    }

    // Maps the server's "ret" code to the SDK error code, -1 when unknown
    private int getErrorCode(String errorFlag) {

        int errorCode = -1;

        // The literal is the receiver, so a null code does not throw. "400.1" maps to
        // ERROR_UNKNOWN, while any other value, including "" from a missing "ret", gives -1.
        if ("401.1".equalsIgnoreCase(errorFlag)) {
            errorCode = PstoreUserException.ERROR_RES_UNAUTHORIZED;
        } else if ("401.2".equalsIgnoreCase(errorFlag)) {
            errorCode = PstoreUserException.ERROR_ACCESS_TOKEN_EXPIRED;
        } else if ("400.1".equalsIgnoreCase(errorFlag)) {
            errorCode = PstoreUserException.ERROR_UNKNOWN;
        }

        return errorCode;
    }
}
