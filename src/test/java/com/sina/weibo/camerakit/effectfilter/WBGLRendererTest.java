/*
 * Drives WBGLRenderer and WBCameraRenderer through the surface and draw calls that a GL thread
 * would make, using effects that only log and transform frame values. Each Step adds to the
 * texture id and divides the frame size, so the result of a chain can be read straight from the
 * output. All Steps write to the test's shared log, which records the order of init, draw and
 * release. The tests cover that order, effects being removed and re-added between draws, where the
 * viewport is placed for each render and preview mode, and the size and EXIF rotation of a saved
 * picture.
 */
package com.sina.weibo.camerakit.effectfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;

import com.sina.weibo.camerakit.capture.CameraConfig;
import com.sina.weibo.camerakit.capture.WBCameraRenderer;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.File;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The render chain that the camera and the image editor draw through, driven as their GL thread drives it (GL calls
 * themselves do nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public class WBGLRendererTest {
    /**
     * Shared by every Step in a test, so entries from different effects appear in the order they
     * happened.
     */
    private final List<String> log = new ArrayList<>();

    /** Adds to the texture id and scales the frame, logging its life. */
    private class Step extends WBEffect {
        private final String name;
        private final int add;
        private final int divide;

        Step(String name, int add, int divide) {
            this.name = name;
            this.add = add;
            this.divide = divide;
        }

        @Override
        protected void config() {
            log.add(name + " init");
        }

        @Override
        public WBEffectFrame update(WBEffectFrame frame) {
            log.add(name + " draw");
            return new WBEffectFrame(frame.getTextureId() + add, frame.getWidth() / divide, frame.getHeight() / divide);
        }

        @Override
        public void release() {
            // The base release runs first, and only then is the entry logged.
            super.release();
            log.add(name + " release");
        }
    }

    @Test
    public void drawsTheInputThroughTheEffectsInOrderAndReleasesRemovedOnesOnTheDrawThread() {
        Step source = new Step("source", 1, 1);
        Step lut = new Step("lut", 10, 1);
        Step crop = new Step("crop", 100, 2);
        List<WBEffectFrame> drawn = new ArrayList<>();
        // The callback supplies `source` as the input effect and lut then crop as the effect
        // chain. It collects every frame that is handed over for display.
        WBGLRenderer renderer = new WBGLRenderer(RuntimeEnvironment.getApplication(), new WBRenderCallBack() {
            @Override
            public List<WBEffect> getEffects() {
                return Arrays.asList(lut, crop);
            }

            @Override
            public WBEffect onRenderCreate() {
                return source;
            }

            @Override
            public void onRequestRender(WBEffectFrame frame) {
                drawn.add(frame);
            }

            @Override
            public void onFinishSwap() {
            }
        });
        renderer.setInputSize(new WBSize(720, 1280));
        renderer.onSurfaceCreated(null);
        renderer.onSurfaceChanged(720, 1280);
        renderer.onDrawFrame();
        // The source draws without an init entry in the log. Each chain effect is initialised just
        // before its first draw, in chain order.
        assertEquals(Arrays.asList("source draw", "lut init", "lut draw", "crop init", "crop draw"), log);
        // 111 = 1 (source) + 10 (lut) + 100 (crop), so the input texture id starts at 0 here.
        assertEquals(111, drawn.get(0).getTextureId());
        // The crop halves the 720×1280 input, giving an output of 360×640.
        assertEquals(new WBSize(360, 640), renderer.getOutputSize());

        log.clear();
        renderer.removeEffect(lut);
        // `removeEffect` releases nothing at once. The release happens at the start of the next
        // draw, on the draw thread.
        assertEquals(List.of(), log);
        renderer.onDrawFrame();
        assertEquals(Arrays.asList("lut release", "source draw", "crop draw"), log);
        // Without lut the sum is 1 + 100 = 101.
        assertEquals(101, drawn.get(1).getTextureId());

        // Taken out and put back before the next draw, as the camera's filter percent does: kept as it is.
        log.clear();
        renderer.removeEffect(crop);
        renderer.addEffect(crop);
        renderer.onDrawFrame();
        // crop is neither released nor initialised again, so the effect keeps its state.
        assertEquals(Arrays.asList("source draw", "crop draw"), log);

        log.clear();
        renderer.onSurfaceDestroyed();
        // Destroying the surface releases the remaining chain effect first and then the source.
        assertEquals(Arrays.asList("crop release", "source release"), log);
    }

    @Test
    public void placesTheFrameOnTheSurfaceByRenderAndPreviewMode() {
        // Viewport maths needs no callback, so null is passed.
        WBGLRenderer renderer = new WBGLRenderer(RuntimeEnvironment.getApplication(), null);
        renderer.onSurfaceChanged(720, 1280);
        // By default a 720×720 frame is stretched over the whole 720×1280 surface.
        assertArrayEquals(new int[]{0, 0, 720, 1280}, renderer.getViewport(720, 720));
        renderer.setRenderMode(WBGLRenderer.Render_Mode.FIT_CENTER);
        // FIT_CENTER keeps the frame at 720×720 and centres it: (1280 − 720) / 2 = 280.
        assertArrayEquals(new int[]{0, 280, 720, 720}, renderer.getViewport(720, 720));
        renderer.setPreviewMode(WBGLRenderer.PreviewMode.PREVIEW_RENDER_UP_MODE);
        // y = 1280 − 720 = 560. Because a GL viewport is measured from the bottom, the frame sits
        // at the top of the surface.
        assertArrayEquals(new int[]{0, 560, 720, 720}, renderer.getViewport(720, 720));
        renderer.setRenderMode(WBGLRenderer.Render_Mode.Center_Crop);
        // Center_Crop scales the frame to the surface height of 1280, so x = (720 − 1280) / 2 =
        // −280.
        assertArrayEquals(new int[]{-280, 0, 1280, 1280}, renderer.getViewport(720, 720));
    }

    @Test
    public void aPictureWithEffectsIsTheNextDrawnFrameAtThePreviewWidthWithItsRotationInExif() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        List<Boolean> saved = new ArrayList<>();
        WBCameraRenderer renderer = new WBCameraRenderer(RuntimeEnvironment.getApplication(), new SurfaceTexture(0),
                new WBRenderCallBack() {
                    @Override
                    public List<WBEffect> getEffects() {
                        return List.of();
                    }

                    @Override
                    public WBEffect onRenderCreate() {
                        return new Step("camera", 1, 1);
                    }

                    @Override
                    public void onRequestRender(WBEffectFrame frame) {
                    }

                    @Override
                    public void onFinishSwap() {
                    }
                }, new CameraConfig());
        // The input is 360×640 while the surface is 720×1280. The saved picture follows the
        // surface size.
        renderer.setInputSize(new WBSize(360, 640));
        renderer.onSurfaceCreated(null);
        renderer.onSurfaceChanged(720, 1280);
        // `saveFrame` only queues the save; nothing is reported until frames are drawn.
        renderer.saveFrame(file.getPath(), 90, saved::add);
        assertEquals(List.of(), saved);
        renderer.onDrawFrame();
        renderer.onDrawFrame();
        // After two draws the callback has fired once, reporting true.
        assertEquals(List.of(true), saved);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // The picture is saved at the 720 px preview width, not the 360 px input width.
        assertEquals(720, options.outWidth);
        assertEquals(1280, options.outHeight);
        // The 90° rotation is written as an EXIF orientation tag; the pixels stay 720 wide and
        // 1280 tall.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertTrue(file.delete());
    }
}
