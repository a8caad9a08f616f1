/*
 * Decides whether a WebView request can be answered from local files instead of the network. The
 * constructor reads the h5source directory and the jsp_cache flag once from the shared_preferences
 * store that Flutter uses. getCacheSource classifies the host as index or static by substring. For
 * index hosts, when caching is on, it serves a stored index.html. For static hosts, it serves
 * raffle.json or files under /h5-cdn/ mapped into the source directory. Returning null lets the
 * WebView fetch from the network.
 */
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class WebViewSourceManager {

    private static final String TAG = "WebViewSourceManager";

    final String[] STATIC_HOSTS = {"static.host-three.example"};
    final String[] INDEX_HOSTS = {"m.host-one.example", "m.host-two.example"};

    /**
     * The store name used by Flutter's shared_preferences plugin, whose keys carry the "flutter."
     * prefix.
     */
    private static final String SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";

    private String sourcePath = "";
    private HashMap<String, String> headers = new HashMap<>();
    private boolean indexCache;
    private Context context;


    WebViewSourceManager(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        this.sourcePath = settings.getString("flutter.h5source", "");
        this.indexCache = settings.getBoolean("flutter.jsp_cache", false);
        this.context = context;
        // Added to every local response, so pages on other origins can read the cached files.
        headers.put("Access-Control-Allow-Origin", "*");
    }

    WebResourceResponse getCacheSource(WebResourceRequest request) {
        Uri uri = request.getUrl();
        boolean isStatic = false;
        // isStatic is reassigned on each pass, and the break keeps the first match true.
        for (String item : STATIC_HOSTS) {
            isStatic = uri != null && !TextUtils.isEmpty(uri.getHost()) && uri.getHost().contains(item);
            if (isStatic)
                break;
        }

        boolean isIndex = false;
        for (String item : INDEX_HOSTS) {
            isIndex = uri != null && !TextUtils.isEmpty(uri.getHost()) && uri.getHost().contains(item);
            if (isIndex)
                break;
        }

        // When this branch does not return, control falls through to the static check, which only
        // serves hosts that also match a static entry.
        if (this.indexCache && isIndex) {
            String path = uri.getPath();
            try {
                // API, wallet, sign and static-asset paths are excluded here, so they always go to
                // the network.
                if (path.contains("/api") || path.contains("/wallet") || path.contains("/sign") || path.contains("/static/")) {
                } else {
                    // Every other path on an index host gets the same stored index.html. If no
                    // external files directory exists, the exception is caught below and the
                    // request goes to the network.
                    String index = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "web/index.html";
                    File localIndex = new File(index);
                    if (localIndex.exists()) {
                        try {
                            InputStream localCopy = new FileInputStream(localIndex);
                            // A copy, so the extra headers never reach the shared map used by the
                            // static responses.
                            HashMap<String, String> localHeaders = new HashMap<>(headers);
                            localHeaders.put("Vary","Accept-Encoding");
                            localHeaders.put("Transfer-Encoding","Identity");
                            // The response declares gzip encoding, so the stored index.html must
                            // hold gzip-compressed bytes for the WebView to decode it.
                            localHeaders.put("Content-Encoding","gzip");
                            localHeaders.put("Connection","keep-alive");
                            Log.d(TAG, "index.html，本地加载，url = " + uri);
                            return new WebResourceResponse("text/html", "utf-8", 200, "OK", localHeaders, localCopy);
                        } catch (FileNotFoundException e) {
                            Log.d(TAG, "index.html，异常加载，url = " + uri);
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "index.html，网络加载，文件不存在，url = " + uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isStatic) {
            String path = uri.getPath();
            try {
                if (path.contains("raffle.json")) {
                    String pathJson = context.getExternalFilesDir(null).getAbsolutePath()
                            + File.separator + "pre/raffle.json";
                    File fileJson = new File(pathJson);
                    if (fileJson.exists()) {
                        try {
                            InputStream localCopy = new FileInputStream(fileJson);
                            return new WebResourceResponse("", "utf-8", 200, "OK", headers, localCopy);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // With no configured source directory, other static requests go to the network.
                if (TextUtils.isEmpty(this.sourcePath))
                    return null;
                if (!TextUtils.isEmpty(path) && path.contains("/h5-cdn/")) {
                    // Keeps the part after the last "/h5-cdn/", e.g. "/v1/h5-cdn/js/app.js" maps
                    // to sourcePath + "/js/app.js".
                    String[] arr = path.split("/h5-cdn/");
                    String filePath = this.sourcePath + File.separator + arr[arr.length - 1];
                    File localPage = new File(filePath);
                    // The containment check runs before exists(), so a path whose "..", "." or
                    // symlinks resolve outside sourcePath is never opened.
                    if (isInside(new File(this.sourcePath), localPage) && localPage.exists()) {
                        try {
                            InputStream localCopy = new FileInputStream(localPage);
                            Log.d(TAG, "本地加载，url = " + uri);
                            return new WebResourceResponse("", "utf-8", 200, "OK", headers, localCopy);
                        } catch (FileNotFoundException e) {
                            Log.d(TAG, "异常加载，url = " + uri);
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "网络加载，文件不存在，url = " + uri);
                    }
                } else {
                    Log.d(TAG, "网络加载，path不匹配，url = " + uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve "..", "." and symlinks before comparison. The appended separator
     * stops a sibling like "/data/web2/x" from matching base "/data/web", and the base directory
     * itself gives false. An IOException is caught by getCacheSource, which then returns null.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

}
