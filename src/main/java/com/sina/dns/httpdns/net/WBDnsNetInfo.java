/*
 * Builds network descriptors for native callers through three static entry points that all read
 * one context stored by initialize. NetworkTypeHelper classifies the active connection as -1
 * (none), 0 (unknown), 1 (Wi-Fi) or 2, 3, 4 (mobile generations). buildNetInfo joins that type
 * with the SIM operator code from SimOperatorHelper and with either the Wi-Fi SSID or the cell
 * location from CellLocationHelper. buildSpid returns only the SSID or only the operator code,
 * depending on that same type.
 */
package com.sina.dns.httpdns.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;

public class WBDnsNetInfo {

    /**
     * Set by initialize and null until then; with a null context the helpers fall back to -1 for
     * the type and 0 for the operator.
     */
    private static Context appContext;

    /**
     * Produces "type|operator|detail". On Wi-Fi the operator is forced to 0 and the detail is the
     * SSID. On mobile types 2 to 4 the detail is the cell string, e.g. "4|5|460,1,-1,-1". Types -1
     * and 0, and any exception, fall through to "0|0|0".
     */
    private static String buildNetInfo() {
        try {
            int networkType = NetworkTypeHelper.getNetworkType(appContext);
            int operatorType = SimOperatorHelper.getSimOperatorType(appContext);
            if (networkType == 1) {
                return networkType + "|" + 0 + "|" + getSsid(appContext);
            } else if (networkType == 2 || networkType == 3 || networkType == 4) {
                return networkType + "|" + operatorType + "|" + CellLocationHelper.getCellLocationInfo(appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0|0|0";
    }

    public static void initialize(Context context) {
        appContext = context;
    }

    /**
     * Unlike buildNetInfo this has no try block, so an exception from getSsid reaches the caller;
     * on Wi-Fi the result can be null, and otherwise it is the operator code as text, e.g. "0".
     */
    private static String buildSpid() {
        int networkType = NetworkTypeHelper.getNetworkType(appContext);
        if (networkType == 1) {
            return getSsid(appContext);
        } else {
            return String.valueOf(SimOperatorHelper.getSimOperatorType(appContext));
        }
    }

    /**
     * WifiInfo's SSID is preferred. When it is null or the placeholder "<unknown ssid>", the extra
     * info of the active, connected network is used instead; if that lookup finds nothing, the
     * result stays null or the placeholder.
     */
    private static String getSsid(Context context) {
        String result = null;

        WifiInfo wifiInfo = ((WifiManager)context.getSystemService(
                "wifi")).getConnectionInfo();
        if (wifiInfo != null) {
            result = wifiInfo.getSSID();
        }
        if (result == null || "<unknown ssid>".equals(result)) {
            ConnectivityManager ntm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (ntm != null) {
                NetworkInfo netInfo = ntm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    result = netInfo.getExtraInfo();
                }
            }
        }

        return result;
    }

    /**
     * Public entry points named for native callers; each delegates directly to a private builder
     * or helper.
     */
    public static String getNetInfoFromNative() {
        return buildNetInfo();
    }

    public static int getNetWorkTypeFromNative() {
        return NetworkTypeHelper.getNetworkType(appContext);
    }

    public static String getSPIDFromNative() {
        return buildSpid();
    }

    private static class SimOperatorHelper {

        /**
         * Compares the SIM's operator string exactly against fixed code lists and returns 4, 5 or
         * 3. An unknown code, a null operator, a null context or any exception gives 0.
         */
        public static int getSimOperatorType(Context context) {

            if (context != null) {
                try {
                    String opr = ((TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE)).getSimOperator();
                    if (opr != null) {
                        if (opr.equals("46000") ||
                                opr.equals("46002") ||
                                opr.equals("46007") ||
                                opr.equals("46020")) {
                            return 4;         // 中国移动
                        } else if (opr.equals("46001") || opr.equals("46006")) {
                            return 5;         // 中国联通
                        } else if (opr.equals("46003") || opr.equals("46005")) {
                            return 3;         // 中国电信
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return 0;
        }
    }

    private static class CellLocationHelper {

        public static String getCellLocationInfo(Context context) {
            // All four fields start at -1 so missing parts show as -1 in the output.
            int mcc = -1;            // 移动国家码
            int mnc = -1;            // cdma system id && gsm (中国移动mnc=00，中国联通mnc=01)
            int lac = -1;
            int cid = -1;

            if (context != null) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
                    String operator = tm.getNetworkOperator();
                    // The operator string is three MCC digits followed by the MNC, so "46001"
                    // gives mcc 460 and mnc 1, because parseInt drops the leading zero. A short or
                    // non-numeric string throws, which is caught below and skips all cell lookups.
                    if (!TextUtils.isEmpty(operator)) {
                        mcc = Integer.parseInt(operator.substring(0, 3));
                        mnc = Integer.parseInt(operator.substring(3));
                    }
                    // Cell data is read only when fine or coarse location permission is granted;
                    // without it only mcc and mnc from the operator string remain.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        // without location permission no cell data is read
                    } else {
                        // First source is the serving-cell location: CDMA supplies base station id
                        // as cid and network id as lac, and GSM supplies its cid and lac.
                        CellLocation mCellLocation = tm.getCellLocation();
                        if(mCellLocation instanceof CdmaCellLocation) {
                            CdmaCellLocation cdmaLocation = (CdmaCellLocation) mCellLocation;
                            cid = cdmaLocation.getBaseStationId();
                            lac = cdmaLocation.getNetworkId();
                        } else if (mCellLocation instanceof GsmCellLocation) {
                            GsmCellLocation gsmLocation = (GsmCellLocation) mCellLocation;
                            cid = gsmLocation.getCid();
                            lac = gsmLocation.getLac();
                        }
                        // Second source, used only if cid is still -1, is the first getAllCellInfo
                        // entry. It also overwrites mnc with the cell's own value, and for LTE the
                        // tracking area code becomes lac and the cell identity becomes cid.
                        if (cid == -1) {
                            List<CellInfo> infos = tm.getAllCellInfo();
                            if (infos != null && infos.size() > 0) {
                                CellInfo info = infos.get(0);
                                if(info instanceof CellInfoGsm) {
                                    CellIdentityGsm gsm = ((CellInfoGsm) info).getCellIdentity();
                                    mnc = gsm.getMnc();
                                    lac = gsm.getLac();
                                    cid = gsm.getCid();
                                } else if  (info instanceof CellInfoCdma) {
                                    CellIdentityCdma cdma = ((CellInfoCdma)info).getCellIdentity();
                                    mnc = cdma.getSystemId();
                                    lac = cdma.getNetworkId();
                                    cid = cdma.getBasestationId();
                                } else if (info instanceof CellInfoWcdma) {
                                    CellIdentityWcdma wcdma = ((CellInfoWcdma)info).getCellIdentity();
                                    mnc = wcdma.getMnc();
                                    lac = wcdma.getLac();
                                    cid = wcdma.getCid();
                                } else if (info instanceof CellInfoLte) {
                                    CellIdentityLte lte = ((CellInfoLte)info).getCellIdentity();
                                    mnc = lte.getMnc();
                                    lac = lte.getTac();
                                    cid = lte.getCi();
                                }
                            }
                        }
                        // Last resort while cid is still -1: the first neighbouring cell supplies
                        // cid and lac and leaves mnc unchanged.
                        if (cid == -1) {
                            List<NeighboringCellInfo> localList = tm.getNeighboringCellInfo();
                            if (localList != null && localList.size() > 0) {
                                NeighboringCellInfo localNeighboringCellInfo = localList.get(0);
                                cid = localNeighboringCellInfo.getCid();
                                lac = localNeighboringCellInfo.getLac();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only when nothing at all was found does the result collapse to "-1". Otherwise the
            // output is "mcc,mnc,lac,cid", e.g. operator "46001" without location permission gives
            // "460,1,-1,-1".
            if (mcc == -1 && mnc == -1 && lac == -1 && cid == -1) {
                return "-1";
            }
            return mcc + "," + mnc + "," + lac + "," + cid;
        }
    }

    private static class NetworkTypeHelper {

        /**
         * Returns 0 for a missing ConnectivityManager or an unrecognised type or subtype. Returns
         * -1 for no active network, a network that is not both available and connected, a null
         * context or any exception.
         */
        public static int getNetworkType(Context context) {

            if (context != null) {
                try {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
                    if (cm == null) {
                        return 0;
                    }
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo == null) {
                        return -1;
                    }
                    if (!(networkInfo.isAvailable() && networkInfo.isConnected())) {
                        return -1;
                    }
                    // Connection types other than Wi-Fi and mobile give 0, which buildNetInfo
                    // reports as "0|0|0" and buildSpid reports as an operator code.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return 2;
                            case TelephonyManager.NETWORK_TYPE_UMTS:            //3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:           //3.5g
                            case TelephonyManager.NETWORK_TYPE_HSUPA:           //3.5g
                            case TelephonyManager.NETWORK_TYPE_HSPA:            //3.5g
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:           //3.5g
                                return 3;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return 4;
                            // Mobile subtypes outside these lists give 0 rather than a generation.
                            default:
                                return 0;
                        }
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
    }
}
