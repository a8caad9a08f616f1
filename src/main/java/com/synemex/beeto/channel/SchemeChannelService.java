package com.synemex.beeto.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.synemex.beeto.util.MarketLauncher;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class SchemeChannelService extends BaseChannelService {
    public SchemeChannelService(Activity activity, BinaryMessenger binary) {
        super("beeto.flutter.channel.scheme", activity, binary);
        addHandler(openInOtherAppHandler);
    }

    private MethodHandler openInOtherAppHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            String path = methodCall.argument("path");
            try {
                // A null or empty path records nothing, so Flutter gets the null-field error
                // reply.
                if (!TextUtils.isEmpty(path)) {
                    if ("android://update".equals(path)) {
                        pendingResult.success(MarketLauncher.openAppStore(mActivity.get()));
                    }
                    else {
                        MarketLauncher.openUrl(mActivity.get(), path);
                        pendingResult.success(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pendingResult.success(false);
            }
        }

        @Override
        public String getMethodName() {
            return "openInOtherApp";
        }
    };
}
