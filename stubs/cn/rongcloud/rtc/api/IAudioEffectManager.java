// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): short sound effects played into the call.
package cn.rongcloud.rtc.api;

public interface IAudioEffectManager {
    interface IStateObserver {
        void onEffectFinished(int effectId);
    }

    interface ILoadingStateCallback {
        void complete(int code);
    }

    int preloadEffect(String uri, int effectId, ILoadingStateCallback callback);

    int unloadEffect(int effectId);

    int playEffect(int effectId, int loopCount, int volume);

    int pauseEffect(int effectId);

    int pauseAllEffects();

    int resumeEffect(int effectId);

    int resumeAllEffects();

    int stopEffect(int effectId);

    int stopAllEffects();

    int setEffectVolume(int effectId, int volume);

    int getEffectVolume(int effectId);

    int setEffectsVolume(int volume);

    int getEffectsVolume();

    void registerStateObserver(IStateObserver observer);
}
