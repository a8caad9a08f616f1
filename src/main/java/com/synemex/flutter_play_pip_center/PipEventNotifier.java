/*
 * Keeps a duplicate-free list of PiP event listeners, which the plugin adds on activity attach and
 * removes on detach. The listener interface declares no methods, and the constructor only looks up
 * the audio service.
 */
package com.synemex.flutter_play_pip_center;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

public class PipEventNotifier {

    private List<PipEventListener> listeners = new ArrayList<>();

    public PipEventNotifier(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    interface PipEventListener {
    }

    public void addListener(PipEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PipEventListener listener) {
        listeners.remove(listener);
    }

}
