/*
 * Reports push-notification outcomes to a fixed HTTPS endpoint as form-encoded POST requests. The
 * reportPushResult overloads copy the caller's parameters into a new map, add the outcome string
 * mapped from PushResult (and, in one overload, a failReason), then pass the map to report. report
 * does the network work on a newly started thread, so callers return at once and never learn
 * whether the request succeeded. Errors are only printed, and nothing is retried.
 */
package io.flutter.plugins.firebasemessaging;

import com.example.wb_notification_plugin.PushResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkUtil {

    public static final String BI_TAG_KEY = "biTag";
    public static final String NONCESTR_KEY = "noncestr";
    public static final String PUSH_RESULT_KEY = "pushResult";
    public static final String PUSH_ERROR_MSG_KEY = "failReason";

    public static final String PUSH_RESULT_REPORT_URL = "https://api.host-one.example/push/callback/android/msg";

    public static final String PUSH_RESULT_RECEIVED = "received";
    public static final String PUSH_RESULT_VIEW_SUCCESS = "view_success";
    public static final String PUSH_RESULT_VIEW_FAIL = "view_fail";
    public static final String PUSH_RESULT_REJECT = "reject";

    /**
     * Each call starts its own thread. The map is read on that thread after this method returns,
     * so it must not be changed afterward; reportPushResult always passes a fresh copy.
     */
    public static void report(Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL httpUrl = new URL(PUSH_RESULT_REPORT_URL);
                    connection = (HttpURLConnection) httpUrl.openConnection();
                    // Redirects are not followed, so a 3xx reply is handled like any other non-200
                    // status.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // Joins URL-encoded pairs with "&" and no leading separator, e.g. {a:"x y",
                    // b:"1"} gives "a=x+y&b=1"; pair order follows the map's iteration order.
                    int index = 0;
                    StringBuffer paramsBuffer = new StringBuffer();
                    for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
                        String key = (String) it.next();
                        if (index > 0) {
                            paramsBuffer.append("&");
                        }
                        // String.valueOf turns a null value into the text "null", so null values
                        // are sent rather than skipped.
                        paramsBuffer.append(String.format("%s=%s", URLEncoder.encode(key, "UTF-8"),
                                URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")));
                        index++;
                    }
                    String paramsData = paramsBuffer.toString();

                    // The body is already URL-encoded ASCII, so converting it with the default
                    // charset gives the same bytes.
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(paramsData.getBytes());
                    outputStream.flush();
                    outputStream.close();

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line = null;
                        String response = "";
                        while ((line = in.readLine()) != null) {
                            response += line;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * The copy keeps the caller's map unchanged; a caller key named pushResult is overwritten. A
     * PushResult constant outside the four cases adds no pushResult entry, and a null pushResult
     * makes the switch throw NullPointerException.
     */
    public static void reportPushResult(Map<String, String> params, PushResult pushResult) {
        Map<String, String> fillParams = new HashMap<>();
        fillParams.putAll(params);
        switch (pushResult) {
            case Received:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_RECEIVED);
                break;
            case ViewSuccess:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_VIEW_SUCCESS);
                break;
            case ViewFail:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_VIEW_FAIL);
                break;
            case Reject:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_REJECT);
                break;
            default:
                break;
        }
        report(fillParams);
    }


    /**
     * failReason is put before the switch, so it also overwrites a caller key of that name; a null
     * errorMsg is later sent as "null" by report.
     */
    public static void reportPushResult(Map<String, String> params, PushResult pushResult, String errorMsg) {
        Map<String, String> fillParams = new HashMap<>();
        fillParams.putAll(params);
        fillParams.put(PUSH_ERROR_MSG_KEY, errorMsg);
        switch (pushResult) {
            case Received:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_RECEIVED);
                break;
            case ViewSuccess:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_VIEW_SUCCESS);
                break;
            case ViewFail:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_VIEW_FAIL);
                break;
            case Reject:
                fillParams.put(PUSH_RESULT_KEY, PUSH_RESULT_REJECT);
                break;
            default:
                break;
        }
        report(fillParams);
    }
}
