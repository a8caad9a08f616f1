package com.sina.weibo.camerakit.effectfilter.commonfilter;

public final class DuetEffectLoader {

    /**
     * Loads the class by name at runtime. Returns null if the class is absent or cannot be
     * instantiated.
     */
    public static IWBDuetEffect createDuetEffect() {
        try {
            Class clazz = Class.forName("com.sina.weibo.camerakit.effectfilter.commonfilter" +
                    ".WBDuetEffect");
            IWBDuetEffect duetEffect = (IWBDuetEffect) clazz.newInstance();
            return duetEffect;
        } catch (Exception e) {
            //the class is optional; return null when it cannot be created
            return null;
        }
    }
}
