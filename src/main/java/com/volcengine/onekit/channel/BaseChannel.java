/*
 * Derives the channel code from a cached debuggable flag. attachContext must come before the first
 * getChannel, because the flag is read from the context's application flags on first use.
 */
package com.volcengine.onekit.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Base channel which reports "local_test" for debuggable builds and "release" otherwise
 */
public abstract class BaseChannel implements ChannelInfo {
    public Context context;
    /**
     * null means the flag has not been computed yet; a value set beforehand overrides the
     * application flag.
     */
    public Boolean debuggable;

    @Override
    public String getChannel() {
        return isDebuggable() ? "local_test": "release";
    }

    public final void attachContext(Context context) {
        this.context = context;
    }

    private boolean isDebuggable() {
        if (null != debuggable) {
            return debuggable;
        }
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable;
    }
}
