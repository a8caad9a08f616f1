/*
 * Registers one handler, "getTestData", on the platform channel. That handler leaves its
 * PendingResult untouched, so each such call is answered with an error whose code, message and
 * details are null.
 */
package com.synemex.beeto.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class PlatformChannelService extends BaseChannelService {
    public PlatformChannelService(Activity activity, BinaryMessenger binary) {
        super("weibo.flutter.foundation.platform", activity, binary); //构造父类
        addHandler(testDataHandler);
    }


    private MethodHandler testDataHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
        }

        @Override
        public String getMethodName() {
            return "getTestData";
        }
    };
}
