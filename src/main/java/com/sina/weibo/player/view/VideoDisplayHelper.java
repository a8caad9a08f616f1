/*
 * Places the player view inside its container by setting margins, so the video lands in the render
 * rect under the chosen scaling mode or an explicit video crop rect. display() reads the container
 * size, the shared player's SAR-corrected video size, the display ratio, the render rect and the
 * video rect, then picks one layout routine. Each routine ends in layoutIfChanged. layoutIfChanged
 * cancels the pending LayoutAction and posts a new one only when margins or measured size differ,
 * so only the latest request runs. When PlayerOptions.isEnable(49) is on, display returns at once.
 */
package com.sina.weibo.player.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.player.config.PlayerOptions;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.WBMediaPlayer;

final class VideoDisplayHelper {
    private VideoPlayerView mContainer;
    private LayoutAction mLayoutAction;

    VideoDisplayHelper(VideoPlayerView container) {
        if (container == null) {
            throw new IllegalStateException("Container cannot be null");
        }
        mContainer = container;
    }

    private void displayVideoRect(View player, Rect renderRect, Rect videoRect, int videoWidth, int videoHeight) {
        // intersect clips the passed Rect in place to the video bounds; with no overlap the player
        // is laid out as 0x0.
        if (!videoRect.intersect(0, 0, videoWidth, videoHeight)) {
            layoutIfChanged(player, 0, 0, 0, 0);
            return;
        }

        // 计算实际展示的宽度占视频总宽度的比例
        final float ratioWidth = (float) renderRect.width() / videoRect.width();
        // 计算实际展示的高度占视频总高度的比例
        final float ratioHeight = (float) renderRect.height() / videoRect.height();

        // 计算左边的偏移量
        final int left = renderRect.left + (int) (-videoRect.left * ratioWidth);
        // 计算顶部的偏移量
        final int top = renderRect.top + (int) (-videoRect.top * ratioHeight);
        // 计算右边的偏移量
        final int right = renderRect.left + (int) ((videoWidth - videoRect.left) * ratioWidth);
        // 计算底部的偏移量
        final int bottom = renderRect.top + (int) ((videoHeight - videoRect.top) * ratioHeight);

        // Example: render rect 0,0,1000,500 with a 2000x1000 video and video rect 500,250,1500,750
        // gives ratios 1 and 1 and bounds -500,-250,1500,750. The view is then 2000x1000, shifted
        // so the cropped part exactly covers the render rect.
        layoutIfChanged(player, left, top, right, bottom);
    }

    private void layoutDefault(View player, Rect renderRect) {
        layoutIfChanged(player, renderRect.left, renderRect.top, renderRect.right, renderRect.bottom);
    }

    private void layoutFillingX(View player, Rect renderRect, float playerRatio) {
        // Keeps the full render width and derives height as width / ratio, centred vertically.
        // Example: 1000x1000 render at ratio 2 gives margin 250, so top 250 and bottom 750. A
        // negative margin makes the view taller than the render rect.
        final float marginVertical = (renderRect.height() - renderRect.width() / playerRatio) / 2.0f;
        layoutIfChanged(player, renderRect.left, renderRect.top + (int) marginVertical, renderRect.right, renderRect.bottom - (int) marginVertical);
    }

    private void layoutFillingY(View player, Rect renderRect, float playerRatio) {
        // Mirror of layoutFillingX: keeps the full height, width = height * ratio, centred
        // horizontally; e.g. 1000x500 render at ratio 1.5 gives width 750 and margin 125.
        final float marginHorizontal = (renderRect.width() - renderRect.height() * playerRatio) / 2.0f;
        layoutIfChanged(player, renderRect.left + (int) marginHorizontal, renderRect.top, renderRect.right - (int) marginHorizontal, renderRect.bottom);
    }

