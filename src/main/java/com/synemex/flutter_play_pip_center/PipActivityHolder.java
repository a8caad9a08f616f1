/*
 * Process-wide singleton, created lazily by the nested holder class on the first getInstance call,
 * that keeps the current activity through a weak reference, so the holder never keeps it from
 * being collected, alongside a picture-in-picture flag.
 */
package com.synemex.flutter_play_pip_center;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class PipActivityHolder {

    private WeakReference<Activity> activityRef;
    private boolean inPip;

    private PipActivityHolder() {
    }

    public static PipActivityHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public boolean isInPip() {
        return inPip;
    }

    /**
     * Expects setActivity to have run first, as it clears the reference without a null check.
     */
    void reset() {
        activityRef.clear();
        inPip = false;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public void setInPip(boolean inPip) {
        this.inPip = inPip;
    }

    private static class SingletonHolder {
        private static final PipActivityHolder INSTANCE = new PipActivityHolder();
    }

}
