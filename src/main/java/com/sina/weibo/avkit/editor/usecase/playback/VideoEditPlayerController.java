/*
 * Binds the player of one VideoEditor to the SurfaceTexture of one VideoEditPlayerView, starts and
 * stops playback through it, and passes every event on to registered listeners and plugins. attach
 * replaces either side, detaching the old one first. The inner dispatcher becomes the editor
 * player's playback listener and the view's player view listener. It forwards each callback to
 * listeners first and then to plugins. A start request made before the view has a texture is held
 * in a Runnable, and the inner surface listener runs it once the texture becomes available.
 */
package com.sina.weibo.avkit.editor.usecase.playback;

import android.graphics.SurfaceTexture;

import com.sina.weibo.avkit.editor.VideoEditPlayer;
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.utils.Asserts;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoEditPlayerController {

    /**
     * Single instance handed to whichever view is attached; detachPlayerView unregisters it, so a
     * detached view stops driving this controller.
     */
    private final SurfaceTextureListener surfaceListener = new SurfaceTextureListener();

    /**
     * Pending start request created when startPlayback finds no texture yet. detachVideoEditor,
     * stopPlayback and a successful start all clear it, so it runs at most once.
     */
    private Runnable startPlaybackOnSurfaceTextureAvailable;

    private VideoEditor videoEditor;
    private VideoEditPlayerView playerView;
    /**
     * Resolution last read from the editor, refreshed on each start and surface size change;
     * setDefaultBufferSize reads it as width then height.
     */
    private int[] videoRes;

    /**
     * Ordered, without nulls or duplicates, because the add methods check both; events reach
     * entries in insertion order.
     */
    private final List<PlayerControllerListener> listeners = new ArrayList<>();
    /**
     * Same rules as listeners. Plugins also get attach and detach calls with this controller and
     * are notified after every listener.
     */
    private final List<VideoEditPlayerPlugin> plugins = new ArrayList<>();

    private final ControllerListenerDispatcher dispatcher = new ControllerListenerDispatcher();

    /**
     * Does nothing if a view is already attached or the argument is null. So attach must detach an
     * old view first, or the new one would be ignored.
     */
    private void attachPlayerView(VideoEditPlayerView playerView) {
        if (this.playerView == null && playerView != null) {
            this.playerView = playerView;
            this.playerView.setSurfaceTextureListener(surfaceListener);
            this.playerView.setPlayerViewListener(dispatcher);
            // Sent after both listeners are installed, so a callback that reacts by using the view
            // is already wired to this controller.
            dispatcher.onPlayerViewAttachedToController(this.playerView);
        }
    }

    /**
     * Replaces nothing: an editor already held or a null argument leaves the state unchanged. A
     * released editor fails the state check before any field is touched.
     */
    private void attachVideoEditor(VideoEditor videoEditor) {
        if (this.videoEditor == null && videoEditor != null) {
            Asserts.checkState(!videoEditor.isReleased());
            this.videoEditor = videoEditor;
            this.videoEditor.player().setPlaybackListener(dispatcher);
            dispatcher.onVideoEditorAttachedToController(this.videoEditor);
        }
    }

    /**
     * Unhooks the view's callbacks before telling plugins, so no view events arrive during
     * teardown.
     */
    private void detachPlayerView() {
        if (playerView != null) {
            playerView.setPlayerViewListener(null);
            playerView.setSurfaceTextureListener(null);
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.detachFromPlayerView();
            }
            // The old reference is kept so the detach event still names the view, while
            // playerView() already returns null to anyone called back.
            VideoEditPlayerView playerView = VideoEditPlayerController.this.playerView;
            VideoEditPlayerController.this.playerView = null;
            dispatcher.onPlayerViewDetachedFromController(playerView);
        }
    }

    /**
     * Player cleanup is skipped for a released editor, but the field and the pending start are
     * still cleared and the detach event is still sent.
     */
    private void detachVideoEditor() {
        if (videoEditor != null) {
            if (!videoEditor.isReleased()) {
                videoEditor.player().stopPlayback();
                videoEditor.player().setSurfaceTexture(null);
                videoEditor.player().setPlaybackListener(null);
            }
            // Dropping the pending start means a texture arriving later cannot start playback on
            // an editor that is no longer attached.
            startPlaybackOnSurfaceTextureAvailable = null;
            VideoEditor videoEditor = VideoEditPlayerController.this.videoEditor;
            VideoEditPlayerController.this.videoEditor = null;
            dispatcher.onVideoEditorDetachedFromController(videoEditor);
        }
    }

    /**
     * Runs either directly or from the pending Runnable, so it re-checks every precondition:
     * between the request and the texture arriving, the editor may have been released or detached,
     * or the view detached.
     */
    private void startPlaybackOnSurfaceReady(long start, long end) {
        if (videoEditor == null || videoEditor.isReleased() || playerView == null || playerView.getSurfaceTexture() == null) {
            return;
        }
        videoRes = videoEditor.getVideoResolution();
        // The texture is rebound only when the player holds a different one, so repeated starts on
        // the same view do not reset it.
        if (playerView.getSurfaceTexture() != videoEditor.player().getSurfaceTexture()) {
            videoEditor.player().setSurfaceTexture(playerView.getSurfaceTexture());
        }
        videoEditor.player().startPlayback(start, end);
        // Clears the pending request itself; onSurfaceTextureAvailable clears it again after
        // running, which is harmless.
        startPlaybackOnSurfaceTextureAvailable = null;
    }

    public final void addPlayerControllerListener(PlayerControllerListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public final void addPlugin(VideoEditPlayerPlugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
            plugin.attachToController(this);
        }
    }

    /**
     * Each side is handled separately. For example, with editor A attached: attach(A, v) keeps A,
     * attach(B, v) detaches A and attaches B, and attach(null, v) detaches A and leaves no editor,
     * because attachVideoEditor ignores null.
     */
    public final void attach(VideoEditor videoEditor, VideoEditPlayerView playerView) {
        if (this.videoEditor != null && this.videoEditor != videoEditor) {
            detachVideoEditor();
        }
        attachVideoEditor(videoEditor);

        if (this.playerView != null && this.playerView != playerView) {
            detachPlayerView();
        }
        attachPlayerView(playerView);
    }

    /**
     * The editor is detached first, which stops playback and clears its texture before the view's
     * listeners are removed.
     */
    public final void detach() {
        detachVideoEditor();
        detachPlayerView();
    }

    /**
     * Delegates to the list, so an index outside 0 to pluginCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public final VideoEditPlayerPlugin getPlugin(int idx) {
        return plugins.get(idx);
    }

    /**
     * Returns -1 both for null and for a plugin that was never added.
     */
    public final int indexOfPlugin(VideoEditPlayerPlugin plugin) {
        if (plugin != null) {
            return plugins.indexOf(plugin);
        } else {
            return -1;
        }
    }

    /**
     * Returns null rather than the player of a released editor, so callers must null-check even
     * after attach.
     */
    public final VideoEditPlayer player() {
        return videoEditor == null || videoEditor.isReleased() ? null : videoEditor.player();
    }

    public final VideoEditPlayerView playerView() {
        return playerView;
    }

    public final int pluginCount() {
        return this.plugins.size();
    }

    public final void removeAllPlayerControllerListener() {
        listeners.clear();
    }

    /**
     * Each plugin is removed from the list before its detach call, so a plugin that queries
     * pluginCount or indexOfPlugin during detach no longer sees itself.
     */
    public final void removeAllPlugins() {
        Iterator<VideoEditPlayerPlugin> itr = plugins.iterator();
        while (itr.hasNext()) {
            VideoEditPlayerPlugin plugin = itr.next();
            itr.remove();
            if (plugin != null) {
                plugin.detachFromController(this);
            }
        }
    }

    public final void removePlayerControllerListener(PlayerControllerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * detachFromController is called only if the plugin was actually in the list, so removing it
     * twice notifies it once.
     */
    public final void removePlugin(VideoEditPlayerPlugin plugin) {
        if (plugin != null && plugins.remove(plugin)) {
            plugin.detachFromController(this);
        }
    }

    public final void startPlayback() {
        // Passes 0 and -1 unchanged to startPlayback(long, long), which passes them to the player.
        startPlayback(0L, -1L);
    }

    public final void stopPlayback() {
        if (videoEditor == null || videoEditor.isReleased()) {
            return;
        }
        // Listeners and plugins hear the stop before the player is told. The pending start is also
        // cleared, so a texture arriving afterwards does not restart playback.
        dispatcher.onControllerActionStopPlayback();
        startPlaybackOnSurfaceTextureAvailable = null;
        videoEditor.player().stopPlayback();
    }

    public final VideoEditor videoEditor() {
        return videoEditor;
    }

    /**
     * Without an attached, unreleased editor and a view, nothing is logged or dispatched.
     * Otherwise the start event is always sent, even when the actual start is deferred until the
     * texture exists.
     */
    public final void startPlayback(long start, long end) {
        if (videoEditor == null || videoEditor.isReleased() || playerView == null) {
            return;
        }
        ELog.d("开始播放时间：" + start + " 结束播放时间：" + end);
        dispatcher.onControllerActionStartPlayback(start, end);
        if (playerView.getSurfaceTexture() == null) {
            // The captured start and end are replayed later. A second call before the texture
            // appears replaces this Runnable, so only the latest range is played.
            startPlaybackOnSurfaceTextureAvailable = new Runnable() {
                @Override
                public void run() {
                    startPlaybackOnSurfaceReady(start, end);
                }
            };
        } else {
            startPlaybackOnSurfaceReady(start, end);
        }
    }

    /**
     * Registered with the player and the view, and also called directly by the controller. Every
     * method forwards to listeners and then to plugins, iterating over the live lists.
     */
    private final class ControllerListenerDispatcher implements PlayerControllerListener {
        @Override
        public void onControllerActionStartPlayback(long start, long end) {
            for (PlayerControllerListener listener : listeners) {
                listener.onControllerActionStartPlayback(start, end);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onControllerActionStartPlayback(start, end);
            }
        }

        @Override
        public void onControllerActionStopPlayback() {
            for (PlayerControllerListener listener : listeners) {
                listener.onControllerActionStopPlayback();
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onControllerActionStopPlayback();
            }
        }

        @Override
        public void onPlaybackComplete(VideoEditPlayer player) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlaybackComplete(player);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlaybackComplete(player);
            }
        }

        @Override
        public void onPlaybackError(VideoEditPlayer player, int what, String msg) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlaybackError(player, what, msg);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlaybackError(player, what, msg);
            }
        }

        @Override
        public void onPlaybackPosition(VideoEditPlayer player, long position) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlaybackPosition(player, position);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlaybackPosition(player, position);
            }
        }

        @Override
        public void onPlaybackStateChanged(VideoEditPlayer player, boolean isPlaying) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlaybackStateChanged(player, isPlaying);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlaybackStateChanged(player, isPlaying);
            }
        }

        @Override
        public void onPlaybackStopped(VideoEditPlayer player) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlaybackStopped(player);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlaybackStopped(player);
            }
        }

        @Override
        public void onPlayerActionSeekTo(VideoEditPlayer player, long positionMs) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerActionSeekTo(player, positionMs);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerActionSeekTo(player, positionMs);
            }
        }

        @Override
        public void onPlayerActionSetSurfaceTexture(VideoEditPlayer player, SurfaceTexture oldSurfaceTexture, SurfaceTexture surfaceTexture) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerActionSetSurfaceTexture(player, oldSurfaceTexture, surfaceTexture);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerActionSetSurfaceTexture(player, oldSurfaceTexture, surfaceTexture);
            }
        }

        @Override
        public void onPlayerActionStartPlayback(VideoEditPlayer player, long start, long end) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerActionStartPlayback(player, start, end);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerActionStartPlayback(player, start, end);
            }
        }

        @Override
        public void onPlayerActionStopPlayback(VideoEditPlayer player) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerActionStopPlayback(player);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerActionStopPlayback(player);
            }
        }

        @Override
        public void onPlayerSurfaceTextureSizeChanged(VideoEditPlayerView view, SurfaceTexture surfaceTexture, int width, int height) {
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerSurfaceTextureSizeChanged(view, surfaceTexture, width, height);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerSurfaceTextureSizeChanged(view, surfaceTexture, width, height);
            }
        }

        @Override
        public void onPlayerViewAttachedToController(VideoEditPlayerView view) {
            ELog.i("onPlayerViewAttachedToController");
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerViewAttachedToController(view);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerViewAttachedToController(view);
            }
        }

        @Override
        public void onPlayerViewAttachedToWindow(VideoEditPlayerView view) {
            ELog.i("onPlayerViewAttachedToWindow");
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerViewAttachedToWindow(view);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerViewAttachedToWindow(view);
            }
        }

        @Override
        public void onPlayerViewDetachedFromController(VideoEditPlayerView view) {
            ELog.i("onPlayerViewDetachedFromController");
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerViewDetachedFromController(view);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerViewDetachedFromController(view);
            }
        }

        @Override
        public void onPlayerViewDetachedFromWindow(VideoEditPlayerView view) {
            ELog.i("onPlayerViewDetachedFromWindow");
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerViewDetachedFromWindow(view);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerViewDetachedFromWindow(view);
            }
        }

        @Override
        public void onPlayerViewSizeChanged(VideoEditPlayerView view, int width, int height) {
            // Logs the new size before fanning out, like the other view lifecycle events below.
            ELog.i("onPlayerViewSizeChanged: width = %d, height = %d", width, height);
            for (PlayerControllerListener listener : listeners) {
                listener.onPlayerViewSizeChanged(view, width, height);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onPlayerViewSizeChanged(view, width, height);
            }
        }

        @Override
        public void onVideoEditorAttachedToController(VideoEditor editor) {
            ELog.i("onVideoEditorAttachedToController");
            for (PlayerControllerListener listener : listeners) {
                listener.onVideoEditorAttachedToController(editor);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onVideoEditorAttachedToController(editor);
            }
        }

        @Override
        public void onVideoEditorDetachedFromController(VideoEditor editor) {
            ELog.i("onVideoEditorDetachedFromController");
            for (PlayerControllerListener listener : listeners) {
                listener.onVideoEditorDetachedFromController(editor);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onVideoEditorDetachedFromController(editor);
            }
        }

        @Override
        public void onVideoFirstFrameRendered(VideoEditPlayer player) {
            for (PlayerControllerListener listener : listeners) {
                listener.onVideoFirstFrameRendered(player);
            }
            for (VideoEditPlayerPlugin plugin : plugins) {
                plugin.onVideoFirstFrameRendered(player);
            }
        }
    }

    /**
     * Reacts to texture lifecycle on the attached view. It adjusts player state first and then,
     * for size changes, notifies the dispatcher.
     */
    private final class SurfaceTextureListener implements VideoEditPlayerView.SurfaceTextureListener {

        /**
         * Only a two-element resolution is applied, as width and height. A null or differently
         * sized array leaves the buffer size as it is.
         */
        private void setDefaultBufferSize(SurfaceTexture surface) {
            if (videoRes == null || videoRes.length != 2) {
                return;
            }
            surface.setDefaultBufferSize(videoRes[0], videoRes[1]);
        }

        /**
         * Runs on every size change. It rebinds the view's current texture to the player,
         * refreshes the resolution and buffer size, and calls seekToShowCaption with the current
         * position. The dispatch below happens even when no usable editor is attached.
         */
        @Override
        public void OnSurfaceTextureSizeChanged(VideoEditPlayerView view, SurfaceTexture surface, int width, int height) {
            ELog.i("OnSurfaceTextureSizeChanged: width = " + width + " height = " + height);
            if (videoEditor != null && !videoEditor.isReleased()) {
                videoEditor.player().setSurfaceTexture(view.getSurfaceTexture());
                videoRes = videoEditor.getVideoResolution();
                setDefaultBufferSize(surface);
                videoEditor.player().seekToShowCaption(videoEditor.player().getCurrentPosition());
            }

            dispatcher.onPlayerSurfaceTextureSizeChanged(view, surface, width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(VideoEditPlayerView view, SurfaceTexture texture, int width, int height) {
            ELog.i("onSurfaceTextureAvailable: width = " + width + " height = " + height);

            // Consumes a start deferred by startPlayback. When no start is pending, a new texture
            // alone does not bind the player or start playback.
            if (startPlaybackOnSurfaceTextureAvailable != null) {
                startPlaybackOnSurfaceTextureAvailable.run();
                startPlaybackOnSurfaceTextureAvailable = null;
            }
        }

        /**
         * Always returns true and only logs. Unbinding is done by the size-change and detach
         * paths, not here.
         */
        @Override
        public boolean onSurfaceTextureDestroy(VideoEditPlayerView view, SurfaceTexture surface) {
            ELog.i("onSurfaceTextureDestroy: playView = " + view);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(VideoEditPlayerView view, SurfaceTexture surface) {

        }
    }

    /**
     * Empty implementations of every callback, so a listener can extend this and override only the
     * events it needs.
     */
    public static class PlayerControllerListenerAdapter implements PlayerControllerListener {

        @Override
        public void onPlayerViewAttachedToController(VideoEditPlayerView view) {

        }

        @Override
        public void onPlayerViewDetachedFromController(VideoEditPlayerView view) {

        }

        @Override
        public void onVideoEditorAttachedToController(VideoEditor editor) {

        }

        @Override
        public void onVideoEditorDetachedFromController(VideoEditor editor) {

        }

        @Override
        public void onControllerActionStartPlayback(long start, long end) {

        }

        @Override
        public void onControllerActionStopPlayback() {

        }

        @Override
        public void onVideoFirstFrameRendered(VideoEditPlayer player) {
        }

        @Override
        public void onPlaybackComplete(VideoEditPlayer player) {
        }

        @Override
        public void onPlaybackError(VideoEditPlayer player, int errorCode, String message) {
        }

        @Override
        public void onPlaybackPosition(VideoEditPlayer player, long positionMs) {
        }

        @Override
        public void onPlaybackStateChanged(VideoEditPlayer player, boolean isPlaying) {
        }

        @Override
        public void onPlaybackStopped(VideoEditPlayer player) {
        }

        @Override
        public void onPlayerActionSeekTo(VideoEditPlayer player, long positionMs) {
        }

        @Override
        public void onPlayerActionSetSurfaceTexture(VideoEditPlayer player, SurfaceTexture oldSurfaceTexture, SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onPlayerActionStartPlayback(VideoEditPlayer player, long start, long end) {
        }

        @Override
        public void onPlayerActionStopPlayback(VideoEditPlayer player) {
        }

        @Override
        public void onPlayerSurfaceTextureSizeChanged(VideoEditPlayerView view, SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public void onPlayerViewAttachedToWindow(VideoEditPlayerView view) {
        }

        @Override
        public void onPlayerViewDetachedFromWindow(VideoEditPlayerView view) {
        }

        @Override
        public void onPlayerViewSizeChanged(VideoEditPlayerView view, int width, int height) {
        }
    }

    /**
     * Adds the controller's own events to the player action, playback and player view callbacks it
     * inherits, so one listener can receive all of them through the dispatcher.
     */
    public interface PlayerControllerListener extends
            VideoEditPlayer.PlayerActionListener,
            VideoEditPlayer.PlaybackListener,
            VideoEditPlayerView.PlayerViewListener {

        /**
         * Sent from startPlayback with the requested range before the player is started or the
         * start is deferred.
         */
        void onControllerActionStartPlayback(long start, long end);

        void onControllerActionStopPlayback();

        /**
         * Fired after the view's listeners point at this controller; the matching detach fires
         * after they are removed.
         */
        void onPlayerViewAttachedToController(VideoEditPlayerView view);

        void onPlayerViewDetachedFromController(VideoEditPlayerView view);

        /**
         * Fired after the editor's player has the dispatcher as its playback listener. The detach
         * event follows playback stop and texture clearing for an editor that is not released.
         */
        void onVideoEditorAttachedToController(VideoEditor editor);

        void onVideoEditorDetachedFromController(VideoEditor editor);
    }

}
