/*
 * Status codes are 0 when PiP can be used, -101 below API 24, -102 when the feature or the app-op
 * is missing, and -103, from checkPipAvailability only, when the plugin activity is destroyed. The
 * event receiver is registered on the plugin activity at construction and turns event ids 6 and 7
 * into Flutter calls. pipLaunched ties closePip to a launch made through this manager, and the
 * holder's inPip flag tells the PiP activity whether Flutter asked for the exit.
 */
package com.synemex.flutter_play_pip_center;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Plugin-side controller. It launches the PiP activity and answers availability queries. It
 * forwards close, mute and update to the activity held by PipActivityHolder, and relays the activity's
 * broadcasts to Flutter over the channel.
 */
public class PipManager {
    private ActivityPluginBinding activityBinding;
    private MethodChannel channel;
    /**
     * Set only after openPip actually launches the activity, and cleared by closePip.
     */
    private boolean pipLaunched;
    private String logTag = "PipCenter";
    /**
     * Stops a second registration of eventReceiver on the same manager.
     */
    private boolean receiverRegistered;

    public PipManager(ActivityPluginBinding activityBinding, MethodChannel channel) {
        this.activityBinding = activityBinding;
        this.channel = channel;
        // Each activity attach builds a new manager, so each one registers its own receiver here.
        registerEventReceiver();
    }

    /**
     * Below API 26 this is always false, so on API 24 and 25 both availability checks return -102
     * even when the feature is present.
     */
    private boolean hasPipPermission(Activity activity) {
        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), activity.getPackageName())
                == AppOpsManager.MODE_ALLOWED);

    }

    /**
     * Moves the first app task whose base intent class name contains .MainActivity to the front;
     * if no task matches, it only logs.
     */
    public static void bringMainTaskToFront(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        Log.d("PipCenter", "appTasks.size = " + appTasks.size());
        for (ActivityManager.AppTask task : appTasks) {
            Log.d("PipCenter", "taskInfo = " + task.getTaskInfo().toString());
            Log.d("PipCenter", "baseIntent = " + task.getTaskInfo().baseIntent.toString());
            if (task.getTaskInfo().baseIntent.getComponent().getClassName().contains(".MainActivity")) {
                task.moveToFront();
                return;
            } else {
                Log.d("PipCenter", "Not have .MainActivity");
            }
        }
        Log.d("PipCenter", "navToLauncherTask:app杀死了存在");
    }

    public static void refreshAppTasks(Context context, boolean exclude) {
        ActivityManager manager =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            if (appTasks != null) {
                appTasks.size();
            }
        }
    }

    /**
     * Missing ids read as -1. Only 6 (restoreAppLive) and 7 (updateAppLive) reach Flutter, so ids
     * 1 and 4 from the activity are dropped here.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int flag = intent.getIntExtra("pipEventName", -1);
                if (flag == 6) {
                    Log.d(logTag, "onReceive: 击中");
                    channel.invokeMethod("restoreAppLive", null);
                } else if (flag == 7) {
                    Log.d(logTag, "onReceive: 需要更新url");
                    channel.invokeMethod("updateAppLive", null);
                }
            }
        }
    };

    /**
     * Clears inPip first, so a later expand from PiP is reported as a restore. The activity
     * launches with request code 1 only when the status is 0.
     */
    public int openPip(VideoModel model){
        PipActivityHolder.getInstance().setInPip(false);
        int res = checkPipAvailability();
        if (res == 0) {
            Intent launchIntent = new Intent(activityBinding.getActivity(), FlutterPipImplActivity.class);
            launchIntent.setAction("com.synemex.center.pip.startPip");
            launchIntent.putExtra("videoModel", model);
            activityBinding.getActivity().startActivityForResult(launchIntent, 1);
            pipLaunched = true;
        }
        return res;
    }

    /**
     * Sets inPip before finishing, so the activity's STARTED-state exit callback does not report a
     * restore. Closing happens only if this manager launched the activity.
     */
    public void closePip(){
        PipActivityHolder.getInstance().setInPip(true);
        if (pipLaunched) {
            FlutterPipImplActivity activity = (FlutterPipImplActivity) PipActivityHolder.getInstance().getActivity();
            if (activity != null) {
                activity.closePip();
            }
            pipLaunched = false;
        }
    }

    /**
     * Checks run in order: destroyed activity, API level, system feature, then app-op permission.
     * The first failure decides the code.
     */
    public int checkPipAvailability(){
        int status = 0;
        Activity activity = activityBinding.getActivity();
        if (!activity.isDestroyed()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                boolean isPipFeatureEnabled = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
                if (isPipFeatureEnabled) {
                    boolean hasPermission = hasPipPermission(activity);
                    if (!hasPermission) {
                        status = -102;
                        Log.e(logTag, "enterPip failed,because PIP has no permission");
                    }
                } else {
                    status = -102;
                    Log.e(logTag, "enterPip failed,because PIP feature is disabled");
                }
            } else {
                status = -101;
                Log.e(logTag, "enterPip failed,because android version is too low,Minimum supported version is android " + Build.VERSION_CODES.N + ",but current is " + Build.VERSION.SDK_INT);
            }
        } else {
            status = -103;
            Log.e(logTag, "enterPip failed,because activity is destroyed");
        }
        return status;
    }

    /**
     * Same checks as checkPipAvailability, minus the destroyed-activity test, so it never returns
     * -103.
     */
    public int queryPipSupport(){
        int status = 0;
        Activity activity = activityBinding.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isPipFeatureEnabled = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
            if (isPipFeatureEnabled) {
                boolean hasPermission = hasPipPermission(activity);
                if (!hasPermission) {
                    status = -102;
                    Log.e(logTag, "enterPip failed,because PIP has no permission");
                }
            } else {
                status = -102;
                Log.e(logTag, "enterPip failed,because PIP feature is disabled");
            }
        } else {
            status = -101;
            Log.e(logTag, "enterPip failed,because android version is too low,Minimum supported version is android " + Build.VERSION_CODES.N + ",but current is " + Build.VERSION.SDK_INT);
        }
        return status;
    }

    /**
     * No-op while no PiP activity is held.
     */
    public void setMuted(boolean value){
        Activity activity = PipActivityHolder.getInstance().getActivity();
        if (activity != null) {
            FlutterPipImplActivity pipActivity = (FlutterPipImplActivity) activity;
            pipActivity.setMuted(value);
        }
    }

    /**
     * Skipped when the activity is destroyed or already registered. RECEIVER_NOT_EXPORTED,
     * required on API 33 and above, limits delivery to broadcasts from this app, which matches
     * sendPipEvent's package restriction.
     */
    public void registerEventReceiver(){
        if (activityBinding.getActivity().isDestroyed()) {
            return;
        }
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.synemex.flutter.pip.event");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityBinding.getActivity().registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activityBinding.getActivity().registerReceiver(eventReceiver, intentFilter);
        }
        receiverRegistered = true;
    }

    /**
     * Unregistering a receiver that is not registered throws, so any exception is caught here.
     */
    public void unregisterEventReceiver(){
        try {
            if (receiverRegistered) {
                activityBinding.getActivity().unregisterReceiver(eventReceiver);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Forwards to the held PiP activity; no-op when none is held.
     */
    public void updateVideo(VideoModel model) {
        Activity activity = PipActivityHolder.getInstance().getActivity();
        if (activity != null) {
            FlutterPipImplActivity pipActivity = (FlutterPipImplActivity) activity;
            pipActivity.updateVideo(model);
        }
    }
}
