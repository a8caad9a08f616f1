package com.synemex.beeto.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.sdk.NvsAssetPackageManager;
import com.synemex.beeto.channel.ChannelServiceRegistry;

import host.DartSide;

import im.zego.zegoexpress.ZegoExpressEngine;

import io.flutter.embedding.engine.FlutterEngine;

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

/** beeto.flutter.channel.live: beauty, filter and makeup on the live stream's frames. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest {
    private static final String LIVE = "beeto.flutter.channel.live";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private DartSide dart;

    @Before
    public void bind() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        dart = DartSide.of(engine);
        ChannelServiceRegistry.getInstance().registerServices(activity, engine.getDartExecutor());
        assertEquals(true, dart.call(LIVE, "create", null).value);
    }

    @After
    public void destroy() {
        dart.call(LIVE, "destroy", null);
        ZegoExpressEngine.destroyEngine();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Map<?, ?> current() {
        return (Map<?, ?>) dart.call(LIVE, "getCurrentBeautyData", null).value;
    }

    private String filterPackage(String name) throws Exception {
        File file = folder.newFile(name + ".videofx");
        Files.write(file.toPath(), new byte[]{1});
        return file.getPath();
    }

    @Test
    public void beautyFilterAndRecover() throws Exception {
        assertEquals(true, dart.call(LIVE, "chooseLiveBeauty", map("name", "skin", "value", 0.5)).value);
        // a face mesh comes with a licence, which the SDK refuses: that beauty item is not applied
        dart.call(LIVE, "chooseLiveBeauty", map("name", "slim", "value", 0.7));
        String warm = filterPackage("warm");
        dart.call(LIVE, "chooseLiveFilter", map("path", warm, "value", 0.8));
        // a licensed filter is refused and the chosen one stays
        dart.call(LIVE, "chooseLiveFilter", map("path", filterPackage("cold"), "lic", warm + ".lic", "value", 1.0));

        Map<?, ?> data = current();
        assertEquals(map("skin", 0.5), data.get("beauty"));
        assertEquals(warm, ((Map<?, ?>) data.get("filter")).get("path"));

        dart.call(LIVE, "recoverLiveBeauty", null);
        assertEquals(map(), current().get("beauty"));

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
        assertEquals(true, dart.call(LIVE, "chooseLiveMakeup", map("fileDir", "beauty/makeup/natural", "sourceType", 1, "fraction", 1.0)).value);
        Map<?, ?> fx = (Map<?, ?>) current().get("makeupFx");
        assertEquals("0.5", fx.get("Beauty Whitening"));
        assertEquals("0.6", fx.get(""));

        // a makeup on disk whose package has no licence: the install is refused, the rest stays
        File makeup = folder.newFolder("lips");
        Files.write(new File(makeup, "info.json").toPath(), "{\"effectContent\":{\"beauty\":[]}}".getBytes());
        Files.write(new File(makeup, "red.makeup").toPath(), new byte[]{1});
        List<Integer> errors = new ArrayList<>();
        NvsEffectSdkContext.getInstance().getAssetPackageManager().setCallbackInterface(new NvsAssetPackageManager.AssetPackageManagerCallback() {
            public void onFinishAssetPackageInstallation(String id, String path, int type, int error) {
                errors.add(error);
            }

            public void onFinishAssetPackageUpgrading(String id, String path, int type, int error) {
            }
        });
        assertEquals(true, dart.call(LIVE, "applyNewMakeupAndFilter", map("makeup", map("fileDir", makeup.getPath(), "fraction", 1.0))).value);
        NvsEffectSdkContext.getInstance().getAssetPackageManager().setCallbackInterface(null);
        assertTrue(errors.contains(NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_PERMISSION));
        Map<?, ?> data = current();
        assertEquals(makeup.getPath(), ((Map<?, ?>) data.get("makeup")).get("fileDir"));
        assertEquals(map("skin", 0.5), data.get("beauty"));

        dart.call(LIVE, "chooseLiveMakeup", map());
        assertNull(current().get("makeup"));
    }

    @Test
    public void capturedFramesPassThroughTheEffects() throws Exception {
        ZegoExpressEngine engine = ZegoExpressEngine.createEngine(activity.getApplication());
        engine.onCapturedFrame(7, 720, 1280, 1);
        assertEquals(true, dart.call(LIVE, "enableCustomVideoProcessing", null).value);
        dart.call(LIVE, "chooseLiveFilter", map("path", filterPackage("warm"), "value", 0.8));
        engine.onCapturedFrame(8, 720, 1280, 2);
        dart.call(LIVE, "destroy", null);
        engine.onCapturedFrame(9, 720, 1280, 3);

        List<Integer> published = engine.getPublishedTextures();
        assertEquals(Arrays.asList(7), published.subList(0, 1));
        assertNotEquals(8, (int) published.get(1));
        assertEquals(9, (int) published.get(2));
    }
}
