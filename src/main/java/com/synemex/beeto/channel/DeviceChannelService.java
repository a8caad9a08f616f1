/*
 * Answers Flutter requests on the device channel with device, version and window details and with
 * a few system actions, and pushes app events to Flutter. The constructor registers nine handlers;
 * each reads the activity through mActivity or getContext at call time and records a success value
 * when it runs to the end, except the home-screen handler on a launch failure. notifyMemoryWarning
 * and notifyAppState go the other way through invokeFlutterMethod, so they are dropped once the
 * activity is gone and hop to the UI thread when needed.
 */
package com.synemex.beeto.channel;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.weibo.ssosdk.DeviceInfoCollector;
import com.synemex.beeto.util.DeviceInfo;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.Map;

public class DeviceChannelService extends BaseChannelService {
    public DeviceChannelService(Activity activity, BinaryMessenger binary) {
        super("weibo.flutter.foundation.device", activity, binary); //构造父类
        // Registration order does not matter here, since calls are looked up by exact method name.
        addHandler(aidDeviceInfoHandler);
        addHandler(mfpHandler);
        addHandler(deviceParamsHandler);
        addHandler(uaHandler);
        addHandler(androidBackDeskTopHandler);
        addHandler(androidChannelWmHandler);
        addHandler(clearFlagHandler);
        addHandler(clearNotificationPushHandler);
        addHandler(deviceAndSystemInfoHandler);


    }//添加Handler

    public void notifyMemoryWarning() {
        // The event carries a fixed 0 as its argument, so only the method name conveys it.
        invokeFlutterMethod("WBFApplicationReceiveMemoryWarning", 0);
    }

    public void notifyAppState(int state) {
        invokeFlutterMethod("WBFApplicationState", state);
    }

    private MethodHandler clearFlagHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // Removes only the translucent navigation flag from the activity window; other window
            // flags are left as they are.
            mActivity.get().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            pendingResult.success("");
        }


        @Override
        public String getMethodName() {
            return "clearFlag";
        }
    };

    private MethodHandler aidDeviceInfoHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            pendingResult.success(DeviceInfo.buildDeviceInfoJson(getContext())); //这里通过App工具类获取所需要的各种设备参数，直接反馈给flutter侧
        }

        @Override
        public String getMethodName() {
            return "getAidDeviceInfo";
        }
    };

    private MethodHandler uaHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // Format is device name, "__beeto__", version name, "__Android__os", OS version, with
            // no separator after "os": for example Phone, 1.2.0 and 13 give
            // "Phone__beeto__1.2.0__Android__os13". The same string is built again for
            // getDeviceParams and getAndroidChannelWM.
            pendingResult.success(DeviceUtils.getDeviceName()
                    + "__beeto__"
                    + DeviceUtils.getVersionName(mActivity.get())
                    + "__Android__os"
                    + DeviceUtils.getOsVersion());

        }


        @Override
        public String getMethodName() {
            return "getUa";
        }
    };

    private MethodHandler mfpHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // Replies with whatever the collector returns for the current activity.
            pendingResult.success(DeviceInfoCollector.getInstance().getDeviceInfo("", "", "", "", "", "", mActivity.get()));
        }

        @Override
        public String getMethodName() {
            return "getMFP";
        }
    };

    private MethodHandler deviceAndSystemInfoHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            pendingResult.success(DeviceInfo.buildDeviceInfo(getContext()));
        }

        @Override
        public String getMethodName() {
            return "getDeviceAndSystemInfo";
        }
    };

    private MethodHandler androidBackDeskTopHandler = new MethodHandler() {//安卓返回桌面
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // On a launch failure this handler calls neither success nor error, so Flutter gets
            // the null-field error reply. Launch failures are swallowed.
            try {
                // ACTION_MAIN with CATEGORY_HOME starts the home screen; setFlags replaces any
                // flags already on the intent rather than adding to them.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                mActivity.get().startActivity(intent);
                pendingResult.success(null);
            } catch (Exception e) {

            }
        }

        @Override
        public String getMethodName() {
            return "androidBackDeskTop";
        }
    };

    private MethodHandler deviceParamsHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // The "" + prefix turns each value into a String, so a null from DeviceUtils arrives
            // in Flutter as the text "null" instead of a missing value.
            Map paramsMap = new HashMap<String, Object>();
            paramsMap.put("c", "" + DeviceUtils.getDeviceName());
            paramsMap.put("os", "" + "Android");
            paramsMap.put("os_v", "" + DeviceUtils.getOsVersion());
            paramsMap.put("mode", "" + DeviceUtils.getDeviceModel());
            paramsMap.put("versionName", "" + DeviceUtils.getVersionName(mActivity.get()));
            paramsMap.put("ua", DeviceUtils.getDeviceName()
                    + "__beeto__"
                    + DeviceUtils.getVersionName(mActivity.get())
                    + "__Android__os"
                    + DeviceUtils.getOsVersion());
            pendingResult.success(paramsMap);
        }

        @Override
        public String getMethodName() {
            return "getDeviceParams";
        }
    };

    private MethodHandler androidChannelWmHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            Map paramsMap = new HashMap<String, Object>();
            // These three entries are fixed literals, so versionName here does not follow the
            // installed build the way the ua entry below, read at run time, does.
            paramsMap.put("wm", "90274_90001");
            paramsMap.put("versionName", "3.10.0");
            paramsMap.put("versionCode", 107);
            paramsMap.put("ua", DeviceUtils.getDeviceName()
                    + "__beeto__"
                    + DeviceUtils.getVersionName(mActivity.get())
                    + "__Android__os"
                    + DeviceUtils.getOsVersion());
            pendingResult.success(paramsMap);
        }

        @Override
        public String getMethodName() {
            return "getAndroidChannelWM";
        }
    };

    private MethodHandler clearNotificationPushHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // The instanceof check also covers a null service; cancelAll removes this app's posted
            // notifications, and success(null) is recorded whether or not anything was cancelled.
            Object notificationManager = getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager instanceof NotificationManager) {
                ((NotificationManager) notificationManager).cancelAll();
            }
            pendingResult.success(null);
        }

        @Override
        public String getMethodName() {
            return "clearNotificationPush";
        }
    };
}
