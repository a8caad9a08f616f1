/*
 * Builds the default user agent as manufacturer-model__appKey__version__android__android<release>.
 * For example, "Acme-X1__SDK__2.1_beta__android__android13" comes from a version name of "2.1
 * beta". If the context or the package info cannot be read, the version part becomes "unknown".
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class UserAgent {

    public static String getSdkName() {
        return "SDK";
    }

    public static String buildUserAgent(String appKey) {
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        builder.append("__").append(appKey).append("__");

        try {
            Context context = SdkManager.getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Each run of whitespace turns into one underscore, so the version name cannot add
            // spaces to the header value.
            String versionName = info.versionName.replaceAll("\\s+", "_");
            builder.append(versionName);
        } catch (Exception e) {
            builder.append("unknown");
        }

        builder.append("__").append("android").append("__android").append(Build.VERSION.RELEASE);
        return builder.toString();
    }
}
