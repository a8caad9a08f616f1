/*
 * Hosts a picture-in-picture video player. It reads a VideoModel from its launch intent, asks the
 * system to enter PiP, and plays the stream on a SurfaceView once that surface exists. Player
 * setup is split in two: onCreate builds the PlayerController, and surfaceCreated hands it the
 * surface and starts playback. PiP transitions and player callbacks are sent out as package-scoped
 * broadcasts that carry an integer event id, which PipManager relays to Flutter. During playback
 * the stream URL's exp parameter is checked, so Flutter can be asked for a fresh URL before the
 * current one expires.
 */
package com.synemex.flutter_play_pip_center;

import android.app.PictureInPictureParams;
import android.app.PictureInPictureUiState;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sina.weibo.player.core.LivePlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterPipImplActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Null until onCreate has a VideoModel; the lifecycle and surface callbacks check for null
     * before using it.
     */
    PlayerController player;
    private SurfaceView surfaceView;
    private ProgressBar loadingProgress;

    /**
     * Start of the current 6-second throttle window for expiry checks in onBufferingUpdate.
     * Because it starts at construction time, the first buffering-driven check comes no sooner
     * than 6 seconds after the activity is created.
     */
    private long lastCheckTime = System.currentTimeMillis();
    private ImageView coverView;
    /**
     * Set when the PiP callback's argument disagrees with isInPictureInPictureMode();
     * onConfigurationChanged then decides whether to finish.
     */
    private boolean pendingClose = false;
    /**
     * Screen size in dp recorded while in PiP, compared against the next configuration after
     * leaving it.
     */
    private int screenWidthDp;
    private int screenHeightDp;
    /**
     * Built in enterPip on API 26 and above, and reused by onVideoSizeChanged to change only the
     * aspect ratio.
     */
    private PictureInPictureParams.Builder pipParamsBuilder;
    private VideoModel videoModel;


    /**
     * True between surfaceCreated and surfaceDestroyed; reloadPlayer rebuilds the player only
     * while a surface exists.
     */
    private boolean surfaceReady = false;

    /**
     * Last video size reported by the player. It starts at 0, so the first report always differs,
     * and onDestroy resets it.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Dispatches on the intent action: startPip loads the model and requests PiP, exitPip finishes
     * the activity, and any other action is only logged.
     */
    private void handlePipIntent(Intent intent){
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.synemex.center.pip.startPip")) {
            videoModel = (VideoModel) intent.getSerializableExtra("videoModel");
            reloadPlayer(intent);
            enterPip();
        } else if (TextUtils.equals(action, "com.synemex.center.pip.exitPip")) {
            closePip();
        } else {
            Log.e("PipCenter", "unknown pip action:" + action);
        }
    }

    /**
     * Broadcasts the event id under pipEventName, restricted to this app's package, which is what
     * PipManager's not-exported receiver listens for. Ids sent here are 1 (now in PiP), 4 (PiP UI
     * state changed), 6 (restored to full screen) and 7 (URL about to expire).
     */
    private void sendPipEvent(int eventNameId, Bundle data){
        Intent intent = new Intent();
        intent.setAction("com.synemex.flutter.pip.event");
        intent.setPackage(getPackageName());
        intent.putExtra("pipEventName", eventNameId);
        if (data != null) {
            intent.putExtras(data);
        }
        sendBroadcast(intent);
    }

    private void showSurface(){
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the current player with a fresh one for the intent's model, but only while a
     * surface is available; otherwise only the model is stored.
     */
    private void reloadPlayer(Intent intent){
        videoModel = (VideoModel) intent.getSerializableExtra("videoModel");
        if (surfaceReady) {
            setLoadingVisible(true);
            player.release();
            player = new PlayerController(this, videoModel);
            Log.d("PipCenter", "onCreate: init player");
            player.setPlaybackListener(playbackListener);
            player.setSurface(surfaceView.getHolder().getSurface());
            startPlayback();
        }
    }

    /**
     * Does nothing while videoModel is null.
     */
    private void startPlayback(){
        if (videoModel != null) {
            Log.d("PipCenter", "startPlay: " + videoModel.toString());
            player.play(videoModel);
        }
    }
    /**
     * 进入pip模式
     */
    private void enterPip(){
        // PiP needs API 24; below that this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 按视频宽高设置弹窗比例
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // For example, a model of 1280 by 720 gives a 16:9 window; onVideoSizeChanged
                // later corrects the ratio from the decoded size.
                pipParamsBuilder = new PictureInPictureParams.Builder()
                        .setAspectRatio(
                                new Rational(
                                        videoModel.getWidth(),
                                        videoModel.getHeight()
                                )
                        );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Seamless resize exists only from API 31.
                    pipParamsBuilder.setSeamlessResizeEnabled(true);
                }
                enterPictureInPictureMode(pipParamsBuilder.build());
            }else{
                // API 24 and 25 have no params object, so the system's default window shape is
                // used.
                enterPictureInPictureMode();
            }

        }

    }

    /**
     * Ignored until a player exists.
     */
    public void setMuted(boolean value){
        if (player != null) {
            player.setMute(value);
        }
    }

    // 设置屏幕常亮
    void setKeepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 更新播放器
     */
    public void updateVideo(VideoModel newModel) {
        //涉及到listener的转移
        if (!this.videoModel.getUrl().equals(newModel.getUrl())) {
            this.videoModel = newModel;
            setLoadingVisible(true);
            // The new SurfaceView fires surfaceCreated again, which attaches its surface to the
            // player and calls play.
            resetSurfaceView();
            player.changeUrl(videoModel, surfaceView.getHolder().getSurface(), playbackListener);
        } else {
            this.videoModel = newModel;
        }
    }

    /**
     *  设置当前界面的宽高信息，是否退出pip模式，都走这里
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean inPictureInPictureMode = isInPictureInPictureMode();
            if (inPictureInPictureMode) {
                // 进入pip走这里
                screenWidthDp = newConfig.screenWidthDp;
                screenHeightDp = newConfig.screenHeightDp;
            } else {
                // 从pip模式出来
                if (pendingClose) {
                    if (screenWidthDp != newConfig.screenWidthDp && screenHeightDp != newConfig.screenHeightDp) {
                        closePip();
                        pendingClose = false;
                    }

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on only from onResume.
        setKeepScreenOn(false);
        PipActivityHolder.getInstance().setActivity(this);
        PipManager.refreshAppTasks(this, true);
        handlePipIntent(getIntent());
        setContentView(R.layout.activity_flutter_pip_impl);
        loadingProgress = findViewById(R.id.sv_pb_loading);
        coverView = findViewById(R.id.iv_cover_bg);
        if (videoModel != null) {
            // Blurred cover shown behind the loading spinner until the first frame arrives.
            Glide.with(this)
                    .load(videoModel.getCover())
                    .centerCrop()
                    .apply(
                            RequestOptions.bitmapTransform(new BlurTransformation(20, 3))
                    )
                    .into(coverView);
        }
        resetSurfaceView();
        if (player == null && videoModel != null) {
            player = new PlayerController(this, videoModel);
            player.setPlaybackListener(playbackListener);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("PipCenter", "onDestroy: " );
        super.onDestroy();
        setKeepScreenOn(false);
        PipActivityHolder.getInstance().reset();
        videoWidth = 0;
        videoHeight = 0;
        if (player != null) {
            player.release();
        }
        PipManager.refreshAppTasks(this, false);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        Log.d("PipCenter", "onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        boolean realStatus = isInPictureInPictureMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            realStatus = isInPictureInPictureMode();
        }
        // 状态不一致时，等配置变化后再决定是否关闭
        if (realStatus != isInPictureInPictureMode) {
            pendingClose = true;
        } else {
            if (realStatus) {
                sendPipEvent(1, null);
                showSurface();
            } else {
                closePip();
            }
        }
        super.onPictureInPictureModeChanged(realStatus);
    }

    @Override
    public void onPictureInPictureUiStateChanged(PictureInPictureUiState pipState) {
        Log.d("PipCenter", "onPictureInPictureUiStateChanged: " + pipState);
        super.onPictureInPictureUiStateChanged(pipState);

        sendPipEvent(4, null);
    }

    @Override
    protected void onResume() {
        Log.d("PipCenter", "onResume: " );
        super.onResume();
        if (player != null && !player.isPlaying()) {
            player.play(videoModel);
        }
        setKeepScreenOn(true);
    }

    @Override
    protected void onStop() {
        Log.d("PipCenter", "onStop: " );
        super.onStop();
        if (player != null && player.isPlaying()) {
            player.pause();
            setLoadingVisible(true);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("PipCenter", "onUserLeaveHint: ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setSurface(holder.getSurface());
            startPlayback();
        }
        Log.d("PipCenter", "surfaceCreated: " + holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(null);
        }
        surfaceReady = false;
    }

    /**
     * Replaces any previous view in the container with a new SurfaceView whose callbacks go to
     * this activity.
     */
    void resetSurfaceView() {
        RelativeLayout playerContainer = findViewById(R.id.rl_surface_container);
        if (playerContainer.getChildCount() > 0) {
            playerContainer.removeAllViews();
        }
        surfaceView = new SurfaceView(this);
        surfaceView.setId(R.id.pip_surface_player);
        surfaceView.getHolder().addCallback(this);
        playerContainer.addView(surfaceView);
    }

    /**
     * Reads exp from the URL as Unix seconds and sends event 7 once a minute or less is left, or
     * once exp has passed. For example, exp 45 seconds ahead gives diff 45000 ms, which is within
     * 60000, so event 7 goes out. URLs without exp are skipped. Requires videoModel to be set.
     */
    void checkUrlExpiry(){
        if (TextUtils.isEmpty(videoModel.getUrl())) {
            return;
        }

        String expiry = UrlParams.getParam(videoModel.getUrl(), "exp");
        Log.d("PipCenter", "checkUrl: 解析到过期时间戳" + expiry);
        if (!TextUtils.isEmpty(expiry)) {
            long diff = Long.parseLong(expiry) * 1000 - System.currentTimeMillis();

            if (diff <= 60 * 1000) {
                Log.d("PipCenter", "checkUrl: 过期时间剩余不足60s,需要更新防盗链接");
                sendPipEvent(7, null);
            }
            Log.d("PipCenter", "checkUrl: " + diff);
        }
    }

    void setLoadingVisible(boolean show) {
        if (show) { // 要显示loading,那么就要显示封面
            loadingProgress.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        } else { // 隐藏loading，那么就隐藏封面
            loadingProgress.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Called on exitPip, when leaving PiP, and from Flutter through PipManager.
     */
    public void closePip(){
        // 关闭动画
        overridePendingTransition(0, 0);
        finish();

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (!isInPictureInPictureMode) {
            // 退出pip模式走这里
            if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
                Log.d("PipCenter", "onPictureInPictureModeChanged: 点击了关闭");
            } else if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                if (!PipActivityHolder.getInstance().isInPip()) {
                    Log.d("PipCenter", "onPictureInPictureModeChanged: 点击了恢复全屏");
                    PipManager.bringMainTaskToFront(this);
                    sendPipEvent(6, null);
                }
            }

        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Shared by every PlayerController this activity creates, including the one switched through
     * changeUrl.
     */
    private final LivePlaybackListenerAdapter playbackListener = new LivePlaybackListenerAdapter() {
        @Override
        public void onBufferingUpdate(WBMediaPlayer mp, int percent) {
            super.onBufferingUpdate(mp, percent);
            // 每隔6秒检测一次防盗链是否即将过期
            if (System.currentTimeMillis() - lastCheckTime > 6000) {
                checkUrlExpiry();
                lastCheckTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onError(WBMediaPlayer mp, int what, int extra, String errorMsg) {
            super.onError(mp, what, extra, errorMsg);
            Log.d("PipCenter", "onError: " + what + "-----" + errorMsg);
            // Errors also trigger an expiry check, so an expired link can lead to a refresh
            // request.
            checkUrlExpiry();
        }


        @Override
        public void onFirstFrameStart(WBMediaPlayer mp, int width, int height)  {
            super.onFirstFrameStart(mp, width, height);
            Log.d("PipCenter", "onFirstFrameStart: ");
            setLoadingVisible(false);
        }
        @Override
        public void onPause(WBMediaPlayer mp) {
            super.onPause(mp);
            Log.d("PipCenter", "onPause: ");
        }

        @Override
        public void onSeiData(WBMediaPlayer mp, byte[] data, int dataLength) {
            super.onSeiData(mp, data, dataLength);
            String dataStr = new String(data);
            try {
                new JSONObject(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart(WBMediaPlayer mp) {

            Log.d("PipCenter", "onStart: ");
            super.onStart(mp);
            // Each start checks expiry immediately instead of waiting for the buffering throttle.
            checkUrlExpiry();
        }

        @Override
        public void onVideoSizeChanged(WBMediaPlayer mp, int width, int height)  {
            super.onVideoSizeChanged(mp, width, height);
            Log.d("PipCenter", "onVideoSizeChanged回调: " + width +"-----" +height);
            setLoadingVisible(false);
            // Runs only on API 26 and above, where PiP params exist, and only when the size
            // changed. For example, 0x0 followed by 720x1280 sets a 9:16 window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (videoWidth != width || videoHeight != height)) {
                Log.d("PipCenter", "onVideoSizeChanged需要更改: " + width +"-----" +height);
                pipParamsBuilder.setAspectRatio(new Rational(width, height));
                setPictureInPictureParams(pipParamsBuilder.build());
            }
            videoWidth = width;
            videoHeight = height;
        }
    };
}
