/*
 * Forwards audio-effect calls from the wrapper layer to the engine's IAudioEffectManager and turns
 * manager callbacks into listener events. Every public method fetches the engine and then its
 * effect manager on each call. It returns ENGINE_DESTROYED when the engine is null and
 * RTC_ENGINE_NOT_INIT when the manager is null; otherwise it returns the manager's own int result
 * unchanged. createAudioEffect is the only method that touches shared state: it attaches
 * stateObserver to the current manager and reports load completion through onAudioEffectCreated.
 * Finish events therefore reach the listener only after at least one createAudioEffect call has
 * passed both null checks.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.IAudioEffectManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;

import java.net.URI;

public class RTCAudioEffectWrapper extends RTCBaseWrapper {
  private static final String TAG = "RTCAudioEffectWrapper";

  /**
   * Manager that stateObserver was last registered on, compared by identity so that a different
   * manager returned by the engine gets its own registration; read and written only under the lock
   * on this.
   */
  private IAudioEffectManager observedManager;

  /**
   * Built once per wrapper, so the same observer instance is what gets registered with each
   * manager; it passes the finished effect id straight to the listener.
   */
  private final IAudioEffectManager.IStateObserver stateObserver =
      new IAudioEffectManager.IStateObserver() {
        @Override
        public void onEffectFinished(int effectId) {
          getListener().onAudioEffectFinished(effectId);
        }
      };

  public RTCAudioEffectWrapper(IRTCEngineForInternal rtcWrapper) {
    super(rtcWrapper);
  }

  /**
   * Sets one effect's volume; the value goes to setEffectVolume unchecked, so any range rule and
   * the returned code come from the manager.
   */
  public int adjustAudioEffectVolume(int eid, int volume) {
    FinLog.d(TAG, "[adjustAudioEffectVolume] --> effectId=" + eid + " , volume=" + volume);
    // Looked up per call rather than cached, so an engine that was torn down or replaced is
    // noticed on the very next call.
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[adjustAudioEffectVolume] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[adjustAudioEffectVolume] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.setEffectVolume(eid, volume);
  }

  /**
   * Same guard sequence as adjustAudioEffectVolume, but applies one volume to every effect through
   * setEffectsVolume.
   */
  public int adjustAudioEffectsVolume(int volume) {
    FinLog.d(TAG, "[adjustAudioEffectsVolume] --> volume=" + volume);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[adjustAudioEffectsVolume] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[adjustAudioEffectsVolume] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.setEffectsVolume(volume);
  }

  /**
   * Preloads the file at uri under the caller's effect id. The immediate return is the manager's
   * result for starting the load; the outcome arrives later as onAudioEffectCreated with the
   * callback's code and an empty message.
   */
  public int createAudioEffect(URI uri, int eid) {
    FinLog.d(TAG, "[createAudioEffect] --> uri=" + uri + " , effectId=" + eid);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[createAudioEffect] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[createAudioEffect] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    // The observer is registered once per manager. It looks up the listener only when an effect
    // finishes, so it reaches whichever listener the engine holds at that moment.
    synchronized (this) {
      if (observedManager != effectManager) {
        effectManager.registerStateObserver(stateObserver);
        observedManager = effectManager;
      }
    }
    // The URI is handed over in its string form, so a file: URI keeps its scheme prefix in the
    // path the manager receives; eid is captured so the callback reports the id the caller chose.
    return effectManager.preloadEffect(uri.toString(), eid, new IAudioEffectManager.ILoadingStateCallback() {
      @Override
      public void complete(int code) {
        getListener().onAudioEffectCreated(eid, code, "");
      }
    });
  }

  /**
   * Returns the manager's volume for eid, or a wrapper error code when the engine or manager is
   * absent; both come back through the same int.
   */
  public int getAudioEffectVolume(int eid) {
    FinLog.d(TAG, "[getAudioEffectVolume] --> effectId=" + eid);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[getAudioEffectVolume] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[getAudioEffectVolume] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.getEffectVolume(eid);
  }

  /**
   * Like getAudioEffectVolume but reads the shared volume for all effects from getEffectsVolume.
   */
  public int getAudioEffectsVolume() {
    FinLog.d(TAG, "[getAudioEffectsVolume]");
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[getAudioEffectsVolume] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[getAudioEffectsVolume] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.getEffectsVolume();
  }

  /**
   * Pauses every effect at once; pauseAudioEffect does the same for a single id.
   */
  public int pauseAllAudioEffects() {
    FinLog.d(TAG, "[pauseAllAudioEffects]");
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[pauseAllAudioEffects] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[pauseAllAudioEffects] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.pauseAllEffects();
  }

  public int pauseAudioEffect(int eid) {
    FinLog.d(TAG, "[pauseAudioEffect] --> effectId=" + eid);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[pauseAudioEffect] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[pauseAudioEffect] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.pauseEffect(eid);
  }

  /**
   * Starts a loaded effect; note the argument order at the call, where the manager receives loop
   * before volume, the reverse of this method's parameters.
   */
  public int playAudioEffect(int eid, int volume, int loop) {
    FinLog.d(TAG, "[playAudioEffect] --> effectId=" + eid
        + " , volume=" + volume
        + " , loop=" + loop);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[playAudioEffect] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[playAudioEffect] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.playEffect(eid, loop, volume);
  }

  /**
   * Unloads the effect through unloadEffect; stateObserver stays registered on the manager
   * afterwards.
   */
  public int releaseAudioEffect(int eid) {
    FinLog.d(TAG, "[releaseAudioEffect] --> effectId=" + eid);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[releaseAudioEffect] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[releaseAudioEffect] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.unloadEffect(eid);
  }

  /**
   * Counterpart of pauseAllAudioEffects, resuming all effects through resumeAllEffects.
   */
  public int resumeAllAudioEffects() {
    FinLog.d(TAG, "[resumeAllAudioEffects]");
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[resumeAllAudioEffects] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[resumeAllAudioEffects] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.resumeAllEffects();
  }

  /**
   * Resumes one paused effect by id, with the same null guards as the other methods.
   */
  public int resumeAudioEffect(int eid) {
    FinLog.d(TAG, "[remuseAudioEffect] --> effectId=" + eid);
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[remuseAudioEffect] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[remuseAudioEffect] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.resumeEffect(eid);
  }

  /**
   * Stops all effects; unlike releaseAudioEffect it does not unload them.
   */
  public int stopAllAudioEffects() {
    FinLog.d(TAG, "[stopAllAudioEffects]");
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[stopAllAudioEffects] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[stopAllAudioEffects] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.stopAllEffects();
  }

  /**
   * Stops a single effect by id through stopEffect.
   */
  public int stopAudioEffect(int eid) {
    FinLog.d(TAG, "[stopAudioEffect]");
    RCRTCEngine engine = getEngine();
    if (engine == null) {
      FinLog.e(TAG, "[stopAudioEffect] --> RCRTCEngine is Null");
      return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }
    IAudioEffectManager effectManager = engine.getAudioEffectManager();
    if (effectManager == null) {
      FinLog.e(TAG, "[stopAudioEffect] --> IAudioEffectManager is Null");
      return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }
    return effectManager.stopEffect(eid);
  }

}
