package com.synemex.flutter_play_pip_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Process;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.player.PlayerTestEnv;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.view.VideoPlayerV2;

import host.DartSide;
import com.synemex.beeto.MainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The PiP plugin as Dart drives it on "flutter_play_pip_center" of the engine the app starts, with the PiP activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPlayPipCenterPluginTest {
    private static final String CHANNEL = "flutter_play_pip_center";

    private DartSide dart;
    private ActivityController<MainActivity> host;

    @Before
    public void setUp() throws Exception {
        PlayerTestEnv.ensure(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(MainActivity.class).setup();
        dart = DartSide.of(FlutterEngineCache.getInstance().get("d_stack_engine"));
    }

    private Object call(String method, Object args) {
        DartSide.Reply reply = dart.call(CHANNEL, method, args);
        assertEquals(reply.toString(), "success", reply.kind);
        return reply.value;
    }

    private static void allowPip(boolean feature, boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, feature);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static Map<String, Object> live(String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("cover", "");
        args.put("lid", "live-1");
        args.put("width", 720);
        args.put("height", 1280);
        args.put("mute", false);
        return args;
    }

    @Test
    public void aLiveStreamOpensInPipAndDartHearsFromIt() throws Exception {
        allowPip(true, true);
        assertEquals(0, call("isPipAuth", null));
        long soon = System.currentTimeMillis() / 1000 + 30;
        String url = PlayerTestEnv.serve("/live/a.flv", new byte[0]) + "?exp=" + soon;
        assertEquals(0, call("openAppLivePip", live(url)));

        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("com.synemex.center.pip.startPip", started.getAction());
        ActivityController<FlutterPipImplActivity> pip = Robolectric.buildActivity(FlutterPipImplActivity.class, started).setup();
        // The shown window makes the view's surface, and the stream plays on it.
        PlayerTestEnv.await(() -> pip.get().player.isPlaying() && !dart.invoked(CHANNEL).isEmpty());
        // The stream's link expires within a minute: Dart is asked for a new one.
        assertEquals("updateAppLive", dart.invoked(CHANNEL).get(0).method);

        VideoPlayerV2 player = ReflectionHelpers.getField(pip.get().player, "player");
        assertEquals(1f, player.getVolume(), 0);
        call("muteAppLivePip", Map.of("mute", true));
        assertEquals(0f, player.getVolume(), 0);
        // The same stream again: playback is untouched.
        call("updateAppLivePip", live(url));
        assertTrue(pip.get().player.isPlaying());
        assertEquals(View.GONE, pip.get().findViewById(R.id.sv_pb_loading).getVisibility());

        // The view leaves the window and comes back: its surface goes, and playback goes on on the new one.
        SurfaceView view = pip.get().findViewById(R.id.pip_surface_player);
        Surface first = view.getHolder().getSurface();
        assertSame(first, player.getSurface());
        ViewGroup container = (ViewGroup) view.getParent();
        container.removeView(view);
        assertFalse(first.isValid());
        container.addView(view);
        PlayerTestEnv.await(() -> view.getHolder().getSurface().isValid());
        assertTrue(pip.get().player.isPlaying());
        assertSame(view.getHolder().getSurface(), player.getSurface());

        // Another stream plays on the new window surface the activity makes for it.
        WBMediaPlayer oldStream = ReflectionHelpers.getField(player, "mPlayerImpl");
        String other = PlayerTestEnv.serve("/live/b.flv", new byte[0]);
        call("updateAppLivePip", live(other));
        // The new view's surface is not made yet when the stream is prepared; then the window makes it.
        VideoPlayerV2 otherPlayer = ReflectionHelpers.getField(pip.get().player, "player");
        PlayerTestEnv.await(otherPlayer::isPlaying);
        assertEquals(other, otherPlayer.getDataSource().getPath());
        SurfaceView otherView = pip.get().findViewById(R.id.pip_surface_player);
        assertSame(otherView.getHolder().getSurface(), otherPlayer.getSurface());
        assertFalse(oldStream.isPlaying());

        // Expanding the window back to full screen asks Dart to restore the live page.
        int heard = dart.invoked(CHANNEL).size();
        pip.pause();
        pip.get().onPictureInPictureModeChanged(false, new Configuration());
        PlayerTestEnv.await(() -> dart.invoked(CHANNEL).size() > heard);
        assertEquals("restoreAppLive", dart.invoked(CHANNEL).get(dart.invoked(CHANNEL).size() - 1).method);

        call("closeAppLivePip", null);
        assertTrue(pip.get().isFinishing());
        pip.stop().destroy();
        assertTrue(pip.get().isDestroyed());
        assertFalse(otherView.getHolder().getSurface().isValid());
    }

    @Test
    public void pipIsRefusedWithoutTheFeatureOrThePermissionOrTheHost() {
        allowPip(false, true);
        assertEquals(-102, call("isPipAuth", null));
        allowPip(true, false);
        assertEquals(-102, call("openAppLivePip", live("http://cdn.test/a.flv")));
        // The app's activity is gone: the engine still answers, without opening the window.
        allowPip(true, true);
        host.destroy();
        assertEquals(-103, call("openAppLivePip", live("http://cdn.test/a.flv")));
        // A new activity of the app takes the engine: the window opens from it.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, call("openAppLivePip", live("http://cdn.test/a.flv")));
        assertEquals("com.synemex.center.pip.startPip", shadowOf(next.get()).getNextStartedActivity().getAction());
    }
}
