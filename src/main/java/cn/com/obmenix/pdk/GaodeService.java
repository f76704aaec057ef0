/*
 * Runs location lookups over HTTP using three URL templates that it reads once from LocationInfo.
 * Each lookup fills its template with String.format and runs HttpUtils.get inside an AsyncTask.
 * Its listener is then called from onPostExecute on the main thread with the parsed result and the
 * raw response text. Address lookups from raw coordinates happen in two steps: the coordinates are
 * converted first, and the first converted point is then sent to the address query.
 * locateByGpsOrBaseStations uses a GPS fix when there is one, and otherwise builds a base station
 * description with generateBTS and queries the cell location service.
 */
package cn.com.obmenix.pdk;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import cn.com.obmenix.models.gaode.AddressQueryResult;
import cn.com.obmenix.models.gaode.CellLocationQueryResult;
import cn.com.obmenix.models.gaode.CoordinateConversionResult;
import cn.com.obmenix.models.gaode.CoordinateResult;
import cn.com.obmenix.pdk.utils.HttpUtils;
import cn.com.obmenix.pdk.utils.TelephonyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GaodeService {

    private static final String TAG = GaodeService.class.getSimpleName();

    private Context mContext;
    private String mAddressQueryUrl;
    private String mCellLocationUrl;
    private String mCoordinateConversionUrl;

    /**
     * The constructor fails as soon as it finds the map null or any template empty. It checks the
     * coordinate conversion template, then the address query template, then the cell location
     * template, so only the first missing one is reported.
     */
    public GaodeService(Context context) throws Exception {
        mContext = context;

        Map<String, String> urlMap = LocationInfo.getGaodeServiceUrls(context);
        if (null == urlMap) {
            throw new RuntimeException("Error: get gaode service urls failed.");
        }

        mCoordinateConversionUrl = urlMap.get("coordinate_conversion_url");
        if (TextUtils.isEmpty(mCoordinateConversionUrl)) {
            throw new RuntimeException("Error: coordinate conversion url is empty.");
        }

        mAddressQueryUrl = urlMap.get("address_query_url");
        if (TextUtils.isEmpty(mAddressQueryUrl)) {
            throw new RuntimeException("Error: address query url is empty.");
        }

        mCellLocationUrl = urlMap.get("cell_location_url");
        if (TextUtils.isEmpty(mCellLocationUrl)) {
            throw new RuntimeException("Error: cell location url is empty.");
        }
    }

    public void convertCoordinate(List<CoordinateResult> coordinateList
            , final OnCoordinateConversionListener onCoordinateConversionListener) {
        // An empty list is reported through onFailed and no request is sent.
        if (null == coordinateList || coordinateList.isEmpty()) {
            onCoordinateConversionListener.onFailed("Error: parameter 'coordinateList' can not be null or empty.");
            return;
        }

        // Each point adds ";lon,lat". For example, the points (116.1, 39.9) and (116.2, 40.0)
        // build ";116.1,39.9;116.2,40.0". substring(1) then drops the leading semicolon, giving
        // "116.1,39.9;116.2,40.0".
        StringBuilder coordinates = new StringBuilder();

        for (CoordinateResult coordinate : coordinateList) {
            coordinates.append(";").append(coordinate.getLongitude()).append(",").append(coordinate.getLatitude());
        }

        final String url = String.format(mCoordinateConversionUrl, coordinates.substring(1));
        Log.w(TAG, "convertCoordinate: " + url);

        // doInBackground runs the GET on a worker thread, and onPostExecute calls the listener on
        // the main thread.
        new AsyncTask<String, Void, HttpUtils.Result>() {
            @Override
            protected HttpUtils.Result doInBackground(String... params) {
                return HttpUtils.get(params[0]);
            }

            @Override
            protected void onPostExecute(HttpUtils.Result result) {
                if (null != onCoordinateConversionListener) {
                    if (null != result && result.isOK()) {
                        String content = result.getContent();
                        Log.i(TAG, "convertCoordinate: " + content);

                        CoordinateConversionResult coordinateConversionResult = CoordinateConversionResult.newInstance(content);
                        // An HTTP success does not mean the conversion worked, so the status
                        // inside the parsed body decides between onSuccessful and onFailed.
                        if (coordinateConversionResult.isConvertSuccessful()) {
                            onCoordinateConversionListener.onSuccessful(coordinateConversionResult, content);
                        } else {
                            onCoordinateConversionListener.onFailed("Convert failed, status code: " + coordinateConversionResult.getStatus());
                        }
                    } else {
                        onCoordinateConversionListener.onFailed(result.getStatusCode() + ":" + result.getStatusMessage());
                    }
                }
            }
        }.execute(url);
    }

    /**
     * Wraps the single point in a list and uses the list version.
     */
    public void convertCoordinate(double longitude, double latitude
            , final OnCoordinateConversionListener onCoordinateConversionListener) {
        List<CoordinateResult> coordinateResultList = new ArrayList<CoordinateResult>();
        coordinateResultList.add(CoordinateResult.newInstance(longitude, latitude));

        convertCoordinate(coordinateResultList, onCoordinateConversionListener);
    }

    public void getAddressByGaodeCoordinate(final double longitude, double latitude
            , final OnAddressQueryListener onAddressQueryListener) {
        // The template is filled with longitude first, then latitude.
        final String url = String.format(mAddressQueryUrl, longitude, latitude);
        Log.w(TAG, "getAddress: " + url);

        new AsyncTask<String, Void, HttpUtils.Result>() {
            @Override
            protected HttpUtils.Result doInBackground(String... params) {
                return HttpUtils.get(params[0]);
            }

            @Override
            protected void onPostExecute(HttpUtils.Result result) {
                if (null != onAddressQueryListener) {
                    if (null != result && result.isOK()) {
                        String content = result.getContent();
                        Log.i(TAG, "getAddress: " + content);
                        onAddressQueryListener.onSuccessful(AddressQueryResult.newInstance(content), content);
                    } else {
                        onAddressQueryListener.onFailed(result.getStatusCode() + ":" + result.getStatusMessage());
                    }
                }
            }
        }.execute(url);
    }

    /**
     * Converts the raw point first, then looks up the address of the first converted point. Both
     * steps report to the same listener. convertCoordinate calls onSuccessful only after
     * isConvertSuccessful is true, so the check below holds whenever this callback runs.
     */
    public void getAddressByOriginalCoordinate(double longitude, double latitude
            , final OnAddressQueryListener onAddressQueryListener) {
        convertCoordinate(longitude, latitude, new OnCoordinateConversionListener() {
            @Override
            public void onSuccessful(CoordinateConversionResult result, String source) {
                if (result.isConvertSuccessful()) {
                    List<CoordinateResult> coordinateResultList = result.getCoordinateResultList();
                    if (null == coordinateResultList || coordinateResultList.isEmpty()) {
                        onAddressQueryListener.onFailed("Conversion result is empty.");
                        return;
                    }

                    CoordinateResult coordinateResult = coordinateResultList.get(0);

                    // The converted coordinates arrive as strings, so they are parsed here. A
                    // value that cannot be parsed is sent to onFailed and stops the chain.
                    double longitude, latitude;
                    try {
                        longitude = Double.parseDouble(coordinateResult.getLongitude());
                        latitude = Double.parseDouble(coordinateResult.getLatitude());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        onAddressQueryListener.onFailed("NumberFormatException: " + "longitude = " + coordinateResult.getLongitude() + ", latitude = " + coordinateResult.getLatitude());
                        return;
                    }
                    getAddressByGaodeCoordinate(longitude, latitude, onAddressQueryListener);
                }
            }

            @Override
            public void onFailed(String message) {
                onAddressQueryListener.onFailed(message);
            }
        });
    }

    public void getAddressByLocationInfo(Map<String, String> locationMap, final OnAddressQueryListener onAddressQueryListener) {
        if (null == locationMap) {
            onAddressQueryListener.onFailed("Get location error: location info map is null.");
            return;
        }

        // LocationInfo.get gives an array with longitude at index 0 and latitude at index 1.
        double[] lon_lat = LocationInfo.get(locationMap);
        getAddressByOriginalCoordinate(lon_lat[0], lon_lat[1], onAddressQueryListener);
    }

    public void getAddressByCurrentLocationCoordinate(final OnAddressQueryListener onAddressQueryListener) throws Exception {
        Map<String, String> map = LocationInfo.getLocationInfo(mContext);

        getAddressByLocationInfo(map, onAddressQueryListener);
    }

    public void getAddressByLastLocationCoordinate(final OnAddressQueryListener onAddressQueryListener) throws Exception {
        Map<String, String> map = LocationInfo.getLastLocationInfo(mContext);

        getAddressByLocationInfo(map, onAddressQueryListener);
    }

    /**
     * accesstype is always 0. digitaltype is 1 on a CDMA phone and 0 otherwise. The five values
     * fill the cell location template in this order: accesstype, imei, digitaltype, bts,
     * connmanager.
     */
    public void locateByBaseStations(final OnCellLocationQueryListener onCellLocationQueryListener) {
        int accesstype = 0;

        String imei = TelephonyUtils.getDeviceId(mContext);
        int digitaltype = TelephonyUtils.isCDMA(mContext) ? 1 : 0;

        String bts = generateBTS(mContext);

        String connmanager = TelephonyUtils.getNetworkTypeName(mContext);

        final String url = String.format(mCellLocationUrl, accesstype, imei, digitaltype, bts, connmanager);
        Log.w(TAG, "getPosition: " + url);

        new AsyncTask<String, Void, HttpUtils.Result>() {
            @Override
            protected HttpUtils.Result doInBackground(String... params) {
                return HttpUtils.get(params[0]);
            }

            @Override
            protected void onPostExecute(HttpUtils.Result result) {
                if (null != onCellLocationQueryListener) {
                    if (null != result && result.isOK()) {
                        String content = result.getContent();
                        Log.i(TAG, "locateByBaseStations: " + content);
                        onCellLocationQueryListener.onSuccessful(CellLocationQueryResult.newInstance(content), content);
                    } else {
                        onCellLocationQueryListener.onFailed(result.getStatusCode() + ":" + result.getStatusMessage());
                    }
                }
            }
        }.execute(url);
    }

    /**
     * Only one listener is used. A point of exactly (0, 0) counts as having no GPS fix and goes to
     * the base station lookup with onCellLocationQueryListener. Any other point goes through
     * coordinate conversion and address lookup with onAddressQueryListener.
     */
    public void locateByGpsOrBaseStations(final OnAddressQueryListener onAddressQueryListener,
                                          final OnCellLocationQueryListener onCellLocationQueryListener) throws Exception {
        Map<String, String> map = LocationInfo.getLocationInfo(mContext);

        double[] lon_lat = LocationInfo.get(map);

        if (0 == lon_lat[0] && 0 == lon_lat[1]) {
            locateByBaseStations(onCellLocationQueryListener);
            return;
        }

        getAddressByOriginalCoordinate(lon_lat[0], lon_lat[1], onAddressQueryListener);
    }

    /**
     * Describes the serving cell as comma-separated values, with the signal strength from
     * getMobileDbm always in the last place.
     */
    public String generateBTS(Context context) {
        int rssi = TelephonyUtils.getMobileDbm(context);
        CellLocation cellLocation = TelephonyUtils.getCellLocation(context);

        // For GSM the order is mcc, mnc, lac, cell id, rssi. For example, mcc 1, mnc 2, lac 100,
        // cid 200 and rssi -80 give "1,2,100,200,-80". If getMCCMNC returns null, mcc and mnc stay
        // empty and the result is ",,100,200,-80".
        if (cellLocation instanceof GsmCellLocation) {
            String mcc = "";
            String mnc = "";

            String[] mccMnc = TelephonyUtils.getMCCMNC(context);
            if (null != mccMnc) {
                mcc = mccMnc[0];
                mnc = mccMnc[1];
            }

            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;

            String lac = String.valueOf(gsmCellLocation.getLac());
            String cellid = String.valueOf(gsmCellLocation.getCid());

            return String.format("%s,%s,%s,%s,%s", mcc, mnc, lac, cellid, rssi);
        } else if (cellLocation instanceof CdmaCellLocation) {
            String longitude = "";
            String latitude = "";

            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;

            String sid = String.valueOf(cdmaCellLocation.getSystemId());
            String nid = String.valueOf(cdmaCellLocation.getNetworkId());
            String bid = String.valueOf(cdmaCellLocation.getBaseStationId());

            // TODO: need get correct arguments of longitude & latitude.

            return String.format("%s,%s,%s,%s,%s,%s", sid, nid, bid, longitude, latitude, rssi);
        }

        // Any cell location that is neither GSM nor CDMA ends in an exception instead of a BTS
        // string.
        throw new RuntimeException("Unknown type of cell location: " + cellLocation.getClass().getSimpleName());
    }

    /**
     * Each listener gets exactly one callback per request: onSuccessful with the parsed result and
     * the raw response text, or onFailed with a message.
     */
    public interface OnCoordinateConversionListener {
        void onSuccessful(CoordinateConversionResult result, String source);

        void onFailed(String message);
    }

    public interface OnAddressQueryListener {
        void onSuccessful(AddressQueryResult result, String source);

        void onFailed(String message);
    }

    public interface OnCellLocationQueryListener {
        void onSuccessful(CellLocationQueryResult result, String source);

        void onFailed(String message);
    }
}
