/*
 * Holds process-wide upload settings in static fields: init copies them out of a Builder, and
 * ab(), context() and log() read them back, returning null or false until init has run.
 */
package com.sina.weibo.uploadkit;

import android.content.Context;

import com.sina.weibo.uploadkit.upload.ab.AB;

/**
 * 微博上传套件入口
 */
public class Uploadkit {

    private static Context sContext;
    private static AB     sAB;
    private static boolean sLog;

    public static AB ab() {
        return sAB;
    }

    public static Context context() {
        return sContext;
    }

    public static void init(Builder builder) {
        // Needs context set on the builder, or this throws NullPointerException; storing the
        // application context keeps the static field from holding on to an activity or service.
        sContext = builder.context.getApplicationContext();
        sAB = builder.ab;
        sLog = builder.log;
    }

    public static boolean log() {
        return sLog;
    }

    public static class Builder {
        private Context context;
        private AB ab;
        private boolean log;

        public Builder ab(AB ab) {
            this.ab = ab;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder log(boolean log) {
            this.log = log;
            return this;
        }
    }
}
