/*
 * Abstract beauty and filter effect: subclasses pass an effect mode to the parent and supply the
 * detection input provider, debug text and named float parameters.
 */
package com.sina.weibo.camerakit.sensear;

import com.sina.weibo.camerakit.effectfilter.WBEffect;

import java.util.HashMap;

/**
 * 美颜和滤镜的接口类
 */
public abstract class ISenseAR extends WBEffect {

    public ISenseAR(int effectMode) {
        super(effectMode);
    }

    /**
     * 获取多输入的动作
     */
    public abstract SenseDoubleInputProvider getProvider();

    /**
     * 调试信息
     */
    public abstract String getDebugInfo();

    /**
     * 参数列表
     */
    public abstract void setExtraData(HashMap<String, Float> extraData);
}
