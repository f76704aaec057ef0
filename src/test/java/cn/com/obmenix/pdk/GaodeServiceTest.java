/*
 * Exercises GaodeService against a platform started by PstoreHost; setUp grants phone and location
 * permissions and puts a GSM cell on the shadow telephony manager. Each of the three listener
 * fields appends whatever it receives, a result object or failure text, to the shared answers
 * list. Tests read answers by position through answer, which idles the main looper until that
 * index exists. Each test waits for every answer before making its next call, which keeps each
 * index aligned with its call.
 */
package cn.com.obmenix.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.obmenix.models.gaode.AddressQueryResult;
import cn.com.obmenix.models.gaode.CellLocationQueryResult;
import cn.com.obmenix.models.gaode.CoordinateConversionResult;
import cn.com.obmenix.models.gaode.CoordinateResult;
import cn.com.obmenix.provider.PstoreContract;
import cn.com.obmenix.pstore.PstoreHost;
import cn.com.obmenix.pstore.PstoreProvider;

/** The map services, reached through the URL templates of the platform's location info. */
@RunWith(RobolectricTestRunner.class)
public class GaodeServiceTest {
    private Application app;
    private PstoreHost host;
    private ShadowTelephonyManager telephony;
    private GaodeService service;
    /**
     * Never cleared within a test; JUnit creates a new test instance for each test method, so
     * every test starts at index 0.
     */
    private final List<Object> answers = new ArrayList<>();

    private final GaodeService.OnCoordinateConversionListener conversion = new GaodeService.OnCoordinateConversionListener() {
        @Override
        public void onSuccessful(CoordinateConversionResult result, String source) {
            answers.add(result);
        }

        @Override
        public void onFailed(String message) {
            answers.add(message);
        }
    };

    private final GaodeService.OnAddressQueryListener address = new GaodeService.OnAddressQueryListener() {
        @Override
        public void onSuccessful(AddressQueryResult result, String source) {
            answers.add(result);
        }

        @Override
        public void onFailed(String message) {
            answers.add(message);
        }
    };

