package com.sina.weibo.player.play;

import com.sina.weibo.player.model.QualityConfig;

/**
 * The built-in quality limits, used when neither the registered config nor the host gives any:
 * up to 1080 on wifi and 720 on mobile networks, 30 fps on mobile networks.
 */
final class DefaultQualityConfig {
    private DefaultQualityConfig() {
    }

    static QualityConfig.Item retrieve(String scene, String uicode) {
        QualityConfig.Item item = new QualityConfig.Item();
        item.scene = scene;
        item.uicode = uicode;
        item.configSource = "default";
        item.qualityIndexLimitOnWifi = 1080;
        item.qualityIndexLimitOnNotWifi = 720;
        item.sceneLimitOnWifi = 1080;
        item.sceneLimitOnNoWifi = 720;
        item.fpsLimitOnNotWifi = 30;
        return item;
    }
}
