/*
 * Times WebView page loads and reports them through BtNativeLog. The caller calls setStart when a
 * page begins, shouldInterceptRequest for each request to stamp the themed URL and entry script
 * moments, and setFinishTime when the page ends. setFinishTime reports and then clears the
 * per-page fields. reportPageError reports only while a start is recorded with no finish. initTime
 * and startCount are never cleared, so startCount counts every start since construction.
 */
package io.flutter.plugins.webviewflutter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.beeto.bt_native_log.BtNativeLog;

import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebViewPageApmHelper {
    final String TAG = "WebViewPageApmHelper";
    /**
     * Event codes passed as the first argument to BtNativeLog.report: one for finished pages and
     * one for errors.
     */
    final String BTWebViewOnPageFinished = "114001";
    final String BTWebViewOnPageError = "114002";

    /**
     * Matched by substring against request hosts in isBeetoHost.
     */
    final String[] HOSTS = {"m.host-one.example",
            "m.host-two.example",
            "static.host-three.example"};

    private Context context;
    private String url;
    private MethodChannel methodChannel;
    private long initTime;
    private long startTime;
    private long finishTime;
    /**
     * Incremented on every setStart and never reset, so 1 marks the first load of this helper.
     */
    private int startCount;

    private long startURLScheme = 0;
    private long startEntryJs = 0;

    WebViewPageApmHelper(Context context, MethodChannel methodChannel, long initTime) {
        this.context = context;
        this.initTime = initTime;
        startCount =0;
        this.methodChannel = methodChannel;
    }

    /**
     * Builds the report payload. Example: initTime 1000, startTime 1500, finishTime 2300,
     * startCount 2 gives pageStart "2|500" and pageFinish "800"; with startCount 1, pageStart is
     * just "500".
     */
    private Map<String, Object> getPageApmLog() {
        Map<String, Object> map = new HashMap();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(initTime));

        map.put("initTime", time);

        if(startCount == 1){
            map.put("pageStart", getValidTime(startTime - initTime));
        }else{
            map.put("pageStart", startCount+"|"+getValidTime(startTime - initTime));
        }
        map.put("pageFinish", getValidTime(finishTime - startTime));

        map.put("startURLScheme", Long.toString(startURLScheme));
        map.put("startEntryJs", Long.toString(startEntryJs));
        // When neither the URL-scheme time nor the entry-script time was set, the difference is 0
        // and is reported as "-1".
        map.put("connectTime", getValidTime(startEntryJs-startURLScheme));

        return map;
    }

    //filter1: url 作为筛选条件
    private String getFilter1() {
        return url;
    }

    //filter2 时间因素: 首次加载上报 finish 与 init 的时间差，其余上报 finish 与 start 的时间差
    private String getFilter2() {
        if(startCount == 1) {
            return getValidTime(finishTime - initTime);
        }else{
            return getValidTime(finishTime - startTime);
        }
    }

    /**
     * Zero or negative differences, from missing or out-of-order timestamps, become "-1".
     */
    private String getValidTime(long time) {
        if (time > 0) {
            return time + "";
        } else {
            return "-1";
        }
    }

    /**
     * Substring matching means any host containing an entry matches, e.g. a subdomain; a null host
     * never matches.
     */
    private boolean isBeetoHost(String host) {
        if (host == null) {
            return false;
        }
        boolean result = false;
        for (String item : HOSTS) {
            result = host.contains(item);
            if (result) {
                break;
            }
        }
        return result;
    }

    //filter3: 平台
    private String getFilter3() {
        return "android";
    }

    private void reportPageFinish() {
        BtNativeLog.INSTANCE.report(BTWebViewOnPageFinished, getPageApmLog(), getFilter1(), getFilter2(), getFilter3(), true);
    }

    /**
     * Leaves startCount and initTime alone, so the first-load rule in getFilter2 applies only once
     * per helper.
     */
    private void resetTime() {
        url = null;
        startTime = 0;
        finishTime = 0;

        startURLScheme = 0;
        startEntryJs = 0;
    }

    public void reportPageError() {
        // setFinishTime zeroes startTime, so an error that arrives after a page has already
        // finished is not reported.
        if(startTime > 0 && finishTime <= 0){
            BtNativeLog.INSTANCE.report(BTWebViewOnPageError, getPageApmLog(), getFilter1(), getFilter2(), getFilter3(), true);
        }
    }

    /**
     * Reports before resetting, because the payload and filters read the fields that resetTime
     * clears.
     */
    public void setFinishTime(long newFinishTime) {
        finishTime = newFinishTime;
        reportPageFinish();
        resetTime();
    }

    public void setStart(String newUrl, long newStartTime) {
        url = newUrl;
        startCount++;
        startTime = newStartTime;
        // Clearing finishTime makes reportPageError apply to this new load.
        finishTime = 0;
    }

    public void setStartURLScheme(long newStartURLScheme) {
        startURLScheme = newStartURLScheme;
    }

    public void setStartEntryJs(long newStartEntryJs) {
        startEntryJs = newStartEntryJs;
    }

    public void shouldInterceptRequest(Uri uri) {
        String requestHost = uri.getHost();
        String requestPath = uri.getPath();

        // A themed URL on a matched host stamps the URL-scheme time; otherwise a matched host
        // whose path contains "entry" and ends in ".js" stamps the entry-script time.
        if (isBeetoHost(requestHost) && uri.getQueryParameterNames().contains("theme")) {
            setStartURLScheme(System.currentTimeMillis());
        }else if(isBeetoHost(requestHost) && requestPath.contains("entry") && requestPath.endsWith(".js")) {
            // The Flutter call is posted to the UI thread, because method-channel calls must run
            // on the platform main thread. It is skipped when the context is not an Activity, but
            // the timestamp is still recorded.
            if(methodChannel != null && context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        methodChannel.invokeMethod("onEntryJSStarted", "");
                    }
                });
            }
            setStartEntryJs(System.currentTimeMillis());
        }
    }
}
