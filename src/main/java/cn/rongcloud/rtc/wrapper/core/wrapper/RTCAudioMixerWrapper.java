/*
 * Drives the engine's shared audio mixer for background-music playback and maps its state changes
 * to listener events. The mixer singleton is captured in the constructor and cleared by release.
 * Every method copies the field into a local, returns ENGINE_DESTROYED when it is null, and
 * otherwise forwards the call. Setters and transport controls return SUCCESS without consulting
 * the mixer, while getters return the mixer's value directly. startAudioMixing is the only place a
 * state listener is installed, so events here only follow a start made through this wrapper.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;

import java.net.URI;

public class RTCAudioMixerWrapper extends RTCBaseWrapper {
  private static final String TAG = "RTCAudioMixerWrapper";
  /**
   * Holds the singleton from construction until release sets it to null; every method treats null
   * as a destroyed engine.
   */
  private RCRTCAudioMixer audioMixer;

  public RTCAudioMixerWrapper(IRTCEngineForInternal rtcWrapper) {
    super(rtcWrapper);
    this.audioMixer = RCRTCAudioMixer.getInstance();
  }

  /**
   * Changes local playback volume via setPlaybackVolume; once the mixer exists the result is
   * always SUCCESS.
   */
  public int adjustAudioMixingPlaybackVolume(int volume){
    FinLog.d(TAG, "[adjustAudioMixingPlaybackVolume] --> volume=" + volume);
    // Reading the field once into a local keeps the null check and the later call on the same
    // reference within this method.
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[adjustAudioMixingPlaybackVolume] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.setPlaybackVolume(volume);
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }

  /**
   * Publish volume maps to the mixer's setMixingVolume, separate from local playback volume.
   */
  public int adjustAudioMixingPublishVolume(int volume){
    FinLog.d(TAG, "[adjustAudioMixingPublishVolume] --> volume=" + volume);
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[adjustAudioMixingPublishVolume] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.setMixingVolume(volume);
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }

  /**
   * Forwards to setVolume, distinct from the playback and mixing volume setters above.
   */
  public int adjustAudioMixingVolume(int volume){
    FinLog.d(TAG, "[adjustAudioMixingVolume] --> volume=" + volume);
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[adjustAudioMixingVolume] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.setVolume(volume);
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }

  /**
   * Returns the mixer's duration as reported by getDurationMillis, or the error code when the
   * mixer is gone.
   */
  public int getAudioMixingDuration(){
    FinLog.d(TAG, "[getAudioMixingDuration]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[getAudioMixingDuration] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    return mixer.getDurationMillis();
  }

  public int getAudioMixingPlaybackVolume(){
    FinLog.d(TAG, "[getAudioMixingPlaybackVolume]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[getAudioMixingPlaybackVolume] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    return mixer.getPlaybackVolume();
  }

  /**
   * The return type is double, so on a missing mixer the int error code is widened to double.
   */
  public double getAudioMixingPosition(){
    FinLog.d(TAG, "[getAudioMixingPosition]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[getAudioMixingPosition] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    return mixer.getCurrentPosition();
  }

  public int getAudioMixingPublishVolume(){
    FinLog.d(TAG, "[getAudioMixingPublishVolume]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[getAudioMixingPublishVolume] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    return mixer.getMixingVolume();
  }

  public int pauseAudioMixing(){
    FinLog.d(TAG, "[pauseAudioMixing]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[pauseAudioMixing] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.pause();
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }

  /**
   * Runs the base hook first, then drops the reference so later calls return ENGINE_DESTROYED;
   * nothing here stops the mixer singleton itself.
   */
  @Override
  public void release() {
    super.release();
    this.audioMixer = null;
  }

  public int resumeAudioMixing(){
    FinLog.d(TAG, "[remuseAudioMixing]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[remuseAudioMixing] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.resume();
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }

  /**
   * pos is narrowed to float for seekTo, so a double such as 0.1 arrives as the nearest float
   * value.
   */
  public int setAudioMixingPosition(double pos){
    FinLog.d(TAG, "[setAudioMixingPosition] --> position=" +pos);
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[setAudioMixingPosition] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.seekTo((float) pos);
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }

  /**
   * Arguments are checked before the mixer, so a null uri or mode yields PARAM_ERROR even after
   * release. mode is converted by RCRTCIWrapper.toAudioMixerMode, while loop and cycle pass
   * through as given.
   */
  public int startAudioMixing(URI uri, RCRTCIWAudioMixingMode mode, boolean loop, int cycle){
    FinLog.d(TAG, "[startAudioMixing] --> uri=" + uri + " , mode="+mode+" , playback="+loop+" , loop="+cycle);
    if(uri == null||mode==null){
      return RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[startAudioMixing] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    boolean isStart = mixer.startMix(uri.toString(), RCRTCIWrapper.toAudioMixerMode(mode),loop,cycle);
    // Installed after startMix on every call, replacing any listener from an earlier start;
    // getListener is resolved inside each callback.
    mixer.setAudioMixingStateChangeListener(new RCRTCAudioMixingStateChangeListener() {
      @Override
      public void onReportPlayingProgress(float value) {
      }

      @Override
      public void onStateChanged(RCRTCAudioMixer.MixingState state, RCRTCAudioMixer.MixingStateReason reason) {
        switch (state) {
          case PLAY: {
            getListener().onAudioMixingStarted();
            break;
          }
          case PAUSED: {
            getListener().onAudioMixingPaused();
            break;
          }
          case STOPPED: {
            // Only a stop whose reason is ALL_LOOPS_COMPLETED counts as finished; a stop for any
            // other reason reports stopped.
            if (reason == RCRTCAudioMixer.MixingStateReason.ALL_LOOPS_COMPLETED) {
              getListener().onAudioMixingFinished();
            } else {
              getListener().onAudioMixingStopped();
            }
            break;
          }
          // Other states, like the progress reports above, produce no listener event.
          default:break;
        }
      }
    });
    // Reflects only startMix's boolean; later state changes arrive through the listener.
    return (isStart ? RCRTCIWErrorCode.SUCCESS : RCRTCIWErrorCode.START_AUDIO_MIX_FAILED).getCode();
  }

  public int stopAudioMixing(){
    FinLog.d(TAG, "[stopAudioMixing]");
    RCRTCAudioMixer mixer=this.audioMixer;
    if(mixer == null){
      FinLog.e(TAG, "[stopAudioMixing] --> RCRTCAudioMixer is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    mixer.stop();
    return RCRTCIWErrorCode.SUCCESS.getCode();
  }
}
