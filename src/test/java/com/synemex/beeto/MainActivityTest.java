/*
 * Boots the app the way a launcher does: the providers are created, then MainActivity is built
 * from the package's launcher intent and run through setup. Each test then talks to Dart through
 * DartSide, which wraps the engine cached as "d_stack_engine". It calls channel services as Dart
 * would, and it reads the calls native code made to Dart. The tests cover engine reuse, push and
 * link routing, the route to native pages, the foreground service that upload counts drive, and
 * what destroying MainActivity tells Dart and disposes.
 */
package com.synemex.beeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.meicam.sdk.NvsAVFileInfo;
import com.synemex.beeto.services.ForegroundService;

import host.Console;
import host.DartSide;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start: the Application, its providers, then MainActivity by its launcher intent, as a phone starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The channel on which the activity forwards pushes and links to Dart.
     */
    private static final String ENGINE = "beeto.flutter.dev/engine";
    private ActivityController<MainActivity> controller;
    private DartSide dart;

    @Before
    public void start() throws Exception {
        Console.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must resolve to MainActivity, or the rest of the setup would
        // start the wrong screen.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the engine and channels exist before any test
        // body.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        dart = DartSide.of(FlutterEngineCache.getInstance().get("d_stack_engine")).timeout(500);
    }

    @Test
    public void startsOnTheCachedEngineWithPluginsAndChannelServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WbApplication);
        FlutterEngine engine = FlutterEngineCache.getInstance().get("d_stack_engine");
        // The activity hands out the cached engine instead of creating its own.
        assertSame(engine, controller.get().provideFlutterEngine(controller.get()));
        assertTrue(dart.call("weibo.flutter.foundation.device", "getUa", null).isSuccess());
        assertEquals(true, dart.call("weibo.flutter.foundation.AudioControllerChannelService", "audioFocus", null).value);
        // uploadCount takes the count as a string.
        assertTrue(dart.call("weibo.flutter.foundation.ComposeBGKeepAliveChannelService", "uploadCount", "2").isSuccess());
        assertTrue(dart.call("plugins.remedia.it/flutter_facebook_app_links", "initFBLinks", null).isSuccess());
    }

    @Test
    public void pushesAndLinksReachDart() {
        Intent push = new Intent("FLUTTER_NOTIFICATION_CLICK").putExtra("scheme", "beeto://live?id=1").putExtra("title", "hi");
        // Four intents are sent but only three calls reach Dart on ENGINE; the share link is not
        // forwarded there.
        controller.newIntent(push);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("beeto://com.synemex.beeto/profile?id=3")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("beeto://share?from=facebook")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.sharelinks.example/v/abc")));
        // Gives delayed deliveries time to run before the calls are read.
        DartSide.runFor(2000);

        List<MethodCall> calls = dart.invoked(ENGINE);
        assertEquals(3, calls.size());
        Map<String, Object> pushed = calls.get(0).arguments();
        assertEquals("push_scheme", calls.get(0).method);
        assertEquals("beeto://live?id=1", pushed.get("push_scheme"));
        assertEquals("hi", pushed.get("title"));
        assertEquals("open_url", calls.get(1).method);
        assertEquals("beeto://profile?id=3", calls.get(1).argument("open_url_scheme"));
        assertEquals("open_link", calls.get(2).method);
        assertEquals("https://m.sharelinks.example/v/abc", calls.get(2).argument("open_link"));
    }

    @Test
    public void otherLinksReachTheFacebookPluginAfterADelay() {
        String channel = "plugins.remedia.it/flutter_facebook_app_links";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.example/app?x=1")));
        DartSide.runFor(1000);
        // After 1000 ms the link has not yet reached the plugin channel; 600 ms more, 1600 in all,
        // is enough.
        assertTrue(dart.invoked(channel).stream().noneMatch(c -> "https://fb.example/app?x=1".equals(c.arguments)));
        DartSide.runFor(600);
        assertTrue(dart.invoked(channel).stream().anyMatch(c -> "https://fb.example/app?x=1".equals(c.arguments)));
        // Once delivered, initFBLinks returns the pending link.
        assertEquals("https://fb.example/app?x=1", dart.call(channel, "initFBLinks", null).value);
    }

    @Test
    public void theNativeRouteOpensTestActivity() {
        Map<String, Object> args = new HashMap<>();
        args.put("url", "beeto://native.test1");
        // The native page receives only the inner map under "object", as the "params" extra.
        args.put("params", Collections.singletonMap("object", new HashMap<>(Collections.singletonMap("id", 7))));
        assertTrue(dart.call("d_stack", "pushNativePage", args).isSuccess());
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Collections.singletonMap("id", 7), started.getSerializableExtra("params"));
        // Dart may open the page without params.
        assertTrue(dart.call("d_stack", "pushNativePage", Collections.singletonMap("url", "beeto://native.test1")).isSuccess());
        // Without params, the extra is null, not an empty map.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity().getSerializableExtra("params"));
    }

    @Test
    public void uploadsRunningKeepTheForegroundServiceWithItsNotification() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A count of 1 starts ForegroundService.
        assertTrue(dart.call("weibo.flutter.foundation.ComposeBGKeepAliveChannelService", "uploadCount", "1").isSuccess());
        Intent start = app.getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());
        // startCommand makes the service post its foreground notification, on the low-importance
        // "beeto_foreground" channel.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("beeto_foreground", notification.getChannelId());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("beeto_foreground").getImportance());
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // A count of 0 stops the service again.
        assertTrue(dart.call("weibo.flutter.foundation.ComposeBGKeepAliveChannelService", "uploadCount", "0").isSuccess());
        assertEquals(ForegroundService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void destroyingTellsDartAndDisposesUploads() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        NvsAVFileInfo.writeMovie(video, 2_000_000, 640, 360);
        Map<String, Object> create = new HashMap<>();
        create.put("resourceIdentification", video.getAbsolutePath());
        create.put("riType", "path");
        create.put("taskId", "t1");
        // create answers with the taskId it was given, which also names the event channel below.
        assertEquals("{\"result\": {\"taskID\": \"t1\"}}", dart.send("arab.flutter.VideoUploadApi.create", create).toString());
        String uploadEvents = "arab/flutter.io/videoUpload/uploadEvents" + "t1";
        assertTrue(dart.call(uploadEvents, "listen", null).isSuccess());

        // Closing another screen, such as the native test page, leaves the app and its uploads running.
        int told = dart.invoked("weibo.flutter.foundation.device").size();
        // Destroying another activity sends nothing on the device channel and leaves the upload's
        // event channel registered.
        Robolectric.buildActivity(TestActivity.class).setup().destroy();
        assertEquals(told, dart.invoked("weibo.flutter.foundation.device").size());
        assertTrue(dart.call(uploadEvents, "listen", null).isSuccess());

        // Destroying MainActivity sends WBFApplicationState with 2 as the last device call and
        // unregisters the upload's event channel, which then answers notImplemented.
        controller.destroy();
        List<MethodCall> device = dart.invoked("weibo.flutter.foundation.device");
        assertEquals("WBFApplicationState", device.get(device.size() - 1).method);
        assertEquals(2, (int) device.get(device.size() - 1).arguments());
        assertEquals("notImplemented", dart.call(uploadEvents, "listen", null).kind);
    }
}
