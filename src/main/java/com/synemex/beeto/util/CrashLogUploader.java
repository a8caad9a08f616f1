/*
 * Sends a crash log saved earlier under "crashLog" in the "crash_info" preferences to the endpoint
 * named by the WX_NotificationURL string resource. The request body is JSON with msg_type "text"
 * and the log plus device details in content.text. All work runs on a new background thread, so
 * the caller returns at once. The stored log is removed after the attempt whether the request
 * succeeded or not, so each saved log is sent at most once.
 */
package com.synemex.beeto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.synemex.beeto.R;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class CrashLogUploader {
    private static String logTag = "CrashLogRequestUtils";

    public static void uploadCrashLog(final Context context) {
        String my_url = context.getString(R.string.WX_NotificationURL);
        // An empty URL resource returns before any thread starts, leaving the stored log in place
        // for a later call.
        if (TextUtils.isEmpty(my_url)) {
            return;
        }

        new Thread(() -> {
            final SharedPreferences preferences = context.getSharedPreferences(
                    "crash_info", Context.MODE_PRIVATE);
            // Without the key the thread ends at once and sends nothing.
            if (preferences.contains("crashLog")) {
                Log.d(logTag, "有log信息，开始上传");

                String crashLog = preferences.getString("crashLog", "Crash log is null.");
                String flavor = "googleProduct";
                String version = "3.10.0";
                String manufacturer = android.os.Build.MANUFACTURER;
                String product = android.os.Build.PRODUCT;
                String brand = android.os.Build.BRAND;
                String model = android.os.Build.MODEL;
                String board = android.os.Build.BOARD;
                String device = android.os.Build.DEVICE;
                String hardware = android.os.Build.HARDWARE;
                String display = android.os.Build.DISPLAY;
                String osVer = "" + android.os.Build.VERSION.RELEASE;
                String systemLanguage = Locale.getDefault().getLanguage();

                String text = "Android Crash Log:\n" + crashLog +
                        "\n\n设备信息：\n" +
                        "flavor: " + flavor + '\n' +
                        "appVersion: " + version + '\n' +
                        "manufacturer: " + manufacturer + '\n' +
                        "product: " + product + '\n' +
                        "brand: " + brand + '\n' +
                        "model: " + model + '\n' +
                        "board: " + board + "\n" +
                        "device: " + device + "\n" +
                        "hardware: " + hardware + "\n" +
                        "display: " + display + '\n' +
                        "SDK: " + osVer + '\n' +
                        "language: " + systemLanguage;

                // The resulting body has the shape {"msg_type":"text","content":{"text":"Android
                // Crash Log:\n..."}}.
                JsonObject body = new JsonObject();
                body.addProperty("msg_type", "text");
                JsonObject content = new JsonObject();
                content.addProperty("text", text);
                body.add("content", content);

                HttpURLConnection urlConn = null;
                try {
                    URL url = new URL(my_url);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setRequestMethod("POST");
                    urlConn.setDoOutput(true);
                    // The 5 second connect and read timeouts bound how long the background thread
                    // can block on a slow endpoint.
                    urlConn.setConnectTimeout(5000);
                    urlConn.setReadTimeout(5000);

                    urlConn.setRequestProperty("Content-Type", "application/json");
                    // Content-Length and the written bytes both come from getBytes() with the
                    // platform default charset, which is UTF-8 on Android, so the length covers
                    // the non-ASCII header text in the body.
                    urlConn.setRequestProperty("Content-Length", String.valueOf(body.toString().getBytes().length));
                    try (OutputStream output = urlConn.getOutputStream()) {
                        output.write(body.toString().getBytes());
                    }

                    // getInputStream throws IOException for error status codes, which lands in the
                    // catch. A success response is read fully and echoed to standard output.
                    try (BufferedReader reader =
                            new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"))) {
                        int i;
                        while ((i = reader.read()) >= 0) {
                            System.out.print((char) i);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }

                // Runs after the catch as well, so a failed upload also discards the log. apply
                // writes the removal asynchronously.
                preferences.edit().remove("crashLog").apply();
            }
        }).start();
    }
}