    private void layoutIfChanged(View player, int left, int top, int right, int bottom) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) player.getLayoutParams();
        // Right and bottom are checked through measured size rather than margins; null params
        // always trigger a layout.
        final boolean shouldLayout = (params == null
                || params.leftMargin != left
                || params.topMargin != top
                || player.getMeasuredWidth() != right - left
                || player.getMeasuredHeight() != bottom - top);

        // The pending action is cancelled even when nothing changed, so an older queued layout
        // cannot override the current bounds.
        player.removeCallbacks(mLayoutAction);
        if (shouldLayout) {
            mLayoutAction = new LayoutAction(player, left, top, right, bottom);
            // Runs later from the view's message queue, where LayoutAction turns the bounds into
            // margins using the parent's size at that moment.
            player.post(mLayoutAction);
        }
    }

    void display() {
        // 开启该选项时由TextureTransformer通过矩阵变换处理显示
        if (PlayerOptions.isEnable(49)) {
            return;
        }

        final View player = mContainer.getPlayerView();
        if (null == player) {
            throw new IllegalStateException("Container has no player view");
        }
        final int width = mContainer.getMeasuredWidth();
        final int height = mContainer.getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        final WBMediaPlayer mediaPlayer = mContainer.getSharedPlayer();
        if (mediaPlayer == null)
            return;

        final PlayerPropertyResolverCompat propertyResolver = mediaPlayer.getPropertyResolver();
        // SAR converts the stored width into display width; without a resolver, pixels are treated
        // as square.
        float sar = propertyResolver != null ? propertyResolver.getVideoSar() : 1.0f;

        final int videoWidth = (int) (mediaPlayer.getVideoWidth() * sar);
        final int videoHeight = mediaPlayer.getVideoHeight();

        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        // A non-positive display ratio falls back to the SAR-corrected video aspect.
        float playerRatio = mContainer.getVideoDisplayRatio();
        if (playerRatio <= 0.0f) {
            playerRatio = (float) videoWidth / (float) videoHeight;
        }

        Rect renderRect = mContainer.getRenderRect();
        if (renderRect == null || renderRect.width() <= 0 || renderRect.height() <= 0) {
            // A missing or empty render rect means the whole container.
            renderRect = new Rect(0, 0, width, height);
        }

        Rect videoRect = mContainer.getVideoRect();
        // An explicit video rect takes precedence over every scaling mode.
        if (videoRect != null) {
            displayVideoRect(player, renderRect, videoRect, videoWidth, videoHeight);
            return;
        }

        float renderRatio = (float) renderRect.width() / (float) renderRect.height();
        final int videoScalingMode = mContainer.getVideoScalingMode();
        switch (videoScalingMode) {
            case 0:
                layoutDefault(player, renderRect);
                break;
            case 1:
                layoutFillingX(player, renderRect, playerRatio);
                break;
            case 2:
                layoutFillingY(player, renderRect, playerRatio);
                break;
            case 3:
                // If the render area is wider than the video, height is filled so the whole video
                // fits with side margins; otherwise width is filled.
                if (renderRatio > playerRatio) {
                    layoutFillingY(player, renderRect, playerRatio);
                } else {
                    layoutFillingX(player, renderRect, playerRatio);
                }
                break;
            case 4:
                // The opposite choice to mode 3: the filled axis makes the view cover the render
                // rect, and the other axis overflows through negative margins.
                if (renderRatio > playerRatio) {
                    layoutFillingX(player, renderRect, playerRatio);
                } else {
                    layoutFillingY(player, renderRect, playerRatio);
                }
                break;
            default:
                throw new IllegalArgumentException("unsupported video scaling mode: " + videoScalingMode);
        }
    }

    /**
     * Holds target bounds in parent coordinates, turned into margins only when run.
     */
    private static class LayoutAction implements Runnable {
        private View targetView;
        private int left;
        private int top;
        private int right;
        private int bottom;

        LayoutAction(View targetView, int left, int top, int right, int bottom) {
            this.targetView = targetView;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void run() {
            if (null == targetView) {
                return;
            }

            final ViewGroup container = (ViewGroup) targetView.getParent();
            if (container == null) {
                return;
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
            if (lp == null) {
                // Missing params become MATCH_PARENT MarginLayoutParams so that the margins alone
                // define the bounds.
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            final int containerWidth = container.getMeasuredWidth();
            final int containerHeight = container.getMeasuredHeight();

            // An unmeasured parent would turn right and bottom into wrong margins, so the layout
            // is skipped.
            if (containerWidth <= 0 || containerHeight <= 0) {
                return;
            }

            // Right and bottom margins come from the parent's current size; e.g. a parent 1000
            // wide with right 750 gives a right margin of 250.
            lp.setMargins(left, top, containerWidth - right, containerHeight - bottom);
            targetView.setLayoutParams(lp);
        }
    }
}
