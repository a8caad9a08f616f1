package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        uploadServer = new UploadServer(128);
        System.out.println("upload server at " + uploadServer.base());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        launcher = Robolectric.buildActivity(activityClass, launch).setup();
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
        for (Intent started; launcher != null && (started = shadowOf(launcher.get()).getNextStartedActivity()) != null; ) {
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData();
            System.out.println("<< started " + target + " " + started.getExtras());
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
