/*
 * Builds the Matrix a TextureView applies to its content, so the video frame, optionally cropped
 * to a display rect, is shown with one of five display types. The public getTransformMatrix scales
 * the width by SAR, reads the view's measured size and dispatches on the type. Auto-fit and
 * auto-fill compare content and view aspects and delegate to the fill-X or fill-Y builders. When a
 * display rect is given, those builders start from the default crop matrix. The static scratch
 * buffers are shared by every call, so these methods must not run concurrently.
 */
package com.sina.weibo.player.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.TextureView;

import com.sina.weibo.player.core.PlayerPropertyResolverCompat;

final class VideoDisplayModeUtils {

    private static final int[] videoDisplaySize = new int[2];
    private static final Matrix TEMP_MATRIX = new Matrix();

    public static void calculateVideoDisplaySize(PlayerPropertyResolverCompat propertyResolver, int[] out) {
        final int videoWidth = propertyResolver.getVideoWidth();
        final int videoHeight = propertyResolver.getVideoHeight();
        // The stored width is scaled by SAR so a non-square-pixel video maps to its display width;
        // the cast truncates.
        out[0] = (int) (videoWidth * propertyResolver.getVideoSar());
        out[1] = videoHeight;
    }

    private static void getAutoFillTransformMatrix(int videoWidth, int videoHeight, int viewWidth, int viewHeight, Rect displayRect, Matrix outMatrix) {
        float videoContentWidth;
        float videoContentHeight;
        // 如果没有裁剪过
        if (displayRect == null) {
            videoContentWidth = videoWidth;
            videoContentHeight = videoHeight;
        } else {
            videoContentWidth = displayRect.width();
            videoContentHeight = displayRect.height();
        }
        // 如果视频内容更宽
        if (videoContentWidth / videoContentHeight > (float) viewWidth / (float) viewHeight) {
            getFillUpYTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
        } else {
            getFillUpXTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
        }
    }

    private static void getAutoFitTransformMatrix(int videoWidth, int videoHeight, int viewWidth, int viewHeight, Rect displayRect, Matrix outMatrix) {
        float videoContentWidth;
        float videoContentHeight;
        // 如果没有裁剪过
        if (displayRect == null) {
            videoContentWidth = videoWidth;
            videoContentHeight = videoHeight;
        } else {
            videoContentWidth = displayRect.width();
            videoContentHeight = displayRect.height();
        }
        // 如果原始视频内容更宽
        if (videoContentWidth / videoContentHeight > (float) viewWidth / (float) viewHeight) {
            getFillUpXTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
        } else {
            getFillUpYTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
        }
    }

    private static void getDefaultTransformMatrix(int videoWidth, int videoHeight, int viewWidth, int viewHeight, Rect displayRect, Matrix outMatrix) {
        // 如果原始视频内容是完整的
        if (displayRect == null) {
            // TextureView stretches the frame to its bounds, so identity shows the full frame
            // filling the view.
            outMatrix.reset();
        } else {
            // Crop scale is video size over crop size, and the shift moves the crop's top-left to
            // the origin in view units. Example: video width 1000, crop left 250 width 500, view
            // width 800 gives translate -200 then scale 2, so x 200 to 600 maps to 0 to 800.
            final float scaleX = videoWidth / (float) displayRect.width();
            final float scaleY = videoHeight / (float) displayRect.height();
            final float préTranslateX = viewWidth * (displayRect.left / (float) videoWidth);
            final float préTranslateY = viewHeight * (displayRect.top / (float) videoHeight);
            outMatrix.reset();
            outMatrix.setTranslate(-préTranslateX, -préTranslateY);
            outMatrix.postScale(scaleX, scaleY);
        }
    }

    private static void getFillUpXTransformMatrix(int videoWidth, int videoHeight, int viewWidth, int viewHeight, Rect displayRect, Matrix outMatrix) {
        // 如果原始视频内容是完整的
        if (displayRect == null) {
            final float fakeWidth = viewWidth;
            // Width stays at the view width and height follows the video aspect, then is centred.
            // Example: 1080x1920 view with a 16:9 video gives fakeHeight 607.5, scaleY about 0.32
            // and translateY 656.25.
            final float fakeHeight = fakeWidth / ((float) videoWidth / (float) videoHeight);
            outMatrix.reset();
            outMatrix.setScale(1, fakeHeight / viewHeight);
            outMatrix.postTranslate(0, (viewHeight - fakeHeight) / 2f);
        } else {
            getDefaultTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
            final float fakeWidth = viewWidth;
            final float fakeHeight = fakeWidth / ((float) displayRect.width() / (float) displayRect.height());
            // The crop is applied first and this letterbox step after it through postConcat, using
            // the crop's aspect instead of the whole video's.
            TEMP_MATRIX.reset();
            TEMP_MATRIX.setScale(1, fakeHeight / viewHeight);
            TEMP_MATRIX.postTranslate(0, (viewHeight - fakeHeight) / 2f);
            outMatrix.postConcat(TEMP_MATRIX);
        }
    }

    private static void getFillUpYTransformMatrix(int videoWidth, int videoHeight, int viewWidth, int viewHeight, Rect displayRect, Matrix outMatrix) {
        // 如果显示的是视频的所有内容
        if (displayRect == null) {
            final float fakeHeight = viewHeight;
            // Height stays at the view height and width follows the video aspect, centred
            // horizontally; the translation is negative when the content is wider than the view.
            final float fakeWidth = fakeHeight * ((float) videoWidth / (float) videoHeight);
            outMatrix.reset();
            outMatrix.setScale(fakeWidth / viewWidth, 1);
            outMatrix.postTranslate((viewWidth - fakeWidth) / 2f, 0);
        } else {
            getDefaultTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
            final float fakeHeight = viewHeight;
            final float fakeWidth = fakeHeight * ((float) displayRect.width() / (float) displayRect.height());
            TEMP_MATRIX.reset();
            TEMP_MATRIX.setScale(fakeWidth / viewWidth, 1);
            TEMP_MATRIX.postTranslate((viewWidth - fakeWidth) / 2f, 0);
            outMatrix.postConcat(TEMP_MATRIX);
        }
    }

    public static void getTransformMatrix(TextureView videoView, PlayerPropertyResolverCompat propertyResolver, int displayType, Rect displayRect, Matrix outMatrix) {
        calculateVideoDisplaySize(propertyResolver, videoDisplaySize);
        getTransformMatrix(videoDisplaySize[0], videoDisplaySize[1], videoView.getMeasuredWidth(), videoView.getMeasuredHeight(), displayType, displayRect, outMatrix);
    }

    public static void getTransformMatrix(int videoWidth, int videoHeight, int viewWidth, int viewHeight, int displayType, Rect displayRect, Matrix outMatrix) {
        // Non-positive sizes leave outMatrix untouched, so the caller keeps whatever matrix it
        // already held.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return;

        switch (displayType) {
            case 0:
                getDefaultTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
                break;
            case 1:
                getFillUpXTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
                break;
            case 2:
                getFillUpYTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
                break;
            case 3:
                getAutoFitTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
                break;
            case 4:
                getAutoFillTransformMatrix(videoWidth, videoHeight, viewWidth, viewHeight, displayRect, outMatrix);
                break;
            default:
                throw new IllegalArgumentException("wrong display type!");
        }
    }
}
