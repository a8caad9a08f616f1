/*
 * Binds the channel services to a plain Robolectric activity and its own FlutterEngine, then calls
 * them through DartSide by channel name: device information, device actions, opening a scheme
 * elsewhere, audio focus and a compose keep-alive counter. Replies are read off DartSide.Reply.
 * Their effects are checked on Robolectric's shadows: the notification count and the intents the
 * activity started.
 */
package com.synemex.beeto.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import host.DartSide;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shell's channel services, bound as MainActivity binds them, called from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class ChannelServicesTest {
    private static final String DEVICE = "weibo.flutter.foundation.device";
    private Activity activity;
    private DartSide dart;

    @Before
    public void bind() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        dart = DartSide.of(engine);
        ChannelServiceRegistry.getInstance().registerServices(activity, engine.getDartExecutor());
    }

    @Test
    public void deviceInfo() throws Exception {
        // The aid info comes back as a JSON string, not a map, so it is parsed before
        // meta.platform is read.
        JSONObject aid = new JSONObject((String) dart.call(DEVICE, "getAidDeviceInfo", null).value);
        assertEquals("Android", aid.getJSONObject("meta").getString("platform"));
        assertTrue(((String) dart.call(DEVICE, "getMFP", null).value).length() > 0);

        String ua = (String) dart.call(DEVICE, "getUa", null).value;
        // The user agent joins Build.MANUFACTURER, beeto, 3.10.0, Android and os followed by the
        // release with double underscores; the later device calls must return this exact string.
        assertEquals(Build.MANUFACTURER + "__beeto__3.10.0__Android__os" + Build.VERSION.RELEASE, ua);
        Map<?, ?> params = (Map<?, ?>) dart.call(DEVICE, "getDeviceParams", null).value;
        assertEquals(ua, params.get("ua"));
        // The model is read under the key mode.
        assertEquals(Build.MODEL, params.get("mode"));
        Map<?, ?> wm = (Map<?, ?>) dart.call(DEVICE, "getAndroidChannelWM", null).value;
        assertEquals("90274_90001", wm.get("wm"));
        assertEquals(ua, wm.get("ua"));
        Map<?, ?> system = (Map<?, ?>) dart.call(DEVICE, "getDeviceAndSystemInfo", null).value;
        assertEquals("googleProduct", system.get("flavor"));
    }

    @Test
    public void deviceActions() {
        // clearFlag answers an empty string, not null.
        assertEquals("", dart.call(DEVICE, "clearFlag", null).value);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts one notification so that clearing has something to remove; the shadow must then
        // count zero.
        notifications.notify(1, new NotificationCompat.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        DartSide.Reply cleared = dart.call(DEVICE, "clearNotificationPush", null);
        assertTrue(cleared.isSuccess());
        assertEquals(0, shadowOf(notifications).size());

        assertTrue(dart.call(DEVICE, "androidBackDeskTop", null).isSuccess());
        // Going back to the desktop shows up as a started intent with the HOME category, which
        // Robolectric records instead of launching.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void platformSchemeAudioAndCompose() {
        // A call on the platform channel makes DartSide throw IllegalArgumentException instead of
        // returning a reply.
        assertThrows(IllegalArgumentException.class, () -> dart.call("weibo.flutter.foundation.platform", "getTestData", null));

        String scheme = "beeto.flutter.channel.scheme";
        assertEquals(true, dart.call(scheme, "openInOtherApp", Collections.singletonMap("path", "android://update")).value);
        assertEquals("market://details?id=com.synemex.beeto", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(false, dart.call(scheme, "openInOtherApp", Collections.singletonMap("path", "https://m.appsite.example/a")).value);
        assertEquals("https://m.appsite.example/a", shadowOf(activity).getNextStartedActivity().getDataString());

        String audio = "weibo.flutter.foundation.AudioControllerChannelService";
        // Taking and releasing audio focus both answer true.
        assertEquals(true, dart.call(audio, "audioFocus", null).value);
        assertEquals(true, dart.call(audio, "releaseAudioFocus", null).value);

        // The count is sent as the string 3, not a number; the success carries a null value.
        DartSide.Reply count = dart.call("weibo.flutter.foundation.ComposeBGKeepAliveChannelService", "uploadCount", "3");
        assertTrue(count.isSuccess());
        assertNull(count.value);
    }

    @Test
    public void unknownMethodGetsNoReply() {
        // On this channel an unknown method is not answered at all, so the call ends after 100 ms
        // as no reply.
        assertEquals("no reply", dart.timeout(100).call(DEVICE, "noSuchMethod", null).kind);
    }
}
