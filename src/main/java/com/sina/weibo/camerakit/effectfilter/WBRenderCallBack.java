package com.sina.weibo.camerakit.effectfilter;

import java.util.List;

/**
 * What a WBGLRenderer asks of its owner, always on the render thread.
 */
public interface WBRenderCallBack {
    /** The effects to run after the input stage. */
    List<WBEffect> getEffects();

    /** Called once the GL surface exists; returns the input stage, or null when there is none. */
    WBEffect onRenderCreate();

    /** Called with the final frame of each draw. */
    void onRequestRender(WBEffectFrame frame);

    void onFinishSwap();
}
