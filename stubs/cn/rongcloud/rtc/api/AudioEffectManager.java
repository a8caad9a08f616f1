// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the sound effects: files loaded by id, their play state and volumes (no audio is played).
package cn.rongcloud.rtc.api;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AudioEffectManager implements IAudioEffectManager {
    private static final int FAILED = -1;

    private enum State { LOADED, PLAYING, PAUSED }

    private static final class Effect {
        State state = State.LOADED;
        int volume;

        Effect(int volume) {
            this.volume = volume;
        }
    }

    private final Map<Integer, Effect> effects = new LinkedHashMap<>();
    private final List<IStateObserver> observers = new ArrayList<>();
    private int effectsVolume = 100;

    @Override
    public int preloadEffect(String uri, int effectId, ILoadingStateCallback callback) {
        String path = RCRTCEngine.localPath(uri);
        int code = path != null && new File(path).isFile() ? 0 : FAILED;
        if (code == 0) {
            effects.put(effectId, new Effect(effectsVolume));
        }
        callback.complete(code);
        return code;
    }

    @Override
    public int unloadEffect(int effectId) {
        return effects.remove(effectId) == null ? FAILED : 0;
    }

    /**
     * loopCount is ignored, and nothing in this stub ever finishes an effect, so registered
     * observers never get onEffectFinished. The RongCloud SDK plays the sound loopCount times and
     * then reports the effect finished.
     */
    @Override
    public int playEffect(int effectId, int loopCount, int volume) {
        Effect effect = effects.get(effectId);
        if (effect == null) {
            return FAILED;
        }
        effect.state = State.PLAYING;
        effect.volume = volume;
        return 0;
    }

    @Override
    public int pauseEffect(int effectId) {
        return move(effectId, State.PLAYING, State.PAUSED);
    }

    @Override
    public int pauseAllEffects() {
        for (Integer id : effects.keySet()) {
            move(id, State.PLAYING, State.PAUSED);
        }
        return 0;
    }

    @Override
    public int resumeEffect(int effectId) {
        return move(effectId, State.PAUSED, State.PLAYING);
    }

    @Override
    public int resumeAllEffects() {
        for (Integer id : effects.keySet()) {
            move(id, State.PAUSED, State.PLAYING);
        }
        return 0;
    }

    /** Stopping ends playback early; observers hear only of effects that play to their end. */
    @Override
    public int stopEffect(int effectId) {
        Effect effect = effects.get(effectId);
        if (effect == null || effect.state == State.LOADED) {
            return FAILED;
        }
        effect.state = State.LOADED;
        return 0;
    }

    @Override
    public int stopAllEffects() {
        for (Effect effect : effects.values()) {
            effect.state = State.LOADED;
        }
        return 0;
    }

    @Override
    public int setEffectVolume(int effectId, int volume) {
        Effect effect = effects.get(effectId);
        if (effect == null) {
            return FAILED;
        }
        effect.volume = volume;
        return 0;
    }

    @Override
    public int getEffectVolume(int effectId) {
        Effect effect = effects.get(effectId);
        return effect == null ? FAILED : effect.volume;
    }

    @Override
    public int setEffectsVolume(int volume) {
        effectsVolume = volume;
        for (Effect effect : effects.values()) {
            effect.volume = volume;
        }
        return 0;
    }

    @Override
    public int getEffectsVolume() {
        return effectsVolume;
    }

    @Override
    public void registerStateObserver(IStateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    boolean isPlaying(int effectId) {
        Effect effect = effects.get(effectId);
        return effect != null && effect.state == State.PLAYING;
    }

    private int move(int effectId, State from, State to) {
        Effect effect = effects.get(effectId);
        if (effect == null || effect.state != from) {
            return FAILED;
        }
        effect.state = to;
        return 0;
    }
}
