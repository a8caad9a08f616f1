// Stand-in for Cronet (Chromium's network engine; the build the code calls is not served): the
// one call made before the player's downloader module is chosen. Nothing is set up.
package org.chromium.net;

import android.content.Context;

public abstract class CronetEngine {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder ensureGlobalStateInitialized() {
            return this;
        }
    }
}
