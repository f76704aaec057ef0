/*
 * Stand-in for the map web services that GaodeService calls through the platform's three URL
 * templates: coordinate conversion, address query and cell location. A small HTTP server on
 * 127.0.0.1, ephemeral port; not the real services. Every answer is computed from the request:
 * GPS points are converted with the published WGS-84 to GCJ-02 formula, addresses come from the
 * few places it holds (nearest first) and cells from the few base stations it holds.
 */
package cn.com.obmenix.pstore;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapServer extends HttpStandIn {
    public static final String CONVERT_PATH = "/v3/assistant/coordinate/convert";
    public static final String ADDRESS_PATH = "/v3/geocode/regeo";
    public static final String CELL_PATH = "/v3/cell/locate";

    /** Places the address query answers from: name, address, type, longitude, latitude (GCJ-02). */
    private static final Object[][] PLACES = {
            {"天安门", "北京市东城区东长安街", "风景名胜", 116.397477, 39.908692},
            {"故宫博物院", "北京市东城区景山前街4号", "风景名胜", 116.403414, 39.924091},
            {"王府井", "北京市东城区王府井大街", "购物服务", 116.417463, 39.914617},
            {"国家图书馆", "北京市海淀区中关村南大街33号", "科教文化服务", 116.323843, 39.943445},
    };

    /** Cells: GSM "mcc,mnc,lac,cid" or CDMA "sid,nid,bid" to "lon,lat" and a description. */
    private final Map<String, String[]> mCells = new HashMap<>();

    public MapServer() throws IOException {
        super(CONVERT_PATH, ADDRESS_PATH, CELL_PATH);
        mCells.put("460,00,4301,20442", new String[]{"116.397477,39.908692", "北京市东城区东长安街附近"});
        mCells.put("13824,1,3003", new String[]{"116.417463,39.914617", "北京市东城区王府井大街附近"});
    }

    /** The three templates, in the form the platform hands out with its location info. */
    public String getCoordinateConversionUrl() {
        return "http://" + getHost() + ":" + getPort() + CONVERT_PATH + "?coordsys=gps&locations=%s";
    }

    public String getAddressQueryUrl() {
        return "http://" + getHost() + ":" + getPort() + ADDRESS_PATH + "?extensions=all&location=%s,%s";
    }

    public String getCellLocationUrl() {
        return "http://" + getHost() + ":" + getPort() + CELL_PATH
                + "?accesstype=%s&imei=%s&cdma=%s&bts=%s&network=%s";
    }

    @Override
    void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        try {
            JSONObject answer;
            if (CONVERT_PATH.equals(path)) {
                answer = convert(params.get("locations"));
            } else if (ADDRESS_PATH.equals(path)) {
                double[] point = parsePoint(params.get("location"));
                answer = point == null ? failure("invalid location") : address(point);
            } else {
                answer = cell("1".equals(params.get("cdma")), params.get("bts"));
            }
            reply(exchange, 200, answer.toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{\"status\":\"0\",\"info\":\"" + e.getMessage() + "\"}");
        }
    }

    private static JSONObject failure(String info) throws JSONException {
        return new JSONObject().put("status", "0").put("info", info);
    }

    private static double[] parsePoint(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            double[] point = parts.length == 2
                    ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
            return point != null && Double.isFinite(point[0]) && Double.isFinite(point[1]) ? point : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject convert(String locations) throws JSONException {
        StringBuilder converted = new StringBuilder();
        for (String location : locations == null ? new String[0] : locations.split(";")) {
            double[] point = parsePoint(location);
            if (point == null) {
                return failure("invalid locations");
            }
            double[] gcj = wgs84ToGcj02(point[0], point[1]);
            converted.append(converted.length() == 0 ? "" : ";")
                    .append(String.format(Locale.US, "%.6f,%.6f", gcj[0], gcj[1]));
        }
        if (converted.length() == 0) {
            return failure("invalid locations");
        }
        return new JSONObject().put("status", "1").put("info", "ok").put("locations", converted);
    }

    private static JSONObject address(double[] point) throws JSONException {
        List<Object[]> places = new ArrayList<>(List.of(PLACES));
        places.sort(Comparator.comparingDouble(p -> distance(point, p)));
        JSONArray pois = new JSONArray();
        for (Object[] place : places) {
            pois.put(new JSONObject()
                    .put("name", place[0]).put("addr", place[1]).put("poiType", place[2])
                    .put("point", place[3] + "," + place[4])
                    .put("distance", String.valueOf(Math.round(distance(point, place)))));
        }
        JSONObject regeocode = new JSONObject()
                .put("formatted_address", "" + places.get(0)[1] + places.get(0)[0] + "附近")
                .put("pois", pois);
        return new JSONObject().put("status", "1").put("info", "ok").put("regeocode", regeocode);
    }

    private JSONObject cell(boolean cdma, String bts) throws JSONException {
        String[] parts = bts == null ? new String[0] : bts.split(",", -1);
        int keyLength = cdma ? 3 : 4;
        String[] cell = parts.length > keyLength
                ? mCells.get(String.join(",", List.of(parts).subList(0, keyLength))) : null;
        if (cell == null) {
            return failure("unknown cell: " + bts);
        }
        return new JSONObject().put("status", "1").put("info", "ok")
                .put("result", new JSONObject().put("location", cell[0]).put("desc", cell[1]));
    }

    /** Great-circle distance in metres from a point to a place. */
    private static double distance(double[] point, Object[] place) {
        double lat1 = Math.toRadians(point[1]);
        double lat2 = Math.toRadians((Double) place[4]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((Double) place[3] - point[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The published WGS-84 to GCJ-02 conversion. */
    static double[] wgs84ToGcj02(double lon, double lat) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
