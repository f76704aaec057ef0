/*
 * Reads connection details for Pstore from the first row of its LinkInfo content provider.
 * getLinkRawData and getLink pass "raw" as the selection and read the raw column; getLink also
 * parses it into a Link. The deprecated methods read the is_internet and pstore_address columns,
 * and getIP derives from getHost. On the normal paths each method closes its cursor and returns
 * null when the cursor is null or has no rows.
 */
package cn.com.obmenix.pdk;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.obmenix.models.Link;
import cn.com.obmenix.provider.PstoreContract;

import java.util.HashMap;
import java.util.Map;

public class LinkInfo {
	
	public static String getLinkRawData(Context context)  throws Exception {
		
		// Only the first row is read; any further rows are ignored.
		Cursor cursor = context.getContentResolver().query(PstoreContract.LinkInfo.CONTENT_URI, null, "raw",null, null);
		
		if (cursor == null)
			return null;
		
		if (cursor.moveToFirst()) {
			String rawData = cursor.getString(cursor.getColumnIndex("raw"));
			cursor.close();
			return rawData;
		}
		
		cursor.close();
		return null;
	}
	
	public static Link getLink(Context context) throws Exception {
		
		Cursor cursor = context.getContentResolver().query(PstoreContract.LinkInfo.CONTENT_URI, null,
				"raw", null, null);
		
		if (cursor == null)
			return null;
		
		if (cursor.moveToFirst()) {
			String rawData = cursor.getString(cursor.getColumnIndex("raw"));
			cursor.close();
			
			// A null or empty raw value gives null instead of being handed to Link.newInstance.
			if (!TextUtils.isEmpty(rawData))
				return Link.newInstance(rawData);
			return null;
		}
		
		cursor.close();
		return null;
	}

	@Deprecated
	public static Map<String, String> getLinkInfo(Context context) throws Exception {
		
		Cursor cursor = context.getContentResolver().query(PstoreContract.LinkInfo.CONTENT_URI, null,
				null, null, null);
		
		if (cursor == null)
			return null;
		
		if (cursor.moveToFirst()) {
			// When a row exists the map holds exactly two keys, is_internet and pstore_address.
			Map<String, String> linkInfoMap = new HashMap<String, String>();
			
			linkInfoMap.put("is_internet",
					cursor.getString(cursor.getColumnIndex("is_internet")));
			
			linkInfoMap.put("pstore_address",
					cursor.getString(cursor.getColumnIndex("pstore_address")));
			
			cursor.close();
			return linkInfoMap;
		}
		
		cursor.close();
		return null;
	}

	@Deprecated
	public static String getHost(Context context) throws Exception {
		
		Cursor cursor = context.getContentResolver().query(PstoreContract.LinkInfo.CONTENT_URI, null,
				null, null, null);
		
		if (cursor == null)
			return null;
		
		if (cursor.moveToFirst()) {
			String host = cursor.getString(cursor.getColumnIndex("pstore_address"));
			cursor.close();
			return host;
		}
		
		cursor.close();
		return null;
	}

	@Deprecated
	public static String getIP(Context context) throws Exception {
		
		String host = getHost(context);
		
		if (host != null) {
			int portIndex = host.indexOf(":");
			// address without a port is already the IP
			if (portIndex < 0)
				return host;
			return host.substring(0, portIndex);
		}
		else
			return null;
	}

}
