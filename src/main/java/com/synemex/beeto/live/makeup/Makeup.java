package com.synemex.beeto.live.makeup;

/**
 * A makeup as its info.json describes it.
 */
public class Makeup {
    private MakeupEffectContent effectContent;

    public MakeupEffectContent getEffectContent() {
        return this.effectContent;
    }

    public void setEffectContent(MakeupEffectContent effectContent) {
        this.effectContent = effectContent;
    }
}
