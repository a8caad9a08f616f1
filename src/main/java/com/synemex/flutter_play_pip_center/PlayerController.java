/*
 * Wraps one live video player for a VideoModel. The constructor builds the player and its data
 * source; callers then attach a playback listener, give a surface (the first one starts
 * asynchronous preparation) and call play, which starts playback and applies the model's mute
 * flag. changeUrl releases the current player and runs the same sequence for a new model. The
 * director's event listener re-registers the playback listener and reapplies mute when event 2
 * arrives.
 */
package com.synemex.flutter_play_pip_center;

import android.app.Activity;
import android.util.Log;
import android.view.Surface;

import com.sina.weibo.player.core.LivePlaybackListenerAdapter;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.play.PlaybackDirector;
import com.sina.weibo.player.view.VideoPlayerV2;

public class PlayerController {

    private VideoPlayerV2 player;
    private LivePlaybackListenerAdapter playbackListener;
    private VideoModel model;
    private PlaybackDirector.EventListener eventListener = new PlaybackDirector.EventListener() {
        @Override
        public void onPlayEvent(int event) {
            // Removing before adding keeps the listener registered once; model stays null until
            // play runs, so mute is reapplied only after that.
            if (event == 2) {
                player.removePlaybackListener(playbackListener);
                player.addPlaybackListener(playbackListener);
                if (model != null) {
                    setMute(model.isMute());
                }
            }
        }
    };

    public PlayerController(Activity activity, VideoModel model) {
        initPlayer(model);

    }

    private void initPlayer(VideoModel model) {

        player = new VideoPlayerV2();
        Log.d("hyy2", "initPlayer: " + player);
        player.reset();
        // Appending the current time in milliseconds gives each built source a distinct id, even
        // for the same lid.
        VideoSource videoSource = VideoSource.create(model.getLid() + System.currentTimeMillis());
        videoSource.setPath(model.getUrl());
        videoSource.setVideoType("wb-live2");
        videoSource.setPlayPositionKey(null);
        videoSource.putBusinessInfo("video_cover", model.getCover());
        player.setDataSource(videoSource);

    }

    boolean isPlaying() {
        return player.isPlaying();
    }

    void setMute(boolean isMute) {
        Log.d("hyy2", "mute: " + isMute);
        if (isMute) {
            player.setVolume(0f);
        } else {
            player.setVolume(1f);
        }
    }

    void pause() {
        player.pause();
    }

    void play(VideoModel model) {
        // Kept so the event listener can reapply this model's mute flag later.
        this.model = model;
        player.start();
        setMute(model.isMute());
    }

    void changeUrl(VideoModel videoModel, Surface surface, LivePlaybackListenerAdapter playbackListener) {

        // The old URL's player stops and goes, as reloadPlayer does with its controller.
        release();
        initPlayer(videoModel);
        setPlaybackListener(playbackListener);
        setSurface(surface);
        play(videoModel);

        Log.d("hyy2", "playChangeUrl: 播放新的url" + videoModel.getUrl() + "----" + surface);

    }

    /**
     * Stops the player only if it is playing, and detaches the listener before releasing; the
     * player field is not cleared.
     */
    void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            if (playbackListener != null) {
                player.removePlaybackListener(playbackListener);
            }
            player.release();
        }

    }

    public void setPlaybackListener(LivePlaybackListenerAdapter listener) {

        if (this.playbackListener != null) {
            player.removePlaybackListener(this.playbackListener);
        }
        this.playbackListener = listener;
        // Removing the new listener before adding it keeps repeated calls from registering it
        // twice.
        player.removePlaybackListener(this.playbackListener);
        player.addPlaybackListener(this.playbackListener);
        player.setEventListener(eventListener);
        player.setLooping(false);
        player.setScreenOnWhilePlaying(true);

    }

    void setSurface(Surface surface) {
        player.setSurface(surface);
        // Only the first surface prepares the source; a later one (the window's surface taken away
        // or given back) goes to the player as it plays.
        if (!player.isBuffering() && !player.isInPlaybackState()) {
            player.prepareAsync();
        }
    }


}
