/*
 * Gathers a device, network, app and runtime-environment profile into one JSON object, passes it
 * through LibHelper.deal, and returns the RSA-encrypted result as Base64 text. getDeviceInfo is
 * the public entry point. It calls buildDeviceInfo, which fills several dozen keys from small
 * private probes (telephony, display, battery, storage, sensors, input devices, package data) and
 * from checks for root, debuggers and hooking frameworks, then prefixes LibHelper's output with
 * "@02". Each probe catches its own failures and returns "", 0, false or null, so one missing
 * permission or hidden API leaves a blank field instead of aborting the record. The static
 * appContext is set at the start of each build and read by later probes; lock serializes the
 * Android ID, IMEI and IMSI reads.
 */
package com.weibo.ssosdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, because the constructor is private. All the work is done
 * in static members, so the single instance exists mainly to guarantee that libHelper has been
 * created before buildDeviceInfo runs.
 */
public class DeviceInfoCollector {

    /**
     * Shared monitor held by getAndroidId, getImei and getImsi, so at most one of those three
     * reads runs at a time across all threads.
     */
    private static final Object lock = new Object();


    /**
     * Holder-class idiom: INSTANCE is built the first time getInstance touches this class. The
     * JVM's class-initialization rules make that creation happen once and be visible to every
     * thread without explicit locking.
     */
    static final class SingletonHolder {
        static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();
    }

