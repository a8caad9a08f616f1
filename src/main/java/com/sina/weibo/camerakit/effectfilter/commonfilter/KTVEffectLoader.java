package com.sina.weibo.camerakit.effectfilter.commonfilter;

public final class KTVEffectLoader {

    /**
     * Reflective lookup at runtime. Returns null when the class is missing or construction fails.
     */
    public static IWBKTVEffect createKTVEffect() {
        try {
            Class clazz = Class.forName("com.sina.weibo.camerakit.sensear.WBKTVEffect");
            IWBKTVEffect ktvEffect = (IWBKTVEffect) clazz.newInstance();
            return ktvEffect;
        } catch (Exception e) {
            //the class is optional; return null when it cannot be created
            return null;
        }
    }
}
