/*
 * Validates caller arguments, assembles Pstore request models, serializes them to JSON with
 * GsonUtils and inserts them into a Pstore content provider. sPush handles push requests, and the
 * two share-data methods handle commit and query requests. Each insert carries a method tag, the
 * caller's package name and the JSON, combined by the inherited toValues. The share-data methods
 * share one check, verify, and one insert helper, sShareDataRequest. Each public method returns
 * the object it inserted.
 */
package cn.com.obmenix.pdk;

import android.content.Context;
import android.text.TextUtils;

import cn.com.obmenix.models.HTTPJobFields;
import cn.com.obmenix.models.User;
import cn.com.obmenix.models.push.Content;
import cn.com.obmenix.models.push.Message;
import cn.com.obmenix.models.push.PushBody;
import cn.com.obmenix.models.share.ShareDataCommitRequest;
import cn.com.obmenix.models.share.ShareDataQueryRequest;
import cn.com.obmenix.models.share.ShareDataRequestBase;
import cn.com.obmenix.pdk.utils.GsonUtils;
import cn.com.obmenix.provider.PstoreContract;

import java.util.List;

public class HTTPJobs extends HTTPJobFields {
	
	/**
	 * Content is built first, then wrapped in a Message, then in a PushBody, and the result goes
	 * to the Push URI tagged "PUSH". An IllegalArgumentException is thrown on the first failing
	 * check, in parameter order, before anything is built or inserted.
	 */
	public static PushBody sPush(Context context,
			String senderAppKey, String senderMessageKey,
			PushBody.DestAppsType destAppsType, List<String> destAppsPackageList,
			Message.DestIDsType destIDsType, String destIDs,
			Content.Type messageContentType, Content.Level messageContentLevel,
			String messageTitle, String messageContent) {
		
		if (context == null) {
			throw new IllegalArgumentException("Parameter context cannot be null.");
		}
		if (TextUtils.isEmpty(senderAppKey)) {
			throw new IllegalArgumentException("Parameter senderAppKey cannot be empty.");
		}
		if (TextUtils.isEmpty(senderMessageKey)) {
			throw new IllegalArgumentException("Parameter senderMessageKey cannot be empty.");
		}
		if (destAppsType == null) {
			throw new IllegalArgumentException("Parameter destAppsType cannot be null.");
		}
		// The package list is required only when destAppsType is APPS_SPECIFIED; for any other
		// type it may be null or empty and is passed through unchanged.
		if (destAppsType == PushBody.DestAppsType.APPS_SPECIFIED) {
			if (destAppsPackageList == null || destAppsPackageList.isEmpty()) {
				throw new IllegalArgumentException("When the destAppsType = "
						+ "PushBody.DestAppsType.APPS_SPECIFIED, destAppsPackageList cannot be empty.");
			}
		}
		if (destIDsType == null) {
			throw new IllegalArgumentException("Parameter destIDsType cannot be null.");
		}
		if (TextUtils.isEmpty(destIDs)) {
			throw new IllegalArgumentException("Parameter destIDs cannot be empty.");
		}
		if (messageContentType == null) {
			throw new IllegalArgumentException("Parameter messageContentType cannot be null.");
		}
		if (messageContentLevel == null) {
			throw new IllegalArgumentException("Parameter messageContentLevel cannot be null.");
		}
		if (TextUtils.isEmpty(messageTitle)) {
			throw new IllegalArgumentException("Parameter messageTitle cannot be empty.");
		}
		if (TextUtils.isEmpty(messageContent)) {
			throw new IllegalArgumentException("Parameter messageContent cannot be empty.");
		}
		
		// The sender name comes from getUserName, so a push is still built with an empty name when
		// no user can be read.
		PushBody push = PushBody.newInstance(senderAppKey, senderMessageKey, 
				destAppsType, destAppsPackageList,
				Message.newInstance(destIDsType, destIDs, 
						Content.newInstance(getUserName(context), messageContentType, messageContentLevel, messageTitle, messageContent))
				);
		
		// The insert runs before the return, so if the resolver throws, the caller gets the
		// exception and not the PushBody.
		context.getContentResolver().insert(PstoreContract.Push.CONTENT_URI, 
				toValues("PUSH", context.getPackageName(), GsonUtils.toJson(push)));
		
		return push;
	}
	
	/**
	 * Holds the checks common to commit and query requests, in parameter order, so the exception
	 * names the first null context or empty string.
	 */
	private static void verify(Context context, 
			String appKey, String serviceKey,
			String packageName,
			String account, String idcard) {
		
		if (context == null) {
			throw new IllegalArgumentException("Parameter context cannot be null.");
		}
		if (TextUtils.isEmpty(appKey)) {
			throw new IllegalArgumentException("Parameter appKey cannot be empty.");
		}
		if (TextUtils.isEmpty(serviceKey)) {
			throw new IllegalArgumentException("Parameter serviceKey cannot be empty.");
		}
		if (TextUtils.isEmpty(packageName)) {
			throw new IllegalArgumentException("Parameter packageName cannot be empty.");
		}
		if (TextUtils.isEmpty(account)) {
			throw new IllegalArgumentException("Parameter account cannot be empty.");
		}
		if (TextUtils.isEmpty(idcard)) {
			throw new IllegalArgumentException("Parameter idcard cannot be empty.");
		}
	}
	
	/**
	 * Does no validation of its own and dereferences context, so callers run verify first. Commit
	 * and query rows share the ShareData URI and differ only in the method tag.
	 */
	private static void sShareDataRequest(Context context, ShareDataRequestBase base, String method) {
		context.getContentResolver().insert(PstoreContract.ShareData.CONTENT_URI, 
				toValues(method, context.getPackageName(), GsonUtils.toJson(base)));
	}

	public static ShareDataCommitRequest sShareDataCommitRequest(Context context,
			String appKey, String serviceKey,
			String packageName,
			String account, String idcard,
			String content) {
		
		verify(context, 
				appKey, serviceKey, 
				packageName, 
				account, idcard);
		
		// Runs only after verify passes, so a request with both a bad appKey and an empty content
		// reports appKey.
		if (TextUtils.isEmpty(content)) {
			throw new IllegalArgumentException("Parameter content cannot be empty.");
		}
		
		ShareDataCommitRequest req = ShareDataCommitRequest.newInstance(appKey, serviceKey, 
				packageName, account, idcard, content);
		
		sShareDataRequest(context, req, "SHARE_DATA_COMMIT");
		
		return req;
	}

	public static ShareDataQueryRequest sShareDataQueryRequest(Context context,
			String appKey, String serviceKey,
			String packageName,
			String account, String idcard,
			String messageID) {
		
		verify(context, 
				appKey, serviceKey, 
				packageName, 
				account, idcard);

		// The query is keyed by messageID.
		if (TextUtils.isEmpty(messageID)) {
			throw new IllegalArgumentException("Parameter messageID cannot be empty.");
		}
		
		ShareDataQueryRequest req = ShareDataQueryRequest.newInstance(appKey, serviceKey, 
				packageName, account, idcard, messageID);
		
		sShareDataRequest(context, req, "SHARE_DATA_QUERY");
		
		return req;
	}
	
	/**
	 * Any failure while reading the user, whether a null user or an exception from
	 * UserInfo.getUser, collapses to an empty string so that sPush never fails on this step.
	 */
	private static String getUserName(Context context) {
		try {
			User user = UserInfo.getUser(context);
			if (user == null)
				return "";
			return user.getName();
		} catch(Exception e) {
			return "";
		}
	}

}
