/*
 * Checks TelephonyUtils against Robolectric's shadow TelephonyManager. It covers names for network
 * type codes, the cell location and device id and the permission each needs, the MCC/MNC split of
 * the SIM operator, the CDMA check on the phone type, and the signal of the registered cell. setUp
 * fetches the shadow once per test, and each test sets the shadow's state before calling the
 * method under test.
 */
package cn.com.obmenix.pdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;

/** The device's telephony, through Robolectric's telephony and permission shadows. */
@RunWith(RobolectricTestRunner.class)
public class TelephonyUtilsTest {
    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void networkTypeNames() {
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // The context overload reads the current network type, while the int overload names the
        // code it is given.
        assertEquals("LTE", TelephonyUtils.getNetworkTypeName(app));
        assertEquals("CDMA - 1xRTT", TelephonyUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_1xRTT));
        assertEquals("HSPA+", TelephonyUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_HSPAP));
        // NR is expected to have no entry in the name table and to give "UNKNOWN".
        assertEquals("UNKNOWN", TelephonyUtils.getNetworkTypeName(TelephonyManager.NETWORK_TYPE_NR));
    }

    @Test
    public void cellLocationNeedsALocationPermission() {
        GsmCellLocation gsm = new GsmCellLocation();
        // These LAC and CID values match the cell key "460,00,4301,20442" that MapServer holds.
        gsm.setLacAndCid(4301, 20442);
        telephony.setCellLocation(gsm);
        // Without ACCESS_COARSE_LOCATION the location is withheld as null rather than by an
        // exception, unlike getDeviceId below.
        assertNull(TelephonyUtils.getCellLocation(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // assertSame expects the very object set on the shadow, not a copy.
        assertSame(gsm, TelephonyUtils.getCellLocation(app));
    }

    @Test
    public void deviceIdNeedsReadPhoneState() {
        telephony.setDeviceId("860000000000001");
        // Without READ_PHONE_STATE, the SecurityException is expected to reach the caller.
        assertThrows(SecurityException.class, () -> TelephonyUtils.getDeviceId(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", TelephonyUtils.getDeviceId(app));
    }

    @Test
    public void operatorAndPhoneType() {
        telephony.setSimOperator("46001");
        // The first three digits are the MCC and the rest the MNC, so "46001" splits into "460"
        // and "01".
        assertArrayEquals(new String[]{"460", "01"}, TelephonyUtils.getMCCMNC(app));
        telephony.setSimOperator("460");
        // An operator of only three digits has no MNC and is expected to give null.
        assertNull(TelephonyUtils.getMCCMNC(app));
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertFalse(TelephonyUtils.isCDMA(app));
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertTrue(TelephonyUtils.isCDMA(app));
    }

    @Test
    public void signalOfTheRegisteredCell() {
        // Without a location permission getMobileDbm throws, unlike getCellLocation, which returns
        // null.
        assertThrows(SecurityException.class, () -> TelephonyUtils.getMobileDbm(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the permission granted but no cell info set, the expected result is -1.
        assertEquals(-1, TelephonyUtils.getMobileDbm(app));
        // Only the LTE cell is registered, so its RSRP of -98 is expected and the unregistered GSM
        // cell's -60 is skipped.
        telephony.setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true)
                        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-98).build()).build(),
                CellInfoGsmBuilder.newBuilder().setRegistered(false)
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build()).build()));
        assertEquals(-98, TelephonyUtils.getMobileDbm(app));
    }
}
