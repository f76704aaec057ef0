/*
 * Stand-in for the platform app "Pstore" (cn.com.obmenix.pstore): its content provider under
 * PstoreContract.AUTHORITY. Not the real platform; it keeps one in-memory table per path of
 * PstoreContract, filled by insert as the platform app would fill it, answers queries from what
 * it holds, and answers push and share-data rows with the platform's broadcasts.
 */
package cn.com.obmenix.pstore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.com.obmenix.models.HTTPJobFields;
import cn.com.obmenix.models.share.ShareDataCommitResult;
import cn.com.obmenix.models.share.ShareDataQueryResult;
import cn.com.obmenix.models.share.ShareDataResultBase;
import cn.com.obmenix.pdk.PushMessage;
import cn.com.obmenix.pdk.ServerSyncTime;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.provider.PstoreContract;

/**
 * Keeps one in-memory list of rows per first path segment: insert appends a copy and returns the
 * URI with the list size as id, delete empties the whole list whatever the selection, and update
 * changes nothing. Inserts on the push path with method PUSH, and every share-data insert, also
 * broadcast results to the package named in the row. A share-data commit stores its content under
 * a random message id that later share-data queries look up, answering 404 when it is absent.
 * Login state comes from whether any user row exists, and the sync-time query adds the stored
 * offset to the current clock.
 */
public class PstoreProvider extends ContentProvider {
    /** Extra of the share-data result broadcasts that carries the result model. */
    public static final String KEY_RESULT = "result";
    /** Column holding the raw JSON of the user info and link info rows. */
    public static final String FIELD_RAW = "raw";
    /** Column of the server sync time row: server clock minus this device's clock. */
    public static final String FIELD_OFFSET_MILLIS = "offset_millis";
    /** Columns of a component authorization row. */
    public static final String FIELD_COMPONENT_PACKAGE = "component_package";
    public static final String FIELD_APP_PACKAGE = "app_package";

    public static final int CODE_OK = 0;
    public static final int CODE_NOT_FOUND = 404;

    private final Map<String, List<ContentValues>> mTables = new HashMap<>();
    private final Map<String, String> mSharedData = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        String path = uri.getPathSegments().get(0);
        List<ContentValues> rows = mTables.get(path);
        if (rows == null) {
            rows = new ArrayList<>();
            mTables.put(path, rows);
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        rows.add(new ContentValues(values));
        long id = rows.size();
        String path = uri.getPathSegments().get(0);
        try {
            if (PstoreContract.Push.PATH.equals(path)) {
                onPush(id, values);
            } else if (PstoreContract.ShareData.PATH.equals(path)) {
                onShareData(values);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Malformed request: " + values, e);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = table(uri);
        int count = rows.size();
        rows.clear();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPathSegments().get(0);
        List<ContentValues> rows = table(uri);
        switch (path) {
            case PstoreContract.PATH: {
                boolean logged = !table(PstoreContract.UserInfo.CONTENT_URI).isEmpty();
                return single(PstoreContract.BaseFields.FIELD_IS_PSTORE_LOGGED, String.valueOf(logged));
            }
            case PstoreContract.UserInfo.PATH:
            case PstoreContract.LinkInfo.PATH: {
                ContentValues row = last(rows);
                if (row == null) {
                    return new MatrixCursor(new String[]{FIELD_RAW});
                }
                if (FIELD_RAW.equals(selection)) {
                    return single(FIELD_RAW, row.getAsString(FIELD_RAW));
                }
                ContentValues plain = new ContentValues(row);
                plain.remove(FIELD_RAW);
                return cursor(Collections.singletonList(plain));
            }
            case PstoreContract.LocationInfo.PATH:
                return queryLocation(rows, selection);
            case PstoreContract.ServerSyncTime.PATH: {
                ContentValues row = last(rows);
                long offset = row == null ? 0 : row.getAsLong(FIELD_OFFSET_MILLIS);
                long millis = System.currentTimeMillis() + offset;
                MatrixCursor cursor = new MatrixCursor(new String[]{
                        ServerSyncTime.KEY_TIME_MILLIS, ServerSyncTime.KEY_TIME_FORMAT});
                cursor.addRow(new Object[]{String.valueOf(millis), new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis))});
                return cursor;
            }
            case PstoreContract.ComponentAuthorization.PATH: {
                boolean authorized = false;
                for (ContentValues row : rows) {
                    authorized |= selectionArgs[0].equals(row.getAsString(FIELD_COMPONENT_PACKAGE))
                            && selectionArgs[1].equals(row.getAsString(FIELD_APP_PACKAGE));
                }
                return single(PstoreContract.ComponentAuthorization.FIELD_IS_AUTHORIZED,
                        String.valueOf(authorized));
            }
            default:
                return cursor(rows);
        }
    }

