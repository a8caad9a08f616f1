package com.sina.weibo.avkit.editor.nvs;

/**
 * A custom video transition: the custom effect at fxPath, drawn over the two clips' frames, with
 * the same extra data.
 */
class WBNvsTransitionFx extends WBNvsCustomVideoFx {

    WBNvsTransitionFx(String fxPath) {
        super(fxPath);
    }

    @Override
    WBNvsTransitionFx cloneData() {
        WBNvsTransitionFx transitionFx = new WBNvsTransitionFx(this.mFxPath);
        transitionFx.setId(this.mId);
        transitionFx.mExtraData.putAll(this.mExtraData);
        return transitionFx;
    }
}
