/*
 * Calls the wb_thrid_share channel the way the Dart side does and checks the result values the
 * handler replies with. Most share methods start an activity, and the tests read that intent back
 * from Robolectric's shadow activity; the clipboard test reads the clipboard service instead. The
 * system shares wrap their intent in a chooser, which `chosen` unwraps. The share target shares
 * and the installed-app check depend on activities registered in the package manager through
 * `install`. Successful shares answer with 0 or true depending on the method, and several failing
 * cases answer with -2.
 */
package com.example.wb_thrid_part_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.synemex.beeto.MainActivity;

import host.DartSide;
import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The wb_thrid_share channel, as the Dart side calls it; the intents it starts are read from Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private static final String CHANNEL = "wb_thrid_share";

    private DartSide dart;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The engine is taken from the cache after the activity has been set up, as in the other
        // channel tests.
        dart = DartSide.of(FlutterEngineCache.getInstance().get("d_stack_engine"));
    }

    /**
     * Fails unless the reply kind is "success" and returns the reply's value. Because of this,
     * failing shares appear here as successful replies that carry a code.
     */
    private Object call(String method, Object args) {
        DartSide.Reply reply = dart.call(CHANNEL, method, args);
        assertEquals(reply.toString(), "success", reply.kind);
        return reply.value;
    }

    /**
     * Wraps one string under the "content" key, which is the argument shape most methods read.
     */
    private static Map<String, Object> content(String value) {
        return Collections.singletonMap("content", value);
    }

    /** The intent inside the chooser that the last call started. */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Registers an activity named `packageName + ".Share"` with a filter for the given action and
     * MIME type. CATEGORY_DEFAULT is added because implicit activity intents only resolve to
     * filters that carry that category.
     */
    private static void install(String packageName, String action, String type) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void copyToClipboard() {
        // The method returns true, and the clipboard's first item holds the same text.
        assertEquals(true, call("copyToClipboard", content("https://l.sharelinks.example/v/1")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://l.sharelinks.example/v/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareBySystemAndShareOptionsOpenTheChooser() throws Exception {
        assertEquals(0, call("shareUrlBySystem", content("https://l.sharelinks.example/v/1")));
        Intent url = chosen();
        assertEquals("text/plain", url.getType());
        assertEquals("https://l.sharelinks.example/v/1", url.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(activity.getCacheDir(), "cover.png");
        // The image file is created before sharing. The content URI uses the "cache" root for the
        // cache directory and the "files" root for the files directory.
        assertTrue(image.createNewFile());
        assertEquals(0, call("shareImageBySystem", content(image.getPath())));
        Intent imageShare = chosen();
        assertEquals("image/*", imageShare.getType());
        assertEquals(Uri.parse("content://com.synemex.beeto.fileprovider/cache/cover.png"), imageShare.getParcelableExtra(Intent.EXTRA_STREAM));

        File video = new File(activity.getFilesDir(), "clip.mp4");
        // The video file is never created, yet the share still answers 0 and produces a stream URI
        // under "files".
        assertEquals(0, call("shareVideoBySystem", content(video.getPath())));
        Intent videoShare = chosen();
        assertEquals("video/*", videoShare.getType());
        assertEquals(Uri.parse("content://com.synemex.beeto.fileprovider/files/clip.mp4"), videoShare.getParcelableExtra(Intent.EXTRA_STREAM));

        // shareOptions: a file name under the cache directory, with a caption (one test: FileProvider keeps its
        // roots from the first call, and each Robolectric test has another data directory)
        Map<String, Object> args = new HashMap<>();
        args.put("content", "look");
        args.put("image", "poster.png");
        assertEquals(true, call("shareOptions", args));
        Intent share = chosen();
        assertEquals("image/*", share.getType());
        assertEquals("look", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.synemex.beeto.fileprovider/cache/poster.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Without an "image" entry the shared type is text/plain.
        assertEquals(true, call("shareOptions", content("only text")));
        assertEquals("text/plain", chosen().getType());
    }

    @Test
    public void shareWhatsappWhenInstalledOrNot() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails. The share
        // then answers -2 and nothing is recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(-2, call("shareWhatsapp", content("hi")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.whatsapp", Intent.ACTION_SEND, "text/plain");
        assertEquals(0, call("shareWhatsapp", content("hi")));
        // Once the filter is installed, the intent is sent straight to the target package, with no
        // chooser, and carries the text.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", started.getPackage());
        assertEquals("hi", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void checkInstalledAppsSeesTheShareTargets() throws Exception {
        install("com.whatsapp", Intent.ACTION_SEND, "text/plain");
        // The reply maps four app labels to booleans. Only the label whose package was installed
        // is true.
        Map<?, ?> apps = (Map<?, ?>) call("checkInstalledApps", null);
        assertEquals(true, apps.get("Whatsapp"));
        assertEquals(false, apps.get("Facebook"));
        assertEquals(false, apps.get("Instagram"));
        assertEquals(false, apps.get("Message"));
    }

    @Test
    public void missingPathIsAnsweredAsTheCodeDoes() {
        // A call with no "content" path answers -2 for both share methods, and no activity is
        // started.
        assertEquals(-2, call("shareImageByFacebookSdk", Collections.emptyMap()));
        assertEquals(-2, call("shareImageBySystem", Collections.emptyMap()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
