package host;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.elroro.videoupload.UploadServer;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app under Robolectric as a phone does (the Application from the manifest, its providers, then
 * the launcher activity by its launcher intent) and plays the Dart side from a script, one command a
 * line (README, "The start"). Each reply and each native-to-Dart message is printed as it arrives.
 * The upload server stand-in runs with it; "$uploadServer" in a line is its address.
 * main runs it with the script file named by its argument, or standard input when there is none or "-".
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private DartSide dart;
    private ActivityController<? extends Activity> launcher;
    /** The app's own activities that are shown, the launcher first (the last is on top). */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private UploadServer uploadServer;

    public static void main(String[] args) {
        System.setProperty("console.script", args.length > 0 ? args[0] : "-");
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Console.class, "play"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        String script = System.getProperty("console.script", "-");
        BufferedReader in = "-".equals(script)
                ? new BufferedReader(new InputStreamReader(System.in))
                : Files.newBufferedReader(Paths.get(script));
        start();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            line = line.replace("$uploadServer", uploadServer.base());
            System.out.println("> " + line);
            try {
                run(line);
            } catch (RuntimeException | Error e) {
                System.out.println("< failed: " + e);
            }
        }
    }

    /** Application (made by Robolectric from the manifest), its providers, then the launcher activity. */
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());
        createProviders();
        // a phone's cameras, back (0) and front (1)
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // picture-in-picture, which the phone allows the app
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        uploadServer = new UploadServer(128);
        System.out.println("upload server at " + uploadServer.base());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        launcher = Robolectric.buildActivity(activityClass, launch).setup();
        shown.add(launcher);
        System.out.println("started " + activityClass.getName());
        if (launcher.get() instanceof FlutterActivity) {
            Method getEngine = FlutterActivity.class.getDeclaredMethod("getFlutterEngine");
            getEngine.setAccessible(true);
            dart = DartSide.of((FlutterEngine) getEngine.invoke(launcher.get())).timeout(2000);
            dart.print(message -> System.out.println("<< " + message));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the manifest's content providers, as a phone does when the process starts (androidx.startup's
     * InitializationProvider starts ProcessLifecycleOwner). Robolectric keeps one process for many tests, so
     * startup and the process lifecycle first drop what an earlier test's start left.
     */
    public static void createProviders() throws Exception {
        Method setDelegate = AppInitializer.class.getDeclaredMethod("setDelegate", AppInitializer.class);
        setDelegate.setAccessible(true);
        setDelegate.invoke(null, (Object) null);
        Object[] fresh = {"startedCounter", 0, "resumedCounter", 0, "pauseSent", true, "stopSent", true};
        for (int i = 0; i < fresh.length; i += 2) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) fresh[i]);
            field.setAccessible(true);
            field.set(ProcessLifecycleOwner.get(), fresh[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), flags).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    public void run(String line) {
        String[] word = line.split("\\s+", 4);
        String[] three = line.split("\\s+", 3);
        switch (word[0]) {
            case "call":
                System.out.println("< " + dart.call(word[1], word[2], word.length > 3 ? Json.parse(word[3]) : null));
                break;
            case "send":
                System.out.println("< " + dart.send(three[1], Json.parse(three.length > 2 ? three[2] : null)));
                break;
            case "listen":
                List<Object> events = dart.listen(three[1], three.length > 2 ? Json.parse(three[2]) : null);
                System.out.println("< listening" + (events.isEmpty() ? "" : " " + events));
                break;
            case "intent":
                launcher.newIntent(intent(word));
                System.out.println("< delivered");
                break;
            case "wait":
                DartSide.runFor(Long.parseLong(word[1]), Long.parseLong(word[1]));
                break;
            default:
                System.out.println("< unknown command: " + word[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        openStarted();
    }

    /**
     * Prints each activity that the app started. One of this app's manifest is created and shown as a phone does
     * (a singleTask or singleInstance one already shown, or a singleTop one on top, gets the intent instead); one
     * that finishes is carried through to destroyed. Intents to other apps are only printed.
     */
    private void openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; launcher != null && (started = shadowOf(launcher.get()).getNextStartedActivity()) != null; ) {
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData();
            System.out.println("<< started " + target + " " + started.getExtras());
            ResolveInfo resolved = app.getPackageManager().resolveActivity(started, 0);
            if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) continue;
            ActivityInfo info = resolved.activityInfo;
            ActivityController<? extends Activity> reuse = null;
            for (ActivityController<? extends Activity> controller : shown) {
                boolean same = controller.get().getClass().getName().equals(info.name);
                boolean top = controller == shown.get(shown.size() - 1);
                boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP ? top : info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
                if (same && single) reuse = controller;
            }
            if (reuse != null) {
                reuse.newIntent(started);
            } else {
                shown.add(Robolectric.buildActivity(ReflectionHelpers.loadClass(app.getClassLoader(), info.name)
                        .asSubclass(Activity.class), started).setup());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Iterator<ActivityController<? extends Activity>> it = shown.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
                System.out.println("<< destroyed " + controller.get().getClass().getName());
            }
        }
    }

    /** intent ACTION [URI] [JSON EXTRAS], to the launcher activity. */
    private Intent intent(String[] word) {
        Intent intent = new Intent(word[1]);
        intent.setComponent(new ComponentName(launcher.get(), launcher.get().getClass()));
        String extras = null;
        if (word.length > 2) {
            if (word[2].startsWith("{")) {
                extras = word.length > 3 ? word[2] + " " + word[3] : word[2];
            } else {
                intent.setData(Uri.parse(word[2]));
                extras = word.length > 3 ? word[3] : null;
            }
        }
        Object values = Json.parse(extras);
        if (values instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) values).entrySet()) {
                Object v = e.getValue();
                String key = (String) e.getKey();
                if (v instanceof Integer) intent.putExtra(key, (Integer) v);
                else if (v instanceof Long) intent.putExtra(key, (Long) v);
                else if (v instanceof Double) intent.putExtra(key, (Double) v);
                else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
                else if (v instanceof Serializable) intent.putExtra(key, (Serializable) v);
                else if (v != null) intent.putExtra(key, String.valueOf(v));
            }
        }
        return intent;
    }
}
