/*
 * Supplies a quality config item for a scene and uicode; DEFAULT delegates to
 * DefaultQualityConfig.retrieve.
 */
package com.sina.weibo.player.play;

import com.sina.weibo.player.model.QualityConfig;

public interface LocalQualityConfig {

    LocalQualityConfig DEFAULT = DefaultQualityConfig::retrieve;

    QualityConfig.Item retrieve(String scene, String uicode);
}
