/*
 * Queries the default display's HDR capabilities through the SDK's context and reports them as a
 * yes/no or as JSON; both ask the display afresh on each call.
 */
package com.sina.weibo.player.register;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.sina.weibo.player.WBPlayerSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HDR types the default display shows.
 */
public final class DisplayHdrCapability {
    private DisplayHdrCapability() {
    }

    /**
     * A missing context, display service, default display or capability object gives an empty
     * array instead of null, so callers only check the length.
     */
    private static int[] hdrTypes() {
        Context context = WBPlayerSDK.globalConfig().context();
        DisplayManager manager = context != null ? (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE) : null;
        Display display = manager != null ? manager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        Display.HdrCapabilities caps = display != null ? display.getHdrCapabilities() : null;
        return caps != null ? caps.getSupportedHdrTypes() : new int[0];
    }

    public static boolean isHdrSupported() {
        return hdrTypes().length > 0;
    }

    public static JSONObject toJson() {
        int[] types = hdrTypes();
        // No HDR types gives null rather than an empty object, while two types a and b give
        // {"hdr_types":[a,b]} in array order.
        if (types.length == 0) return null;
        JSONObject json = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (int type : types) list.put(type);
            json.put("hdr_types", list);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
