/*
 * Static helpers that read this app's own package info. There are the version name, package name,
 * install and update times, APK path, and an uppercase hex SHA-256 of the first signing
 * certificate. Each getter catches every exception and returns a fallback instead: "" for strings
 * and 0 for times. getSignatureHash feeds the certificate through certSha256Hex, which formats the
 * digest with toHexString.
 */
package com.weibo.ssosdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;

public final class PackageInfoHelper {


    /**
     * A null input gives the literal "null". Bytes that do not parse as an X.509 certificate, or a
     * digest failure, give "".
     */
    private static String certSha256Hex(byte[] cert) {
        if (null == cert) {
            return "null";
        }
        CertificateFactory certFactory;
        ByteArrayInputStream fileIs = new ByteArrayInputStream(cert);
        String certInfo = new String();
        try {
            certFactory = CertificateFactory.getInstance("X509");
            // parsed only to make sure the bytes are a certificate
            certFactory.generateCertificate(fileIs);
            // On success the result is always 64 hex characters, because SHA-256 yields 32 bytes.
            MessageDigest sha256 = MessageDigest.getInstance("SHA256");
            sha256.update(cert);
            certInfo += toHexString(sha256.digest());
            return certInfo;
        } catch (Exception e) {
        }
        return certInfo;
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version == null) {
                version = "";
            }
        } catch (Exception e) {

        }

        return version;
    }


    /**
     * Each byte becomes two uppercase hex digits: 0xFF & data[i] maps byte -1 to 255, giving "ff"
     * and then "FF", and byte 10 becomes "a", padded to "0A".
     */
    private static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i ++) {
            if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & data[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & data[i]));
            }
        }
        return sb.toString().toUpperCase();
    }


    public static String getPackageName(Context context) {
        String pkgname = "";
        try {
            pkgname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            if (pkgname == null) {
                pkgname = "";
            }
        } catch (Exception e) {
        }

        return pkgname;
    }

    /**
     * PackageInfo times are milliseconds since the epoch; 0 means the lookup failed.
     */
    public static long getFirstInstallTime(Context context) {
        long time = 0;
        try {
            time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
        }
        return time;
    }

    public static long getLastUpdateTime(Context context) {
        long time = 0;
        try {
            time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
        }
       return time;
    }

    public static String getApkPath(Context context) {
        String apkPath = "";
        try {
            // publicSourceDir is the path of the installed APK that other apps can read.
            apkPath = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.publicSourceDir;
            if (apkPath == null) {
                apkPath = "";
            }
        } catch (Exception e) {
        }
        return apkPath;
    }

    public static String getSignatureHash(Context context) {
        String certSha256 = "";
        try {
            String pkgName = getPackageName(context);
            // Only the first signature is hashed. An empty package name or an empty signatures
            // array throws and leaves "".
            byte[] cert = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            certSha256 = certSha256Hex(cert);
            if (certSha256 == null) {
                certSha256 = "";
            }
        } catch (Exception e) {
        }

        return certSha256;
    }


}
