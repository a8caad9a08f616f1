/*
 * Exposes audio focus requests and releases to Flutter over a method channel. The constructor
 * builds an AudioController from the activity's base context, then registers two handlers that
 * forward "audioFocus" and "releaseAudioFocus" to it and store the callback's boolean in the
 * PendingResult. The base class reads that PendingResult as soon as handle returns, so the boolean
 * reaches Flutter only if the controller runs the callback before requestFocus or abandonFocus
 * returns.
 */
package com.synemex.beeto.channel;

import android.app.Activity;

import com.synemex.beeto.util.AudioController;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class AudioFocusChannelService extends BaseChannelService {
    public AudioFocusChannelService(Activity activity, BinaryMessenger binary) {
        super("weibo.flutter.foundation.AudioControllerChannelService", activity, binary);

        if (audioController == null) {
            audioController = new AudioController(activity.getBaseContext());
        }
        addHandler(audioFocusHandler);
        addHandler(releaseAudioFocusHandler);
    }

    private MethodHandler audioFocusHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, final PendingResult pendingResult) {
            audioController.requestFocus(new AudioController.Callback() {
                @Override
                public void callback(boolean result) {
                    pendingResult.success(result);
                }
            });
        }

        @Override
        public String getMethodName() {
            return "audioFocus";
        }
    };

    private MethodHandler releaseAudioFocusHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, final PendingResult pendingResult) {
            audioController.abandonFocus(new AudioController.Callback() {
                @Override
                public void callback(boolean result) {
                    pendingResult.success(result);
                }
            });
        }

        @Override
        public String getMethodName() {
            return "releaseAudioFocus";
        }
    };
    /**
     * Set in the constructor and read by both handlers at call time, so every focus request and
     * release goes through this one controller.
     */
    AudioController audioController;
}