    private final GaodeService.OnCellLocationQueryListener cell = new GaodeService.OnCellLocationQueryListener() {
        @Override
        public void onSuccessful(CellLocationQueryResult result, String source) {
            answers.add(result);
        }

        @Override
        public void onFailed(String message) {
            answers.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        // PstoreHost.start must run before new GaodeService, because the constructor reads the URL
        // templates from the platform and throws without them (see
        // constructorNeedsTheUrlTemplates).
        app = RuntimeEnvironment.getApplication();
        host = PstoreHost.start(app);
        service = new GaodeService(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("860000000000001");
        // Operator 46000 supplies mcc 460 and mnc 00, which generateBTS writes as its first two
        // fields.
        telephony.setSimOperator("46000");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        GsmCellLocation gsm = new GsmCellLocation();
        // LAC 4301 and CID 20442 become the third and fourth fields of the GSM BTS string.
        gsm.setLacAndCid(4301, 20442);
        telephony.setCellLocation(gsm);
    }

    /**
     * Waits up to Await's 10 s for the answer at index; Await fails the test if it never arrives.
     */
    private Object answer(int index) throws InterruptedException {
        Await.until(() -> answers.size() > index);
        return answers.get(index);
    }

    @Test
    public void convertCoordinate() throws Exception {
        // Two points in one request come back as two entries of one locations string, in input
        // order.
        service.convertCoordinate(Arrays.asList(CoordinateResult.newInstance(116.391, 39.907),
                CoordinateResult.newInstance(121.47, 31.23)), conversion);
        CoordinateConversionResult result = (CoordinateConversionResult) answer(0);
        assertTrue(result.isConvertSuccessful());
        List<CoordinateResult> converted = result.getCoordinateResultList();
        assertEquals(2, converted.size());
        // GCJ-02 lies a few hundred metres east and north of GPS around Beijing.
        double lon = Double.parseDouble(converted.get(0).getLongitude());
        double lat = Double.parseDouble(converted.get(0).getLatitude());
        // At latitude 39.9 one degree of longitude is about 85 km, so 0.004 to 0.008 degrees is
        // roughly 340 to 680 m. One degree of latitude is about 111 km, which gives about 55 to
        // 330 m.
        assertTrue(lon - 116.391 > 0.004 && lon - 116.391 < 0.008);
        assertTrue(lat - 39.907 > 0.0005 && lat - 39.907 < 0.003);

        // The two-double overload must give exactly the same longitude text as the first point of
        // the list call.
        service.convertCoordinate(116.391, 39.907, conversion);
        assertEquals(converted.get(0).getLongitude(),
                ((CoordinateConversionResult) answer(1)).getCoordinateResultList().get(0).getLongitude());
    }

    @Test
    public void addressQueries() throws Exception {
        // The coordinate is passed as a map-service coordinate, not a GPS fix; the answer lists
        // four POIs, nearest first.
        service.getAddressByGaodeCoordinate(116.4035, 39.9240, address);
        AddressQueryResult result = (AddressQueryResult) answer(0);
        assertTrue(result.getFormattedAddress().contains("故宫博物院"));
        assertEquals("故宫博物院", result.getPois().get(0).getName());
        assertEquals(4, result.getPois().size());

        // GPS fixes are converted first: a fix just west of Tian'anmen lands on it.
        host.addLocation(116.4168, 39.9131);
        // Order matters here: the fix added second counts as current and the one before it as
        // last. That is why the current query answers 天安门 and the last query answers 王府井.
        host.addLocation(116.3914, 39.9073);
        service.getAddressByOriginalCoordinate(116.3914, 39.9073, address);
        assertEquals("天安门", ((AddressQueryResult) answer(1)).getPois().get(0).getName());
        service.getAddressByCurrentLocationCoordinate(address);
        assertEquals("天安门", ((AddressQueryResult) answer(2)).getPois().get(0).getName());
        service.getAddressByLastLocationCoordinate(address);
        assertEquals("王府井", ((AddressQueryResult) answer(3)).getPois().get(0).getName());
        // getLastLocationInfo returns the earlier fix, so passing it in explicitly must give the
        // same answer as the last-location query.
        service.getAddressByLocationInfo(LocationInfo.getLastLocationInfo(app), address);
        assertEquals("王府井", ((AddressQueryResult) answer(4)).getPois().get(0).getName());
    }

    @Test
    public void locateByBaseStations() throws Exception {
        // The query is built from the GSM cell set in setUp. The location text is compared
        // exactly, since getLocation returns it unparsed.
        service.locateByBaseStations(cell);
        CellLocationQueryResult result = (CellLocationQueryResult) answer(0);
        assertEquals("1", result.getStatus());
        assertEquals("116.397477,39.908692", result.getLocation());

        // Without a GPS fix the cell is asked; with one, the address of the fix.
        service.locateByGpsOrBaseStations(address, cell);
        assertTrue(answer(1) instanceof CellLocationQueryResult);
        host.addLocation(116.3914, 39.9073);
        service.locateByGpsOrBaseStations(address, cell);
        assertEquals("天安门", ((AddressQueryResult) answer(2)).getPois().get(0).getName());
    }

    @Test
    public void generateBTS() {
        // Registered GSM cell info with RSSI -75 supplies the signal field at the end of the BTS
        // string.
        telephony.setAllCellInfo(Arrays.asList(org.robolectric.shadows.CellInfoGsmBuilder.newBuilder()
                .setRegistered(true).setCellSignalStrength(org.robolectric.shadows.CellSignalStrengthGsmBuilder
                        .newBuilder().setRssi(-75).build()).build()));
        // Fields in order: mcc 460, mnc 00, LAC 4301, CID 20442, signal -75.
        assertEquals("460,00,4301,20442,-75", service.generateBTS(app));

        CdmaCellLocation cdma = new CdmaCellLocation();
        // The arguments are base station id 3003, latitude 0, longitude 0, system id 13824 and
        // network id 1. The CDMA string orders them as system id, network id and base station id,
        // then two empty fields and the signal.
        cdma.setCellLocationData(3003, 0, 0, 13824, 1);
        telephony.setCellLocation(cdma);
        assertEquals("13824,1,3003,,,-75", service.generateBTS(app));
    }

    @Test
    public void failuresReachOnFailed() throws Exception {
        // Each bad input must reach onFailed with text rather than throw: an empty list, NaN
        // coordinates and a null LocationInfo.
        service.convertCoordinate(new ArrayList<>(), conversion);
        assertTrue(((String) answer(0)).contains("can not be null or empty"));
        service.convertCoordinate(Double.NaN, Double.NaN, conversion);
        assertEquals("Convert failed, status code: 0", answer(1));
        service.getAddressByOriginalCoordinate(Double.NaN, 39.9, address);
        // The address query converts its GPS input first, so NaN fails at that step with the same
        // text the direct conversion gave.
        assertEquals("Convert failed, status code: 0", answer(2));
        service.getAddressByLocationInfo(null, address);
        assertTrue(((String) answer(3)).startsWith("Get location error"));

        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ContentValues urls = new ContentValues();
        for (String column : new String[]{PstoreContract.LocationInfo.FIELD_ADDRESS_QUERY_URL,
                PstoreContract.LocationInfo.FIELD_COORDINATE_CONVERSION_URL,
                PstoreContract.LocationInfo.FIELD_CELL_LOCATION_URL}) {
            // All three URL templates point at the closed port, each keeping a %s placeholder.
            urls.put(column, "http://127.0.0.1:" + closedPort + "/%s");
        }
        app.getContentResolver().insert(PstoreContract.LocationInfo.CONTENT_URI, urls);
        // A new GaodeService is built after the insert because the one from setUp read its
        // templates when it was constructed.
        new GaodeService(app).locateByBaseStations(cell);
        // The refused connection arrives as failure text that begins with the status -1.
        assertTrue(((String) answer(4)).startsWith("-1:"));
    }

    @Test
    public void constructorNeedsTheUrlTemplates() {
        // Sets up a fresh PstoreProvider under the platform's authority, so the constructor finds
        // no URL templates and throws.
        Robolectric.setupContentProvider(PstoreProvider.class, PstoreContract.AUTHORITY);
        RuntimeException e = assertThrows(RuntimeException.class, () -> new GaodeService(app));
        assertEquals("Error: get gaode service urls failed.", e.getMessage());
    }
}
