/*
 * Opens the app's store page through an ACTION_VIEW intent on a market scheme link and falls back
 * to a web link when that fails. Both methods report whether an activity was started.
 */
package com.synemex.beeto.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {
    public static boolean openUrl(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openAppStore(Activity activity) {
        if (MarketLauncher.openUrl(activity, "market://details?id=com.synemex.beeto")) {
            return true;
        } else {
            // Reached only when no activity accepted the market link.
            return MarketLauncher.openUrl(activity, "https://m.appsite.example");
        }
    }
}
