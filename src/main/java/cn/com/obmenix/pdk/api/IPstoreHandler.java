/*
 * Callback interfaces that carry Bundles; PstoreAPIImpl's deprecated requestUserInfo reports
 * through Response.
 */
package cn.com.obmenix.pdk.api;

import android.os.Bundle;

import cn.com.obmenix.pdk.exception.PstoreException;

/**
 * pstore 对外SDK提供的处理接口
 */
public interface IPstoreHandler {

    public interface Request {
        void onRequest(Bundle bundle);
    }

    public interface Response {
        void onResponse(Bundle bundle);
        void onPstoreException(PstoreException e);
    }
}
