/*
 * Exercises the live channel's beauty, filter and makeup state through DartSide on the engine
 * MainActivity caches, reading it back through getCurrentBeautyData. It also drives the Zego
 * plugin's channel to push camera frames through those effects. Each test starts with create
 * answering true and ends with destroy on the live channel and destroyEngine on the Zego channel,
 * so no engine outlives a test. Filter and makeup packages are small files in a TemporaryFolder,
 * which JUnit empties after each test.
 */
package com.synemex.beeto.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.sdk.NvsAssetPackageManager;
import com.synemex.beeto.MainActivity;

import host.DartSide;

import im.zego.zegoexpress.ZegoExpressEngine;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * beeto.flutter.channel.live: beauty, filter and makeup on the frames of the live engine that the Zego
 * plugin makes, on the engine the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest {
    private static final String LIVE = "beeto.flutter.channel.live";
    private static final String ZEGO = "plugins.zego.im/zego_express_engine";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FlutterEngine engine;
    private DartSide dart;

    @Before
    public void bind() {
        Robolectric.buildActivity(MainActivity.class).setup();
        engine = FlutterEngineCache.getInstance().get("d_stack_engine");
        dart = DartSide.of(engine);
        assertEquals(true, dart.call(LIVE, "create", null).value);
    }

    @After
    public void destroy() {
        dart.call(LIVE, "destroy", null);
        dart.call(ZEGO, "destroyEngine", null);
    }

    /**
     * Keys and values alternate; each key must be a String or the cast throws ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The live state as a map with beauty, filter, makeup and makeupFx entries; the tests below
     * find filter and makeup null once cleared.
     */
    private Map<?, ?> current() {
        return (Map<?, ?>) dart.call(LIVE, "getCurrentBeautyData", null).value;
    }

    /**
     * Writes a one-byte .videofx file so the path exists, and returns that path.
     */
    private String filterPackage(String name) throws Exception {
        File file = folder.newFile(name + ".videofx");
        Files.write(file.toPath(), new byte[]{1});
        return file.getPath();
    }

    @Test
    public void beautyFilterAndRecover() throws Exception {
        // Each beauty item is kept by name with its value.
        assertEquals(true, dart.call(LIVE, "chooseLiveBeauty", map("name", "skin", "value", 0.5)).value);
        // a face mesh comes with a licence, which the SDK refuses: that beauty item is not applied
        dart.call(LIVE, "chooseLiveBeauty", map("name", "slim", "value", 0.7));
        String warm = filterPackage("warm");
        dart.call(LIVE, "chooseLiveFilter", map("path", warm, "value", 0.8));
        // a licensed filter is refused and the chosen one stays
        dart.call(LIVE, "chooseLiveFilter", map("path", filterPackage("cold"), "lic", warm + ".lic", "value", 1.0));

        Map<?, ?> data = current();
        // The beauty map holds skin alone, without slim.
        assertEquals(map("skin", 0.5), data.get("beauty"));
        assertEquals(warm, ((Map<?, ?>) data.get("filter")).get("path"));

        // Recovering clears every beauty value, leaving an empty map, not null.
        dart.call(LIVE, "recoverLiveBeauty", null);
        assertEquals(map(), current().get("beauty"));

        // Replaces the whole state at once: the list sets two beauty items, and an empty filter
        // map clears the filter.
        dart.call(LIVE, "applyNewBeautyAndFilter", map(
                "beauty", Arrays.asList(map("name", "whiten", "value", 0.3), map("name", "tooth", "value", 0.2)),
                "filter", map()));
        data = current();
        assertEquals(map("whiten", 0.3, "tooth", 0.2), data.get("beauty"));
        assertNull(data.get("filter"));
    }

    @Test
    public void makeupFromAssetsAndUnlicensedPackages() throws Exception {
        dart.call(LIVE, "chooseLiveBeauty", map("name", "skin", "value", 0.5));
        // sourceType 1 makes the plugin read this makeup from the app's assets at
        // beauty/makeup/natural.
        assertEquals(true, dart.call(LIVE, "chooseLiveMakeup", map("fileDir", "beauty/makeup/natural", "sourceType", 1, "fraction", 1.0)).value);
        Map<?, ?> fx = (Map<?, ?>) current().get("makeupFx");
        // makeupFx holds string values keyed by effect name, so the check compares with the string
        // 0.5, not a double.
        assertEquals("0.5", fx.get("Beauty Whitening"));
        assertEquals("0.6", fx.get(""));

        // a makeup on disk whose package has no licence: the install is refused, the rest stays
        File makeup = folder.newFolder("lips");
        Files.write(new File(makeup, "info.json").toPath(), "{\"effectContent\":{\"beauty\":[]}}".getBytes());
        Files.write(new File(makeup, "red.makeup").toPath(), new byte[]{1});
        List<Integer> errors = new ArrayList<>();
        // Records the error code of each install; the callback is removed right after the call so
        // it cannot fire into later tests.
        NvsEffectSdkContext.getInstance().getAssetPackageManager().setCallbackInterface(new NvsAssetPackageManager.AssetPackageManagerCallback() {
            public void onFinishAssetPackageInstallation(String id, String path, int type, int error) {
                errors.add(error);
            }

            public void onFinishAssetPackageUpgrading(String id, String path, int type, int error) {
            }
        });
        assertEquals(true, dart.call(LIVE, "applyNewMakeupAndFilter", map("makeup", map("fileDir", makeup.getPath(), "fraction", 1.0))).value);
        NvsEffectSdkContext.getInstance().getAssetPackageManager().setCallbackInterface(null);
        // The missing licence shows up as a permission error from the install.
        assertTrue(errors.contains(NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_PERMISSION));
        Map<?, ?> data = current();
        // Even with the install refused, the chosen makeup folder and the earlier beauty stay in
        // the state.
        assertEquals(makeup.getPath(), ((Map<?, ?>) data.get("makeup")).get("fileDir"));
        assertEquals(map("skin", 0.5), data.get("beauty"));

        // a makeup.json folder: one layer at full intensity
        File single = folder.newFolder("blush.makeup");
        Files.write(new File(single, "makeup.json").toPath(), "{\"className\":\"Makeup Blusher Package Id\",\"makeupId\":\"Blusher\"}".getBytes());
        assertEquals(true, dart.call(LIVE, "chooseLiveMakeup", map("fileDir", single.getPath(), "fraction", 0.5)).value);
        assertEquals(single.getPath(), ((Map<?, ?>) current().get("makeup")).get("fileDir"));

        // An empty map clears the makeup.
        dart.call(LIVE, "chooseLiveMakeup", map());
        assertNull(current().get("makeup"));
    }

    @Test
    public void previewFramesPassThroughTheEffectsAndArePublished() throws Exception {
        // no live engine yet: nothing is enabled
        assertEquals(true, dart.call(LIVE, "enableCustomVideoProcessing", null).value);
        assertTrue(dart.call(ZEGO, "createEngineWithProfile", map("profile", map("appID", 1, "appSign", "sign", "scenario", 0))).isSuccess());
        ZegoExpressEngine zego = ZegoExpressEngine.getEngine();
        // Creates platform view 1 of the Zego view type, which the preview canvas below names by
        // its id.
        assertTrue(dart.call("flutter/platform_views", "create", map("id", 1, "viewType", "plugins.zego.im/zego_express_view")).isSuccess());
        Map<String, Object> preview = map("canvas", map("view", 1, "viewMode", 0, "backgroundColor", 0), "channel", 0);
        // One NV21 frame at 640x480: 307200 luma bytes plus half as much chroma, 307200 * 3 / 2 =
        // 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        assertTrue(dart.call(ZEGO, "startPreview", preview).isSuccess());
        Camera camera = zego.getCamera();
        // Processing is not on yet, so this frame publishes the captured texture, the first entry
        // checked at the end.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(dart.call(ZEGO, "stopPreview", map("channel", 0)).isSuccess());
        // Stopping the preview releases the camera; the frame sent after this must publish
        // nothing.
        assertTrue(shadowOf(camera).isReleased());
        shadowOf(camera).invokePreviewCallback(frame);

        // Now that a Zego engine exists, enabling takes effect for the next preview.
        assertEquals(true, dart.call(LIVE, "enableCustomVideoProcessing", null).value);
        dart.call(ZEGO, "startPreview", preview);
        camera = zego.getCamera();
        SurfaceView view = (SurfaceView) engine.getPlatformViewsController().getPlatformViewById(1).getView();
        // The new camera draws onto the holder of the platform view's SurfaceView.
        assertSame(view.getHolder(), shadowOf(camera).getPreviewDisplay());
        shadowOf(camera).invokePreviewCallback(frame);
        // A filter chosen between two frames gives them different processed textures.
        dart.call(LIVE, "chooseLiveFilter", map("path", filterPackage("warm"), "value", 0.8));
        shadowOf(camera).invokePreviewCallback(frame);
        // With the live side destroyed, the next frame is published unprocessed.
        dart.call(LIVE, "destroy", null);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(dart.call(ZEGO, "destroyEngine", null).isSuccess());
        // destroyEngine clears the static engine and releases the camera.
        assertNull(ZegoExpressEngine.getEngine());
        assertTrue(shadowOf(camera).isReleased());

        // the captured texture, then two processed ones, then the captured one again once the effects are gone
        List<Integer> published = zego.getPublishedTextures();
        int captured = published.get(0);
        // Trace: the frame at the first preview publishes the captured texture, the one after
        // release nothing, the two with effects two processed textures, and the last one the
        // captured texture again, four in all.
        assertEquals(4, published.size());
        assertNotEquals(captured, (int) published.get(1));
        assertNotEquals(captured, (int) published.get(2));
        assertNotEquals(published.get(1), published.get(2));
        assertEquals(captured, (int) published.get(3));
    }
}