    /**
     * Overwritten at the start of every buildDeviceInfo call. The probes later in that same call
     * (screen, sensors, package data, proxy, installer flags) read it instead of the context
     * parameter.
     */
    private static Context appContext;
    /**
     * Created by the constructor when still null. buildDeviceInfo is reached only through the
     * instance method getDeviceInfo, so the constructor has always run and this is non-null when
     * deal is called.
     */
    private static LibHelper libHelper;
    /**
     * These four class names are stored Base64-encoded and decoded once, when the class
     * initializes. CACHE_CLASS_NAME and HOOK_CLASS_NAME are loaded through the system class loader
     * by the hook checks. HOOK_CLASS_NAME, INVOKER_CLASS_NAME and REPEATED_FRAME_CLASS_NAME are
     * also compared with frame class names in getStackFeatureFlags.
     */
    private static final String CACHE_CLASS_NAME = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRIZWxwZXJz", Base64.DEFAULT));
    private static final String HOOK_CLASS_NAME = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=", Base64.DEFAULT));
    private static final String INVOKER_CLASS_NAME = new String(Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGUuTVMkMg==", Base64.DEFAULT));
    private static final String REPEATED_FRAME_CLASS_NAME = new String(Base64.decode("Y29tLmFuZHJvaWQuaW50ZXJuYWwub3MuWnlnb3RlSW5pdA==", Base64.DEFAULT));

    private static final Pattern IPV4_PATTERN = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");


    private DeviceInfoCollector() {
        if (libHelper == null) {
            libHelper = new LibHelper();
        }
    }

    // RSA with PKCS#1 padding, encrypted in blocks of at most 117 bytes
    private static String rsaEncrypt(String text, String publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With ECB each chunk is encrypted as an independent RSA block. The 117-byte chunk size is
        // the PKCS#1 v1.5 limit of modulus length minus 11 for a 128-byte (1024-bit) modulus.
        Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        byte[] decode = Base64.decode(publicKey.getBytes(), Base64.NO_WRAP);
        // The key string must be Base64 of an X.509
        // SubjectPublicKeyInfo.
        instance.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode)));
        byte[] bytes = text.getBytes("UTF-8");
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int i = 0;
            while (true) {
                // The chunk length is the smaller of the remaining bytes and 117, or -1 once
                // everything is consumed. For example, a 300-byte text is encrypted as chunks of
                // 117, 117 and 66 bytes, each giving one modulus-sized ciphertext block. For empty
                // text the loop exits at once, and the result is just the prefix.
                int min = i < bytes.length ? Math.min(bytes.length - i, 117) : -1;
                if (min == -1) {
                    break;
                }
                // doFinal returns the cipher to its initialized state, so the same Cipher can
                // encrypt the next chunk without calling init again. The ciphertext blocks are
                // concatenated in order.
                byteArrayOutputStream.write(instance.doFinal(bytes, i, min));
                i = i + min;
            }
            byteArrayOutputStream.flush();
            byte[] encode = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
            // NO_WRAP keeps the Base64 on one line, and the literal "02" is put in front of the
            // encoded blocks.
            return "02" + new String(encode, "UTF-8");
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException unused) {
                    return "";
                }
            }
        }
    }

    private static String buildDeviceInfo(String libArg, String customId, String libArg2, String libArg3, String libArg4, String lbs, Context context) {
        try {
            appContext = context;
            JSONObject json = new JSONObject()
                    .put("device_name", getDeviceName(context))
                    .put("cpu_abi", getCpuAbi())
                    .put("amodel", DeviceModelHelper.getModel(context))
                    .put("android_id", getAndroidId(context));
            // Design capacity read from the hidden power profile; 0.0 when unreadable. The same
            // value is recorded as a string and also passed to BatteryHelper to derive the current
            // level.
            double batteryCapacity = getBatteryCapacity(context);
            json.put("battery_current_max_cap", String.valueOf(batteryCapacity));
            double currentCapacity = BatteryHelper.scaleBatteryLevel(context, batteryCapacity);
            // A result of -1.0 is stored as the integer -1, while any other value is stored as a
            // double.
            if (currentCapacity == -1.0d) {
                json.put("battery_current_cap", -1);
            } else {
                json.put("battery_current_cap", currentCapacity);
            }
            // registerReceiver with a null receiver registers nothing and returns the last sticky
            // battery broadcast. It is fetched again for each of the three battery fields. A
            // "plugged" value of 0 means battery power, so true means some charger is attached.
            json.put("battery_status", context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("plugged", -1) != 0);
            // The broadcast reports temperature in tenths of a degree Celsius and voltage in
            // millivolts. For example, 315 becomes 31.5 and 4200 becomes 4.2.
            json.put("battery_current_temp", ((float) context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("temperature", 0)) / 10.0f);
            json.put("battery_current_voltage", ((float) context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("voltage", 0)) / 1000.0f);
            json.put("bssid", NetworkHelper.getBssid(context));
            json.put("buildconfig_debug", isDebuggable(context));
            json.put("carrier", NetworkHelper.getCarrier(context));
            json.put("connection_type", NetworkHelper.getConnectionType(context));
            json.put("iccid", getIccid(context));
            json.put("imei", getImei(context));
            json.put("imsi", getImsi(context));
            json.put("is_root", isRooted());
            json.put("charset", NetworkHelper.getCharset());
            // Null is replaced by "" so the key is always present; org.json's put with a null
            // value would remove the key.
            if (lbs == null) {
                json.put("lbs", "");
            } else {
                json.put("lbs", lbs);
            }
            json.put("local_ip", getLocalIp());
            json.put("meid", getMeid(context));
            json.put("resolution", getResolution(context));
            json.put("sdcard_size", getSdcardSize());
            json.put("ssid", NetworkHelper.getSsid(context));
            json.put("wifi_mac", getWifiMac());
            json.put("serialno", getSerialNo());
            json.put("os", getOs());
            if (customId == null) {
                json.put("custom_id", "");
            } else {
                json.put("custom_id", customId);
            }
            json.put("build_model", Build.MODEL);
            json.put("product_brand", Build.BRAND);
            json.put("cpu_abi2", Build.CPU_ABI2);
            json.put("product_device", Build.DEVICE);
            json.put("product_board", Build.BOARD);
            json.put("display_id", Build.DISPLAY);
            json.put("build_fp", Build.FINGERPRINT);
            json.put("hardware", Build.HARDWARE);
            json.put("build_host", Build.HOST);
            json.put("build_id", Build.ID);
            json.put("product_model", Build.MODEL);
            json.put("radio", Build.RADIO);
            json.put("build_tags", Build.TAGS);
            json.put("build_date", String.valueOf(Build.TIME));
            json.put("build_type", Build.TYPE);
            json.put("build_user", Build.USER);
            json.put("build_version_release", Build.VERSION.RELEASE);
            json.put("codename", Build.VERSION.CODENAME);
            json.put("build_version_incr", Build.VERSION.INCREMENTAL);
            json.put("build_version_sdk", String.valueOf(Build.VERSION.SDK_INT));
            // Below API 17 this field is recorded as "0" instead of the time since boot.
            json.put("sys_uptime", String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? SystemClock.elapsedRealtime() : 0));
            json.put("cpu_count", String.valueOf(CpuHelper.getCpuCount()));
            // The cast to long drops any fractional part of the frequency before it is turned into
            // text.
            json.put("cpu0_max_freq", String.valueOf((long) CpuHelper.getCpu0MaxFreq()));
            json.put("cpu_model", CpuHelper.getCpuModel());
            json.put("screen_size", String.valueOf(getScreenSize(appContext)));
            json.put("screen_brightness", String.valueOf(getScreenBrightness(appContext)));
            json.put("lcd_density", getLcdDensity(appContext));
            JSONArray sensors = getSensors(appContext);
            // A failed probe is recorded as the string "[]", not an empty JSONArray, so consumers
            // may see either a string or an array under these keys.
            if (sensors == null) {
                json.put("sensors", "[]");
            } else {
                json.put("sensors", sensors);
            }
            JSONArray inputs = getInputDevices();
            if (inputs == null) {
                json.put("inputs", "[]");
            } else {
                json.put("inputs", inputs);
            }
            json.put("package_name", PackageInfoHelper.getPackageName(appContext));
            json.put("install_time", String.valueOf(PackageInfoHelper.getFirstInstallTime(appContext)));
            json.put("app_update_time", String.valueOf(PackageInfoHelper.getLastUpdateTime(appContext)));
            // The version name is not stored in the JSON. It is passed to deal as a separate
            // argument.
            String versionName = PackageInfoHelper.getVersionName(appContext);
            json.put("install_path", PackageInfoHelper.getApkPath(appContext));
            json.put("uid", String.valueOf(android.os.Process.myUid()));
            json.put("pid", String.valueOf(android.os.Process.myPid()));
            json.put("app_sign", PackageInfoHelper.getSignatureHash(appContext));
            json.put("http_proxy", hasHttpProxy(appContext));
            json.put("debugged", isDebuggerConnected());
            json.put("monkey", isUserAMonkey());
            json.put("check_map", String.valueOf(getMapsFlags()));
            json.put("install_xposed", String.valueOf(getInstallerFlags(appContext)));
            // True when either the Thread or the Throwable getStackTrace method is declared
            // native.
            json.put("stack_traced", isThreadStackTraceNative() || isThrowableStackTraceNative());
            json.put("feature_stack", String.valueOf(getStackFeatureFlags()));
            json.put("vxp", hasVxpProperty());
            json.put("xposed", hasHookClasses());
            json.put("env_xposed", isXposedInClasspath());
            json.put("feature_xposed", String.valueOf(getHookCacheFlags()));
            // Always recorded as true; no check is performed for this key.
            json.put("str_equal", true);
            json.put("done_xposed", areHooksEnabled());
            json.put("runtime_exec", isRuntimeExecNative());
            json.put("system_prop", isSystemPropertiesGetNative());
            // A 27-character string of '0' and '1', in the order of the method list in
            // getNativeMethodFlags.
            json.put("check_list", getNativeMethodFlags());
            json.put("a_str", getDefaultInstanceClassName());
            String payload = json.toString();
            // The serialized JSON, the four pass-through arguments and the version name go to
            // deal. Its null result becomes this method's null, which getDeviceInfo later turns
            // into "".
            String result = libHelper.deal(payload, libArg, libArg2, libArg3, libArg4, versionName);
            if (result != null) {
                return "@02" + result;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the class loads, a method with exactly these parameter types is declared on
     * that class itself (not inherited), and that method carries the native modifier. A missing
     * class or method yields false, so absent methods look the same as non-native ones.
     */
    private static boolean isNativeMethod(String className, String methodName, Class... parameterTypes) {
        try {
            if (Modifier.isNative(Class.forName(className).getDeclaredMethod(methodName, parameterTypes).getModifiers())) {
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    private static boolean isThreadStackTraceNative() {
        return isNativeMethod("java.lang.Thread", "getStackTrace", new Class[0]);
    }

    private static boolean isThrowableStackTraceNative() {
        return isNativeMethod("java.lang.Throwable", "getStackTrace", new Class[0]);
    }

    /**
     * Any non-null value of the "vxp" system property gives true; the value itself is not
     * examined.
     */
    private static boolean hasVxpProperty() {
        try {
            return System.getProperty("vxp") != null;
        } catch (Exception unused) {
            return false;
        }
    }

    // Flags derived from the frames of a freshly created stack trace
    private static int getStackFeatureFlags() {
        try {
            // The exception is thrown and caught locally only to capture the current call stack,
            // including every caller down to the thread's entry point.
            throw new Exception("gg");
        } catch (Exception exception) {
            StackTraceElement[] stackTrace = exception.getStackTrace();
            int flags = 0;
            int repeatedFrames = 0;
            // Each matching frame ORs in one bit: 4, 8 and 16 for the three class/method pairs.
            // Bits 1 and 2 are never set here. For example, a stack containing the HOOK_CLASS_NAME
            // main frame and the INVOKER_CLASS_NAME invoked frame yields 4 | 16 = 20.
            for (StackTraceElement stackTraceElement : stackTrace) {
                if (stackTraceElement.getClassName().equals(HOOK_CLASS_NAME) && stackTraceElement.getMethodName().equals("main")) {
                    flags |= 4;
                }
                if (stackTraceElement.getClassName().equals(HOOK_CLASS_NAME) && stackTraceElement.getMethodName().equals("handleHookedMethod")) {
                    flags |= 8;
                }
                if (stackTraceElement.getClassName().equals(INVOKER_CLASS_NAME) && stackTraceElement.getMethodName().equals("invoked")) {
                    flags |= 16;
                }
                if (stackTraceElement.getClassName().equals(REPEATED_FRAME_CLASS_NAME)) {
                    repeatedFrames++;
                    // Bit 32 is set when the second REPEATED_FRAME_CLASS_NAME frame is seen; a
                    // third or later occurrence changes nothing.
                    if (repeatedFrames == 2) {
                        flags |= 32;
                    }
                }
            }
            return flags;
        }
    }

    /**
     * Gives true if either CACHE_CLASS_NAME or HOOK_CLASS_NAME can be loaded through the system
     * class loader. HOOK_CLASS_NAME is only tried after the first load fails.
     */
    private static boolean hasHookClasses() {
        try {
            ClassLoader.getSystemClassLoader().loadClass(CACHE_CLASS_NAME);
            return true;
        } catch (Exception unused) {
            try {
                ClassLoader.getSystemClassLoader().loadClass(HOOK_CLASS_NAME);
                return true;
            } catch (ClassNotFoundException unused2) {
                return false;
            }
        }
    }

    /**
     * An unset CLASSPATH makes getenv return null; the resulting NullPointerException is caught,
     * giving false.
     */
    private static boolean isXposedInClasspath() {
        try {
            return System.getenv("CLASSPATH").contains("XposedBridge");
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Reads three static HashMap fields of CACHE_CLASS_NAME and sets one bit for each non-empty
     * map: 2, 4 and 8. For example, all three non-empty gives 14, and only methodCache non-empty
     * gives 4. Each field is read in its own try, so a missing field or a type mismatch skips only
     * that bit. The result is 0 when the class cannot be loaded.
     */
    private static int getHookCacheFlags() {
        Field field;
        Class<?> cls = null;
        try {
            cls = ClassLoader.getSystemClassLoader().loadClass(CACHE_CLASS_NAME);
        } catch (Exception unused) {
        }
        int flags = 0;
        if (cls != null) {
            try {
                field = cls.getDeclaredField("fieldCache");
                field.setAccessible(true);
                if (((HashMap) field.get(null)).keySet().size() > 0) {
                    // Assignment instead of OR is equivalent here, because flags is still 0 at
                    // this point.
                    flags = 2;
                }
            } catch (Exception unused) {
            }
            try {
                field = cls.getDeclaredField("methodCache");
                field.setAccessible(true);
                if (((HashMap) field.get(null)).keySet().size() > 0) {
                    flags |= 4;
                }
            } catch (Exception unused) {
            }
            try {
                field = cls.getDeclaredField("constructorCache");
                field.setAccessible(true);
                if (((HashMap) field.get(null)).keySet().size() > 0) {
                    flags |= 8;
                }
            } catch (Exception unused) {
            }
        }
        return flags;
    }

    /**
     * Returns the negation of HOOK_CLASS_NAME's static disableHooks flag. The result is false
     * whenever the class or field is absent or the value is not a Boolean.
     */
    private static boolean areHooksEnabled() {
        try {
            Field declaredField = ClassLoader.getSystemClassLoader().loadClass(HOOK_CLASS_NAME).getDeclaredField("disableHooks");
            declaredField.setAccessible(true);
            return !((Boolean) declaredField.get(null)).booleanValue();
        } catch (Exception unused) {
            return false;
        }
    }

    private static boolean isRuntimeExecNative() {
        try {
            // Only the three-argument exec overload taking command array, environment array and
            // working directory is examined.
            return Modifier.isNative(Runtime.class.getDeclaredMethod("exec", String[].class, String[].class, File.class).getModifiers());
        } catch (Exception unused) {
            return false;
        }
    }

    private static boolean isSystemPropertiesGetNative() {
        // Looks up the hidden single-argument get(String) of android.os.SystemProperties; the
        // class is absent on a plain JVM, giving false.
        return isNativeMethod("android.os.SystemProperties", "get", String.class);
    }

    // One character per listed method: '1' if it is native, else '0'
    private static String getNativeMethodFlags() {
        // Each method is looked up with no parameter types, so an overloaded name is tested only
        // through its no-argument form. The array position fixes the character position in the
        // result.
        String[] methodSpecs = new String[27];
        methodSpecs[0] = "android.telephony.TelephonyManager.getDeviceId";
        methodSpecs[1] = "com.android.internal.telephony.PhoneProxy.getDeviceId";
        methodSpecs[2] = "com.android.internal.telephony.gsm.GSMPhone.getDeviceId";
        methodSpecs[3] = "com.android.internal.telephony.PhoneSubInfo.getDeviceId";
        methodSpecs[4] = "android.view.Display.getHeight";
        methodSpecs[5] = "android.net.wifi.WifiInfo.getBSSID";
        methodSpecs[6] = "com.android.server.ServerThread.initAndLoop";
        methodSpecs[7] = "android.net.wifi.WifiInfo.getSSID";
        methodSpecs[8] = "android.telephony.TelephonyManager.getSubscriberId";
        methodSpecs[9] = "android.telephony.TelephonyManager.getSimState";
        methodSpecs[10] = "android.bluetooth.BluetoothAdapter.getAddress";
        methodSpecs[11] = "android.net.wifi.WifiInfo.getIpAddress";
        methodSpecs[12] = "android.net.NetworkInfo.getType";
        methodSpecs[13] = "android.telephony.TelephonyManager.getNetworkOperatorName";
        methodSpecs[14] = "android.telephony.TelephonyManager.getDeviceSoftwareVersion";
        methodSpecs[15] = "android.os.Build.getRadioVersion";
        methodSpecs[16] = "android.telephony.TelephonyManager.getSimOperatorName";
        methodSpecs[17] = "android.telephony.TelephonyManager.getNetworkCountryIso";
        methodSpecs[18] = "android.view.Display.getWidth";
        methodSpecs[19] = "android.telephony.TelephonyManager.getSimCountryIso";
        methodSpecs[20] = "android.telephony.TelephonyManager.getPhoneType";
        methodSpecs[21] = "android.telephony.TelephonyManager.getSimSerialNumber";
        methodSpecs[22] = "android.net.wifi.WifiInfo.getMacAddress";
        methodSpecs[23] = "android.telephony.TelephonyManager.getNetworkType";
        methodSpecs[24] = "android.telephony.TelephonyManager.getLine1Number";
        methodSpecs[25] = "android.telephony.TelephonyManager.getNetworkOperator";
        methodSpecs[26] = "android.bluetooth.BluetoothDevice.getAddress";
        char[] flags = new char[27];
        // Character i reflects methodSpecs[i]. For example, if only Display.getHeight (index 4)
        // and Display.getWidth (index 18) were native, the result would be
        // "000010000000000000100000000".
        for (int i = 0; i < 27; i++) {
            if (isNativeMethodSpec(methodSpecs[i])) {
                flags[i] = '1';
            } else {
                flags[i] = '0';
            }
        }
        return String.valueOf(flags);
    }

    /**
     * Calls the static getDefault method of a class whose name is decoded at call time, and
     * returns the runtime class name of the object it returns, which may be a subclass or proxy,
     * not the declared type. It returns "" when the class or method is missing, when invoke fails,
     * or when getDefault returns null.
     */
    private static String getDefaultInstanceClassName() {
        try {
            Method method = Class.forName(new String(Base64.decode("YW5kcm9pZC5hcHAuQWN0aXZpdHlNYW5hZ2VyTmF0aXZl", Base64.DEFAULT))).getMethod("getDefault", new Class[0]);
            method.setAccessible(true);
            String name = method.invoke(null, new Object[0]).getClass().getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    private static boolean isNativeMethodSpec(String spec) {
        try {
            // 46 is the character code of '.', so the text splits at the last dot. For example,
            // "android.view.Display.getHeight" becomes class "android.view.Display" and method
            // "getHeight". A spec with no dot makes substring throw, giving false.
            int lastDot = spec.lastIndexOf(46);
            return isNativeMethod(spec.substring(0, lastDot), spec.substring(lastDot + 1, spec.length()));
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Triggers SingletonHolder's initialization on first call and returns the same instance ever
     * after.
     */
    public static DeviceInfoCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Prefers the user-visible "bluetooth_name" secure setting. When that is empty, it falls back
     * to the model, prefixed with the manufacturer unless the model already starts with it
     * (case-sensitive). For example, manufacturer "Acme" with model "X1" gives "Acme X1", while
     * model "Acme X1" is kept as is. It never returns null.
     */
    private static String getDeviceName(Context context) {
        String name = null;
        String deviceName;
        try {
            name = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            if (TextUtils.isEmpty(name)) {
                String manufacturer = Build.MANUFACTURER;
                deviceName = Build.MODEL;
                if (!deviceName.startsWith(manufacturer)) {
                    name = manufacturer + " " + deviceName;
                    deviceName = name;
                }
            } else {
                deviceName = name;
            }
        } catch (Exception unused) {
            deviceName = name;
        }
        return deviceName == null ? "" : deviceName;
    }

    private static JSONArray getSensors(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
            List sensorList = new ArrayList();
            // Only sensor names are kept.
            sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sensorList.size(); i++) {
                String name = ((Sensor) sensorList.get(i)).getName();
                ((Sensor) sensorList.get(i)).getType();
                jsonArray.put(name);
            }
            return jsonArray;
        } catch (Exception unused) {
            return null;
        }
    }

    private static String getLcdDensity(Context context) {
        try {
            // Records the screen's density bucket in dots per inch, such as "440"; "" if resources
            // are unavailable.
            return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Returns the physical diagonal in inches: width over horizontal dpi and height over vertical
     * dpi, combined with Pythagoras. For example, 1080 px at 400 xdpi is 2.7 in and 2340 px at 400
     * ydpi is 5.85 in, so sqrt(7.29 + 34.2225) is about 6.44. It returns 0 on failure.
     */
    private static float getScreenSize(Context context) {
        double size;
        try {
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            float density = context.getResources().getDisplayMetrics().density;
            float xdpi = context.getResources().getDisplayMetrics().xdpi;
            float ydpi = context.getResources().getDisplayMetrics().ydpi;
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            float widthInches = widthPixels / xdpi;
            float heightInches = heightPixels / ydpi;
            size = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        } catch (Exception unused) {
            return 0.0f;
        }
        return (float) size;
    }

    private static int getScreenBrightness(Context context) {
        int brightness;
        try {
            // getInt without a default throws when the setting is absent; that case is recorded as
            // 0.
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception unused) {
            brightness = 0;
        }
        return brightness;
    }

    /**
     * Reads the secure ANDROID_ID setting while holding lock, and maps null, empty or a failed
     * read to "".
     */
    private static String getAndroidId(Context context) {
        String str;
        synchronized (lock) {
            try {
                str = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (TextUtils.isEmpty(str)) {
                    str = "";
                }
            } catch (Exception unused) {
                return "";
            }
        }

        return str;
    }

    private static double getBatteryCapacity(Context context) {
        Object powerProfile = null;
        try {
            // Builds the hidden power-profile object reflectively. If construction fails,
            // powerProfile stays null, the instance-method invoke below throws, and the result is
            // 0.0.
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
        } catch (Exception unused) {
        }
        try {
            // Asks the profile for the "battery.capacity" entry and unboxes the Double it returns.
            return ((Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity")).doubleValue();
        } catch (Exception unused) {
            return 0.0d;
        }
    }

    private static boolean isDebuggable(Context context) {
        try {
            // Tests the debuggable bit of this application's own ApplicationInfo, which comes from
            // the installed package's manifest.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception unused) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    private static String getImei(Context context) {
        String str;
        synchronized (lock) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getDeviceId throws SecurityException when the phone-state permission is missing;
                // that is caught and recorded as "". A null ID is recorded the same way.
                str = telephonyManager.getDeviceId();
            } catch (Exception unused) {
                return "";
            }
            if (str == null) {
                return "";
            }
        }

        return str;
    }

    @SuppressLint("MissingPermission")
    private static String getMeid(Context context) {
        String str = "";
        try {
            // Same getDeviceId call as getImei, made without holding lock; null or failure gives
            // "".
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId != null) {
                str = deviceId;
            }
        } catch (Exception unused) {
        }
        return str;
    }

    // Width, then height including the navigation bar when one is shown
    private static String getResolution(Context context) {
        // Produces "width/height" in pixels. For example, width 1080, usable height 2200 and a 140
        // px navigation bar give "1080/2340". The height comes from getSize, which reports the
        // usable area of the default display.
        try {
            StringBuilder builder = new StringBuilder().append(context.getResources().getDisplayMetrics().widthPixels).append("/");
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            int height = point.y;
            int navigationBarHeight = 0;
            boolean hasNavigationBar;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                // On API 17 and later, a navigation bar is assumed when the real display height
                // differs from the usable height.
                hasNavigationBar = realSize.y != size.y;
            } else {
                boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                // Before API 17, a bar is assumed only when there is
                // neither a permanent menu key nor a back key.
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                hasNavigationBar = !hasPermanentMenuKey && !hasBackKey;
            }
            if (hasNavigationBar) {
                Resources resources = context.getResources();
                // The bar height is taken from the framework's navigation_bar_height dimension. An
                // identifier of 0 means the resource is absent, and nothing is added.
                int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (identifier > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(identifier);
                }
            }
            return builder.append(height + navigationBarHeight).toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * getInstallerPackageName throws IllegalArgumentException for a package that is not installed.
     * Bit 1 is therefore set when the first decoded package name is installed, and bit 2 when the
     * second is, giving values 0 to 3. If getPackageManager itself failed, the second call throws
     * and only the first result is returned.
     */
    private static int getInstallerFlags(Context context) {
        PackageManager packageManager = null;
        int flags;
        try {
            packageManager = context.getPackageManager();
            packageManager.getInstallerPackageName(new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5pbnN0YWxsZXI=", Base64.DEFAULT)));
            flags = 1;
        } catch (Exception unused) {
            flags = 0;
        }
        try {
            packageManager.getInstallerPackageName(new String(Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGU=", Base64.DEFAULT)));
        } catch (Exception unused) {
            return flags;
        }
        return flags | 2;
    }

    private static boolean hasHttpProxy(Context context) {
        int proxyPort;
        String proxyHost;
        // From API 14 the proxy comes from the JVM system properties; older releases use the
        // framework Proxy helpers.
        int i = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 1 : 0;
        try {
            if (i != 0) {
                proxyHost = System.getProperty("http.proxyHost");
                String portProperty = System.getProperty("http.proxyPort");
                // An absent port property becomes -1, and a non-numeric port throws
                // NumberFormatException, which is caught as no proxy.
                proxyPort = Integer.parseInt(portProperty == null ? "-1" : portProperty);
            } else {
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }

            if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
                return true;
            }
        } catch (Exception unused) {
        }

        return false;
    }

    public String getDeviceInfo(String libArg, String customId, String libArg2, String libArg3, String libArg4, String lbs, Context context) {
        String info = buildDeviceInfo(libArg, customId, libArg2, libArg3, libArg4, lbs, context);
        String nonNullInfo = info == null ? "" : info;
        String utf8Info = "";
        try {
            // Encodes with the platform default charset and decodes as UTF-8. Android's default
            // charset is UTF-8, so the text comes back unchanged.
            utf8Info = new String(nonNullInfo.getBytes(), "UTF-8");
        } catch (Exception unused) {
        }
        try {
            return rsaEncrypt(utf8Info,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXQ8fUn3aJfePWl+72zueR1/favtGo5qF/9ojsui027QwU4yod7joKVPG7Lg4Cdxp9UQCXji6jJ5a7kAWb9NWrq0mss3t491w2H3Ff/xjIIcWIjf8avMqB3Al1FpOONIM7nmIEhO7PdHnRlDLvBhnT+7Txe4Euw3dqZHKEarUk1QIDAQAB");
        } catch (Exception unused) {
            return "";
        }
    }

    private static String getCpuAbi() {
        // Returns Build.CPU_ABI in lower case, such as "arm64-v8a". When that is empty, it uses
        // the lowered text after the first two words of /proc/cpuinfo's first line. If that is
        // empty too, the original empty or null value is returned.
        String str = Build.CPU_ABI;
        if (TextUtils.isEmpty(str)) {
            String[] cpuInfo = readCpuInfo();
            if (cpuInfo != null && !TextUtils.isEmpty(cpuInfo[0])) {
                return cpuInfo[0].toLowerCase();
            }
        } else {
            return str.toLowerCase();
        }
        return str;
    }

    @SuppressLint("MissingPermission")
    private static String getImsi(Context context) {
        String str;
        synchronized (lock) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Subscriber ID read under lock; a missing permission or null value is recorded as
                // "".
                str = telephonyManager.getSubscriberId();
            } catch (Exception unused) {
                return "";
            }
            if (str == null) {
                return "";
            }
        }
        return str;
    }

    @SuppressLint("MissingPermission")
    private static String getIccid(Context context) {
        String str;
        try {
            // SIM serial number, read without lock; null or a SecurityException gives "".
            str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            if (str == null) {
                return "";
            }
        } catch (Exception unused) {
            return "";
        }
        return str;
    }

    private static JSONArray getInputDevices() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            // Each physical input device becomes an object with descriptor, name, vendor_id and
            // product_id. Null and virtual devices are skipped. The array is created first, so a
            // failure part-way returns the devices collected so far, not null.
            int[] deviceIds = InputDevice.getDeviceIds();
            int length = deviceIds.length;
            int i = 0;
            while (i < length) {
                InputDevice device = InputDevice.getDevice(deviceIds[i]);
                if (!(device == null || device.isVirtual())) {
                    JSONObject jsonObject = new JSONObject();
                    String name = device.getName();
                    String descriptor = device.getDescriptor();
                    String vendorId = "";
                    String productId = "";
                    // Vendor and product IDs are only queried from API 19 (KITKAT); below that
                    // they stay "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        vendorId = String.valueOf(device.getVendorId());
                        productId = String.valueOf(device.getProductId());
                    }
                    jsonObject.put("descriptor", descriptor);
                    jsonObject.put("name", name);
                    jsonObject.put("vendor_id", vendorId);
                    jsonObject.put("product_id", productId);
                    jsonArray.put(jsonObject);
                }
                i++;
            }
        } catch (Exception unused) {
        }
        return jsonArray;
    }

    private static boolean isRooted() {
        // Returns true as soon as a file named "su" exists in any of these five directories. Only
        // existence is checked, not whether the file is executable.
        for (String str : new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(str, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static String getLocalIp() {
        try {
            // Returns the first non-loopback address whose text matches IPV4_PATTERN, in the order
            // interfaces and addresses are enumerated. If none qualifies, or the enumeration
            // fails, the result is "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        if (IPV4_PATTERN.matcher(hostAddress).matches()) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return "";
    }

    private static String getSdcardSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both ints are widened to long before multiplying, so large cards do not overflow.
            // For example, 4096 × 15,000,000 = 61,440,000,000, which is above the int maximum.
            return Long.toString(((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount()));
        } catch (Exception unused) {
            return "";
        }
    }

    private static String getWifiMac() {
        String str;
        try {
            // Finds the interface that owns the address from getLocalIp and reads its hardware
            // address through ReflectionHelper, casting the result to a byte array.
            byte[] hardwareAddress = (byte[]) ReflectionHelper.invokeMethod(NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIp())), "getHardwareAddress", new Object[0]);
            StringBuffer stringBuffer = new StringBuffer(hardwareAddress.length);
            // Each byte is sign-extended to int, then masked with 255. For example, byte -1
            // becomes 255, giving "ff". Single hex digits get a leading 0, so 0x0A followed by
            // 0x1B gives "0a1b", with no separators.
            for (int i : hardwareAddress) {
                String hexString = Integer.toHexString(i & 255);
                if (hexString.length() == 1) {
                    stringBuffer.append(0);
                    stringBuffer.append(hexString);
                } else {
                    stringBuffer.append(hexString);
                }
            }
            str = String.valueOf(stringBuffer);
            return str;
        } catch (Exception unused) {
            str = "";
        }

        return str;
    }

    @SuppressLint("MissingPermission")
    private static String getSerial() {
        String serial = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Build.getSerial exists from API 26 and throws SecurityException without the
                // phone-state permission; that case is recorded as "".
                serial = Build.getSerial();
            }
        } catch (Exception unused) {
        }
        return serial;
    }


    private static String getSerialNo() {
        String str = "";
        String serialNo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serialNo = getSerial();
        } else {
            serialNo = str;
            try {
                Class cls = Class.forName("android.os.SystemProperties");
                // Below API 26 the hidden SystemProperties.get(key, default) is called
                // reflectively for "ro.serialno", returning "unknown" when the property is unset.
                // The method is static, so the receiver passed to invoke is ignored.
                serialNo = (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{"ro.serialno", "unknown"});
            } catch (Exception unused) {
            }
        }
        if (serialNo != null) {
            return serialNo;
        }
        return str;
    }

    private static String getOs() {
        try {
            // Always "Android " followed by the release string, for example "Android 13".
            return "Android " + Build.VERSION.RELEASE;
        } catch (Exception unused) {
            return "";
        }
    }

    private static boolean isDebuggerConnected() {
        try {
            // Reports whether a Java debugger is attached to this process at the moment of the
            // call.
            return Debug.isDebuggerConnected();
        } catch (Exception unused) {
            return false;
        }
    }

    private static boolean isUserAMonkey() {
        try {
            // True while the UI is being driven by the platform's automated monkey test tool.
            return ActivityManager.isUserAMonkey();
        } catch (Exception unused) {
            return false;
        }
    }

    // Scans the libraries and jars mapped into this process for known markers
    private static int getMapsFlags() {
        // Reads this process's /proc/<pid>/maps, where each line describes one memory mapping.
        // Only lines ending in ".so" or ".jar" are examined, against four decoded marker strings.
        // The result is one of 0, 64, 128 or 256; the values are never combined. Any failure while
        // decoding or opening the file returns 0.
        int result = 0;
        String marker128;
        String marker64;
        String marker256;
        String marker256Lower;
        BufferedReader bufferedReader;
        try {
            marker128 = new String(Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGU=", Base64.DEFAULT));
            marker64 = new String(Base64.decode("eHBvc2Vk", Base64.DEFAULT));
            marker256 = new String(Base64.decode("ZnJpZGEtZ2FkZ2V0", Base64.DEFAULT));
            marker256Lower = new String(Base64.decode("ZnJpZGEtYWdlbnQ=", Base64.DEFAULT));
            new HashSet<String>();
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/maps"), "utf-8"));
        } catch (Exception unused) {
            return result;
        }
        try {
            while (true) {
                try {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    } else if (line.endsWith(".so") || line.endsWith(".jar")) {
                        // Per line, marker64 is tested first and returns 64 at once, then
                        // marker128 returns 128. Both are matched against the lower-cased line.
                        // The return statements still run the finally block, so the reader is
                        // closed.
                        if (line.toLowerCase().contains(marker64)) {
                            return 64;
                        }
                        if (line.toLowerCase().contains(marker128)) {
                            return 128;
                        }
                        // marker256 is matched against the line as written and marker256Lower
                        // against the lower-cased line. A hit records 256 and stops scanning, so
                        // lines later in the file cannot produce 64 or 128.
                        if (line.contains(marker256) || line.toLowerCase().contains(marker256Lower)) {
                            result = 256;
                            break;
                        }
                    }
                } catch (Exception unused) {
                }
            }
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private static String[] readCpuInfo() {
        String[] cpuInfo = new String[2];
        cpuInfo[0] = "";
        cpuInfo[1] = "";
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String[] split = bufferedReader.readLine().split("\\s+");
            for (int i = 2; i < split.length; i++) {
                cpuInfo[0] = cpuInfo[0] + split[i] + " ";
            }
            String[] split2 = bufferedReader.readLine().split("\\s+");
            cpuInfo[1] = cpuInfo[1] + split2[2];
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return cpuInfo;
    }
}
