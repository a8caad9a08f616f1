package com.synemex.flutter_play_pip_center;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {

    /**
     * Keys are stored lowercased, so a key with capitals never matches.
     */
    public static String getParam(String srcUrl, String key) {
        Map<String, String> params = parseParams(srcUrl);
        return params.get(key);
    }

    private static String extractQuery(String url) {
        String lowerUrl = url.trim().toLowerCase();
        String[] urlValues = lowerUrl.split("[?]");
        String queryValue = null;
        if (lowerUrl.length() > 1 && urlValues.length > 1) {
            for (int i = 1; i < urlValues.length; i++) {
                queryValue = urlValues[i];
            }
        }
        return queryValue;
    }

    public static Map<String, String> parseParams(String url) {
        Map<String, String> hashMap = new HashMap<String, String>();
        String queryValue = extractQuery(url);
        if (queryValue == null) {
            return hashMap;
        }
        String[] details = queryValue.split("[&]");
        for (String s : details) {
            String[] valuePairs = s.split("[=]");
            if (valuePairs.length > 1) {
                String key = valuePairs[0];
                String value = valuePairs[1];
                hashMap.put(key, value);
            } else if (!valuePairs[0].isEmpty()) {
                hashMap.put(valuePairs[0], "");
            }
        }
        return hashMap;
    }

}
