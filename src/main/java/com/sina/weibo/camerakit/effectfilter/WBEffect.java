package com.sina.weibo.camerakit.effectfilter;

import android.content.Context;

import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;

import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * One stage of the render chain. The renderer calls init on its GL thread before the first
 * update, then update once per frame, and release when the chain is torn down.
 */
public abstract class WBEffect {

    public enum EffectType {
        INPUT, FILTER, STICKER, SENSEAR, DUET, KTV, NORMAL
    }

    protected WeakReference<Context> mReference;
    protected Context mContext;
    /**
     * Tasks for the draw thread, shared with the renderer that owns this effect. Null until the
     * renderer hands its queue in.
     */
    protected Queue<Runnable> mRunOnDraw;
    protected WBCameraFilterStatisticModel mLogModel = new WBCameraFilterStatisticModel();
    protected int mFilterID;

    public WBEffect() {
    }

    public WBEffect(int filterID) {
        mFilterID = filterID;
    }

    public void init(Context context) {
        mReference = new WeakReference<>(context);
        mContext = context;
        config();
    }

    protected void config() {
    }

    public abstract WBEffectFrame update(WBEffectFrame frame);

    public void release() {
    }

    public EffectType getEffectType() {
        return EffectType.NORMAL;
    }

    public String getEffectName() {
        return getClass().getSimpleName();
    }

    public String getFilterName() {
        return getEffectName();
    }

    public WBCameraFilterStatisticModel getLogModel() {
        return mLogModel;
    }

    /**
     * Codes: 0 record start, 1 record stop, 3 background or other audio playing, 4 foreground.
     */
    public void onInfo(int info) {
    }

    public void setRunOnDraw(Queue<Runnable> runOnDraw) {
        mRunOnDraw = runOnDraw;
    }

    public WBEffect deepCopy() {
        return this;
    }

    public boolean isValid() {
        return true;
    }
}
