package cn.com.obmenix.models;

import android.content.ContentValues;

/**
 * Columns of the row that HTTPJobs inserts into Pstore's push and share-data providers: the job's
 * method, the calling package and the request serialized as JSON.
 */
public class HTTPJobFields {
    public static final String FIELD_METHOD = "method";
    public static final String FIELD_PACKAGE_NAME = "package_name";
    public static final String FIELD_JSON = "json";

    /**
     * The keys are the FIELD_ constants, so the providers must read rows under these names; a null
     * argument is stored as a null column.
     */
    protected static ContentValues toValues(String method, String packageName, String json) {
        ContentValues values = new ContentValues();
        values.put(FIELD_METHOD, method);
        values.put(FIELD_PACKAGE_NAME, packageName);
        values.put(FIELD_JSON, json);
        return values;
    }
}
