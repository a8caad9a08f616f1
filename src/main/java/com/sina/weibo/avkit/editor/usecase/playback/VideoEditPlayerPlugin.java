/*
 * Manages one overlay view that a subclass builds in createPluginView and places inside the
 * controller's VideoEditPlayerView. The expected order is attachToController first; then show,
 * which calls attachToPlayerView to create the view lazily and insert it, and finally dismiss or
 * detachFromController to remove it again. Views are inserted so that the on-screen stacking of
 * plugin views follows their order in the controller's plugin list. The controller reference is
 * the state every helper depends on: while it is null, view operations return early and the
 * player, editor and playback helpers return null or do nothing.
 */
package com.sina.weibo.avkit.editor.usecase.playback;

import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibo.avkit.editor.VideoEditPlayer;
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.utils.log.ELog;

/**
 * Video Player Plugin
 */
public abstract class VideoEditPlayerPlugin extends VideoEditPlayerController.PlayerControllerListenerAdapter {

    /**
     * Non-null only between attachToController and detachFromController; each method below checks
     * it before touching the player view or playback.
     */
    private VideoEditPlayerController controller;

    /**
     * Created on first attach and kept after detach, so a later show reuses the same view instead
     * of building a new one.
     */
    private View pluginView;

    /**
     * Only records the controller and fires the callback; the plugin view is not added until
     * attachToPlayerView runs, usually through show.
     */
    final void attachToController(VideoEditPlayerController controller) {
        this.controller = controller;
        onPluginAttachedToController(controller);
    }

    final void attachToPlayerView() {
        if (controller == null) {
            return;
        }
        VideoEditPlayerView playerView = controller.playerView();
        if (playerView == null) {
            return;
        }

        // createPluginView is asked again on each attach until it returns a non-null view; once it
        // does, that view is cached.
        if (pluginView == null) {
            pluginView = createPluginView(playerView);
        }
        if (pluginView == null) {
            return;
        }

        // Walks back through the plugins registered before this one to find the nearest one whose
        // view is in the player view, and inserts just after it. Example: plugins A, B and C at
        // indices 0, 1 and 2, with B's view at child 2, put C at child 3. If neither A nor B is
        // attached, the search ends with -1.
        if (!isAttachedToPlayerView()) {
            int pluginIndex = controller.indexOfPlugin(this);
            int viewIndex = -1;
            for (int i = pluginIndex - 1; i >= 0; i--) {
                VideoEditPlayerPlugin plugin = controller.getPlugin(i);
                View previousPluginView = plugin.pluginView();
                if (previousPluginView != null) {
                    viewIndex = playerView.indexOfChild(previousPluginView);
                    if (viewIndex >= 0) {
                        break;
                    }
                }
            }
            if (viewIndex < 0) {
                // Index 1 places the view directly after the first child, which the player view
                // constructor adds as the render view, so overlays always sit above the video.
                playerView.addView(pluginView, viewIndex = 1);
                ELog.i("attachToPlayerView: pluginIndex = " + pluginIndex + " viewIndex = " + viewIndex);
            } else {
                playerView.addView(pluginView, ++viewIndex);
                ELog.i("attachToPlayerView: pluginIndex = " + pluginIndex + " viewIndex = " + viewIndex);
            }
            onPluginAttachedToPlayerView(playerView);
        }
    }

    protected final VideoEditPlayerController controller() {
        return controller;
    }

    /**
     * The view is removed before the controller is cleared because detachFromPlayerView needs the
     * controller to reach the player view.
     */
    final void detachFromController(VideoEditPlayerController controller) {
        detachFromPlayerView();
        this.controller = null;
        onPluginDetachedFromController(controller);
    }

    final void detachFromPlayerView() {
        if (controller == null) {
            return;
        }
        VideoEditPlayerView playerView = controller.playerView();
        if (playerView == null) {
            return;
        }

        if (pluginView == null) {
            return;
        }

        if (isAttachedToPlayerView()) {
            ELog.i("detachFromPlayerView");
            playerView.removeView(pluginView);
            onPluginDetachedFromPlayerView(playerView);
        }
    }

    public void dismiss() {
        if (!isAttachedToPlayerView()) {
            return;
        }
        ELog.v("Player Plugin Dismiss");
        detachFromPlayerView();
    }

    /**
     * Hiding keeps the view attached and only sets it to GONE, while dismiss removes it. isShowing
     * being true guarantees that pluginView is non-null here.
     */
    public void hide() {
        if (!isShowing()) {
            return;
        }
        ELog.v("Player Plugin Hide");
        pluginView.setVisibility(View.GONE);
    }

    boolean isAttachedToController() {
        return controller != null;
    }

    final boolean isAttachedToPlayerView() {
        if (controller == null) {
            return false;
        }
        FrameLayout playerView = controller.playerView();
        if (playerView == null) {
            return false;
        }
        return playerView.indexOfChild(pluginView) >= 0;
    }

    public final boolean isShowing() {
        return isAttachedToPlayerView() && pluginView.getVisibility() == View.VISIBLE;
    }

    protected final VideoEditPlayer player() {
        if (controller == null) {
            return null;
        }
        return controller.player();
    }

    protected final VideoEditPlayerView playerView() {
        if (controller == null) {
            return null;
        }
        return controller.playerView();
    }

    protected final <V extends View> V pluginView() {
        return (V)pluginView;
    }

    /**
     * Covers both a detached view, which attachToPlayerView inserts, and an attached but GONE
     * view, for which attachToPlayerView does nothing and only the visibility is restored.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ELog.i("Player Plugin Show");
        attachToPlayerView();
        if (pluginView != null && pluginView.getVisibility() != View.VISIBLE) {
            pluginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a start of 0 and an end of -1 to the two-argument overload; how that range is read
     * is up to the controller.
     */
    public final void startPlayback() {
        startPlayback(0, -1);
    }

    public final void stopPlayback() {
        if (controller == null) {
            return;
        }
        controller.stopPlayback();
    }

    protected final VideoEditor videoEditor() {
        if (controller == null) {
            return null;
        }
        return controller.videoEditor();
    }

    public final void startPlayback(long startTime, long endTime) {
        if (controller == null) {
            return;
        }
        controller.startPlayback(startTime, endTime);
    }

    protected abstract View createPluginView(VideoEditPlayerView playerView);

    protected void onPluginAttachedToController(VideoEditPlayerController controller) {

    }

    protected void onPluginAttachedToPlayerView(VideoEditPlayerView playerView) {

    }

    protected void onPluginDetachedFromController(VideoEditPlayerController controller) {

    }

    protected void onPluginDetachedFromPlayerView(VideoEditPlayerView playerView) {

    }
}