    /**
     * Fixes and the map-service URL templates share the location table; a row holding
     * address_query_url is the templates row.
     */
    private Cursor queryLocation(List<ContentValues> rows, String selection) {
        List<ContentValues> fixes = new ArrayList<>();
        ContentValues urls = null;
        for (ContentValues row : rows) {
            if (row.containsKey(PstoreContract.LocationInfo.FIELD_ADDRESS_QUERY_URL)) {
                urls = row;
            } else {
                fixes.add(row);
            }
        }
        List<ContentValues> answer = new ArrayList<>();
        if (PstoreContract.LocationInfo.FIELD_ADDRESS_QUERY_URL.equals(selection)) {
            if (urls != null) {
                answer.add(urls);
            }
        } else if (!fixes.isEmpty()) {
            int newest = fixes.size() - 1;
            boolean last = PstoreContract.LocationInfo.SELECTION_LAST_LOCATION.equals(selection);
            answer.add(fixes.get(last && newest > 0 ? newest - 1 : newest));
        }
        return cursor(answer);
    }

    private void onPush(long id, ContentValues values) throws JSONException {
        if (!"PUSH".equals(values.getAsString(HTTPJobFields.FIELD_METHOD))) {
            return;
        }
        JSONObject body = new JSONObject(values.getAsString(HTTPJobFields.FIELD_JSON));
        Intent result = new Intent(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_PUSH_RESULT);
        result.putExtra(PSConstants.KEY_IS_SUCCESSFUL, true);
        result.putExtra(PSConstants.KEY_MESSAGE, body.getString("sendMessageKey"));
        send(result, values.getAsString(HTTPJobFields.FIELD_PACKAGE_NAME));

        JSONObject content = new JSONObject(
                body.getJSONArray("messages").getJSONObject(0).getString("content"));
        JSONArray packages = body.optJSONArray("receiveAppPackages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            String pkg = packages.getString(i);
            PushMessage message = PushMessage.newInstance4NoticeMessage(String.valueOf(id), pkg,
                    PushMessage.MessageType.MESSAGE, content.getString("title"),
                    content.getString("content"), content.getString("time"), null, null, 0);
            Intent intent = new Intent(PushMessage.buildupBroadcastAction4PushMessage(pkg));
            intent.putExtra(PushMessage.KEY_MESSAGE, message);
            send(intent, pkg);
        }
    }

    private void onShareData(ContentValues values) throws JSONException {
        String method = values.getAsString(HTTPJobFields.FIELD_METHOD);
        JSONObject request = new JSONObject(values.getAsString(HTTPJobFields.FIELD_JSON));
        Intent intent;
        ShareDataResultBase result;
        if ("SHARE_DATA_COMMIT".equals(method)) {
            String messageID = UUID.randomUUID().toString();
            mSharedData.put(messageID, request.getString("content"));
            ShareDataCommitResult commit = new ShareDataCommitResult();
            commit.setMessageID(messageID);
            commit.setCode(CODE_OK);
            commit.setMessage("ok");
            result = commit;
            intent = new Intent(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_SHARE_DATA_COMMIT_RESULT);
        } else if ("SHARE_DATA_QUERY".equals(method)) {
            ShareDataQueryResult query = new ShareDataQueryResult();
            query.setContent(mSharedData.get(request.getString("messageid")));
            result = query;
            intent = new Intent(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_SHARE_DATA_QUERY_RESULT);
            boolean found = query.getContent() != null;
            query.setCode(found ? CODE_OK : CODE_NOT_FOUND);
            query.setMessage(found ? "ok" : "No data under message id " + request.getString("messageid"));
        } else {
            throw new IllegalArgumentException("Unknown share-data method: " + method);
        }
        intent.putExtra(PSConstants.KEY_IS_SUCCESSFUL, result.getCode() == CODE_OK);
        intent.putExtra(KEY_RESULT, result);
        send(intent, values.getAsString(HTTPJobFields.FIELD_PACKAGE_NAME));
    }

    private void send(Intent intent, String pkg) {
        intent.setPackage(pkg);
        getContext().sendBroadcast(intent);
    }

    private static ContentValues last(List<ContentValues> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static Cursor single(String column, String value) {
        MatrixCursor cursor = new MatrixCursor(new String[]{column});
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    private static Cursor cursor(List<ContentValues> rows) {
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
