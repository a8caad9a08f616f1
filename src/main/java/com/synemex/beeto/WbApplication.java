/*
 * Sets up the process. The steps are MultiDex, Firebase messaging, the process lifecycle observer,
 * the crash handler, the d_stack router and the activity lifecycle observer. Then CrashLogUploader
 * is called with the application. Uncaught exceptions put their stack trace on the clipboard and
 * into the "crash_info" preferences before the previous handler runs. Memory-pressure callbacks
 * are passed to the device channel service taken from ChannelServiceRegistry, and registerWith
 * gives the background messaging service the generated plugin registrant.
 */
package com.synemex.beeto;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synemex.beeto.channel.ChannelServiceRegistry;
import com.synemex.beeto.channel.DeviceChannelService;
import com.synemex.beeto.util.CrashLogUploader;

import io.flutter.app.FlutterApplication;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.firebasemessaging.FlutterFirebaseMessagingService;

import tal.com.d_stack.DStack;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WbApplication extends FlutterApplication implements PluginRegistry.PluginRegistrantCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        FirebaseApp.initializeApp(this);
        // The messaging service uses this callback (registerWith) to register plugins on its own
        // engine.
        FlutterFirebaseMessagingService.setPluginRegistrant(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
        installCrashHandler();

        // 初始化router stack
        DStack.getInstance().init(this);
        registerActivityLifecycleCallbacks(AppLifecycleObserver.INSTANCE);
        setupExtras();
        CrashLogUploader.uploadCrashLog(this);
    }

    /**
     * Returns null when no service is registered under the key; the cast still throws if a
     * different type is stored there.
     */
    DeviceChannelService getDeviceChannel() {
        DeviceChannelService deviceChannelService =
                (DeviceChannelService) ChannelServiceRegistry.getInstance().getService("weibo.flutter.foundation.device");
        if (null == deviceChannelService) {
            return null;
        }
        return deviceChannelService;
    }

    void installCrashHandler() {
        // The previous default handler is captured so it can be called last, keeping the
        // platform's usual crash handling.
        final Thread.UncaughtExceptionHandler defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable throwable) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);
                try {
                    ClipData openAppClipData = ClipData.newPlainText("beeto", writer.toString());
                    clipboardManager.setPrimaryClip(openAppClipData);

                    SharedPreferences.Editor localEditor = getSharedPreferences("crash_info", MODE_PRIVATE).edit();
                    localEditor.putString("crashLog", writer.toString());
                    // commit writes synchronously, so the log is on disk before the process is
                    // killed.
                    localEditor.commit();
                    Log.d("WbApplication", "保存log完成");
                } finally {
                    // Only the PrintWriter is closed here; the finally runs even if the clipboard
                    // or preference write throws.
                    printWriter.close();
                }
                try {
                    Toast.makeText(WbApplication.this, "crash message is placed in the clipboard.", Toast.LENGTH_LONG).show();
                } finally {
                    // In finally, so the previous handler still runs if showing the toast throws.
                    defaultUncaughtHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    void setupExtras() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only these three running-process levels send a memory warning; UI-hidden and background
        // levels do not.
        if (TRIM_MEMORY_RUNNING_CRITICAL == level
                || TRIM_MEMORY_RUNNING_LOW == level
                || TRIM_MEMORY_RUNNING_MODERATE == level) {
            if (null != getDeviceChannel()) {
                getDeviceChannel().notifyMemoryWarning();
            }
        }
    }

    @Override
    public void registerWith(PluginRegistry registry) {
        PluginRegistrant.register(registry);
    }
}
