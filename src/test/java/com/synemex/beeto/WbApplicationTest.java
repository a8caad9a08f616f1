/*
 * Checks the Application that Robolectric builds from the manifest. Its start must have set up
 * Firebase messaging and cached a DStack engine. Its crash handler must record a crash and then
 * pass it on. Memory trims and lifecycle changes must reach Dart on the device channel. Each
 * test's setup binds the channel services to a plain activity's own FlutterEngine and records
 * Dart-bound calls through DartSide; the lifecycle test instead watches the engine MainActivity
 * caches under d_stack_engine.
 */
package com.synemex.beeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synemex.beeto.channel.ChannelServiceRegistry;

import host.Console;
import host.DartSide;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tal.com.d_stack.DStack;

/** The Application as the manifest names it: its start, crash handler, memory and state notices. */
@RunWith(RobolectricTestRunner.class)
public class WbApplicationTest {
    /**
     * The one channel on which both the memory warnings and the application state notices are
     * expected to arrive at Dart.
     */
    private static final String DEVICE = "weibo.flutter.foundation.device";
    private WbApplication app;
    private DartSide dart;
    private ActivityController<Activity> controller;

    @Before
    public void bind() {
        // The cast holds because the manifest names WbApplication; Robolectric creates it and runs
        // its onCreate before each test.
        app = (WbApplication) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Activity.class).setup();
        FlutterEngine engine = new FlutterEngine(controller.get());
        dart = DartSide.of(engine);
        // Registering on this engine's executor sends the services' Dart calls through the engine
        // DartSide watches, so dart.invoked can see them.
        ChannelServiceRegistry.getInstance().registerServices(controller.get(), engine.getDartExecutor());
    }

    @Test
    public void startRunsWhole() {
        // Each assert reads state left by the application's start: a default Firebase app,
        // messaging auto-init turned on, and a cached DStack engine.
        assertNotNull(FirebaseApp.getInstance());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertNotNull(DStack.getInstance().cacheEngine());
    }

    @Test
    public void crashGoesToClipboardPrefsAndPreviousHandler() {
        List<Throwable> previous = new ArrayList<>();
        // The earlier default handler only records what it gets; it must be set before
        // installCrashHandler so the new handler has it to chain to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previous.add(throwable));
        app.installCrashHandler();
        Throwable crash = new IllegalStateException("boom");
        // Calls the handler directly instead of throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The very same Throwable reaches the earlier handler, so the chain passes it on
        // unchanged.
        assertSame(crash, previous.get(0));
        String stored = app.getSharedPreferences("crash_info", Context.MODE_PRIVATE).getString("crashLog", null);
        // The stored log starts as the throwable's toString does: class name, colon, message.
        assertTrue(stored.startsWith("java.lang.IllegalStateException: boom"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the text stored in the preferences.
        assertEquals(stored, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void memoryWarningOnlyAtRunningLevels() {
        // UI_HIDDEN (20) and BACKGROUND (40) are not running levels, so neither may send anything.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals(0, dart.invoked(DEVICE).size());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // RUNNING_MODERATE (5), RUNNING_LOW (10) and RUNNING_CRITICAL (15) each send one call,
        // which gives three.
        assertEquals(3, dart.invoked(DEVICE).size());
        assertEquals("WBFApplicationReceiveMemoryWarning", dart.invoked(DEVICE).get(0).method);
    }

    @Test
    public void appStateOnResumePauseAndDestroy() throws Exception {
        // the start: the manifest's providers (androidx.startup starts ProcessLifecycleOwner), then MainActivity
        Console.createProviders();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Rebinds dart to the engine MainActivity put in the cache, since the state notices are
        // read from that engine and not from the one bind made.
        dart = DartSide.of(FlutterEngineCache.getInstance().get("d_stack_engine"));
        // the app goes to the background and comes back; the process tells of a pause 700 ms later
        main.pause().stop();
        // Advancing 1000 ms passes the 700 ms delay, so the pause is sent before the resume; a
        // resume inside the delay would cancel it.
        DartSide.runFor(1000);
        main.start().resume();
        boolean[] destroyed = {false};
        // The callback is a Kotlin function returning Unit, hence the explicit return; the
        // one-element array lets the lambda set a flag.
        AppLifecycleObserver.INSTANCE.setDestroyCallback(() -> {
            destroyed[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        main.pause().stop().destroy();

        List<Object> states = new ArrayList<>();
        for (MethodCall call : dart.invoked(DEVICE)) {
            assertEquals("WBFApplicationState", call.method);
            // ProcessLifecycleOwner outlives each test's application, and each added its observer
            if (states.isEmpty() || !states.get(states.size() - 1).equals(call.arguments)) {
                states.add(call.arguments);
            }
        }
        // The start gives 1, the trip to the background 0, the return 1 again and the destroy 2.
        assertEquals(Arrays.asList(1, 0, 1, 2), states);
        assertTrue(destroyed[0]);
    }
}
