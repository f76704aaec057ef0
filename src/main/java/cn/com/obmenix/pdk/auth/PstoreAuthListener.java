/*
 * Callback for an authorization outcome: a token, a cancellation or an exception.
 */
package cn.com.obmenix.pdk.auth;

import cn.com.obmenix.pdk.exception.PstoreException;

public interface PstoreAuthListener {

	public void onPstoreException(PstoreException e);

    public void onComplete(Oauth2AccessToken values);

    public void onCancel();
}
