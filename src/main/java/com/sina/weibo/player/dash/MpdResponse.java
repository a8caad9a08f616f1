/*
 * Turns a manifest response into MpdInfo objects. The string constructor parses the body and
 * descends into its "data" object when one exists, then each object in "list" becomes one
 * manifest.
 */
package com.sina.weibo.player.dash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A manifest answer: the manifests of the requested media, under "list" (inside "data" when the
 * body wraps it).
 */
public class MpdResponse {
    private final List<MpdInfo> mpdList = new ArrayList<>();

    public MpdResponse(String body) throws JSONException {
        this(unwrap(new JSONObject(body)));
    }

    public MpdResponse(JSONObject data) {
        JSONArray list = data != null ? data.optJSONArray("list") : null;
        // A null object, a missing list or non-object items are skipped, leaving the list short or
        // empty instead of failing.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) mpdList.add(new MpdInfo(item));
        }
    }

    private static JSONObject unwrap(JSONObject body) {
        JSONObject data = body.optJSONObject("data");
        return data != null ? data : body;
    }

    public List<MpdInfo> getMpdList() {
        return mpdList;
    }
}
