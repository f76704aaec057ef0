package cn.com.obmenix.pdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 辅助类
 */
public class TelephonyUtils {
    private static final String TAG = TelephonyUtils.class.getSimpleName();

    private TelephonyUtils() {
    }

    /**
     * Returns a constant indicating the radio technology (network type)
     * currently in use on the device for data transmission. Return values include
     * {@link TelephonyManager#NETWORK_TYPE_GPRS}, {@link TelephonyManager#NETWORK_TYPE_EDGE},
     * {@link TelephonyManager#NETWORK_TYPE_UMTS} and etc. See {@link TelephonyManager}
     * for the full list of network types.
     *
     * @param context 上下文
     * @return the NETWORK_TYPE_xxxx for current data connection.
     */
    public static int getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager may be null on devices without telephony, which would throw here.
        return tm.getNetworkType();
    }

    /**
     * Returns a name indicating the radio technology (network type)
     * currently in use on the device for data transmission. Return values include
     * "GPRS", "EDGE", "UMTS" and etc.
     *
     * @param context 上下文
     * @return the network type name for current data connection.
     */
    public static String getNetworkTypeName(Context context) {
        return getNetworkTypeName(getNetworkType(context));
    }

    /**
     * Returns the a string name indicating the radio technology (network type)
     * for NETWORK_TYPE_xxxx.
     *
     * @param networkType  The NETWORK_TYPE_xxxx for radio data connection.
     * @return the network type name for NETWORK_TYPE_xxxx.
     */
    public static String getNetworkTypeName(int networkType) {
        // Maps NETWORK_TYPE_* to a display name; unlisted values, including NETWORK_TYPE_UNKNOWN,
        // give "UNKNOWN".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
        }
        return "UNKNOWN";
    }

    /**
     * Returns the current location of the device.
     *
     * @return Current location of the device, or null if no location permission is granted.
     */
    @SuppressLint("MissingPermission")
    public static CellLocation getCellLocation(Context context) {
        // Either location permission is enough; without both it returns null and does not throw.
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getCellLocation();
        }
        return null;
    }

    /**
     * Returns the unique device ID, for example, the IMEI for GSM and the MEID
     * or ESN for CDMA phones. Returns an empty string if reading it fails.
     *
     * <p>Requires Permission: {@link Manifest.permission#READ_PHONE_STATE}, otherwise
     * a {@link SecurityException} is thrown.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // Throws rather than returning empty when the permission is missing; read failures after
        // this give "".
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Missing permissions required by TelephonyManager.getDeviceId: android.permission.READ_PHONE_STATE.");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the
     * provider of the SIM. 5 or 6 decimal digits.
     *
     * @return MCC+MNC of the SIM
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /**
     * 获取 MCC MNC
     *
     * @return 包含 MCC MNC 的字符串数组
     */
    public static String[] getMCCMNC(Context context) {
        // 获取拨号卡 MCC+MNC
        String simOperator = getSimOperator(context);

        // Needs more than the 3-digit MCC, e.g. "46001" gives {"460", "01"}; shorter or null gives
        // null.
        if (simOperator != null && simOperator.length() > 3) {
            String mcc = simOperator.substring(0, 3);
            String mnc = simOperator.substring(3);
            return new String[]{mcc, mnc};
        }
        return null;
    }

    /**
     * 判断手机是否是cdma
     *
     * @param context 上下文
     * @return true 电信， false 不是电信
     */
    public static boolean isCDMA(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Decides by radio phone type, not by carrier.
        return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /**
     * Requires Manifest.permission.ACCESS_COARSE_LOCATION
     *
     * @param context 上下文
     * @return dbm of the last registered cell, or -1
     */
    @SuppressLint("MissingPermission")
    public static int getMobileDbm(Context context) {
        // Throws when coarse location is not granted, unlike getCellLocation, which returns null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Missing permissions required by TelephonyManager.getAllCellInfo: android.permission.ACCESS_COARSE_LOCATION.");
        }
        // -1 stays when there is no cell list, no registered cell, or the API level is below 17.
        int dbm = -1;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 4.2 及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getAllCellInfo needs API 17; the list may be null.
            List<CellInfo> cellInfoList = tm.getAllCellInfo();
            Log.w(TAG, "getMobileDbm: getAllCellInfo() = " + cellInfoList);
            if (cellInfoList != null) {
                Log.w(TAG, "getMobileDbm: cellInfoList.size() = " + cellInfoList.size());
                // Every registered cell overwrites dbm, so the last registered one in list order
                // wins.
                for (CellInfo cellInfo : cellInfoList) {
                    Log.w(TAG, "getMobileDbm: cellInfo = " + cellInfo.getClass().getSimpleName() + ", isRegistered = " + cellInfo.isRegistered());
                    if (!cellInfo.isRegistered()) {
                        continue;
                    }
                    if (cellInfo instanceof CellInfoGsm) {
                        CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                        dbm = cellSignalStrengthGsm.getDbm();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                        dbm = cellSignalStrengthCdma.getDbm();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        // The WCDMA signal strength getter needs API 18; below that the cell is
                        // skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                            dbm = cellSignalStrengthWcdma.getDbm();
                        }
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                        dbm = cellSignalStrengthLte.getDbm();
                    }
                    Log.w(TAG, "getMobileDbm: dbm = " + dbm);
                }
            }
        }
        return dbm;
    }
}
