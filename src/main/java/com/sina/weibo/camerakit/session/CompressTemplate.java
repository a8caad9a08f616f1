package com.sina.weibo.camerakit.session;

import com.sina.weibo.camerakit.encoder.config.BaseStrategy;
import com.sina.weibo.camerakit.encoder.config.Strategy1080;
import com.sina.weibo.camerakit.encoder.config.Strategy480;
import com.sina.weibo.camerakit.encoder.config.Strategy540;
import com.sina.weibo.camerakit.encoder.config.StrategyBuildFactory;

/**
 * Picks a compress strategy by its format name ("1080P", "720P", "540P", "480P", in any case).
 * Any other name, or null, gives the 720P strategy.
 */
public class CompressTemplate {
    public static BaseStrategy create(String name) {
        BaseStrategy[] strategies = {new Strategy1080(), new Strategy540(), new Strategy480()};
        for (BaseStrategy strategy : strategies) {
            if (strategy.getFormatName().equalsIgnoreCase(name)) {
                return strategy;
            }
        }
        return StrategyBuildFactory.createAndroid720pStrategy();
    }
}
