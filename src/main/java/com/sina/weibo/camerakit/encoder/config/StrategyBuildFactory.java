/*
 * Returns a new Strategy720, typed as BaseStrategy, on each call.
 */
package com.sina.weibo.camerakit.encoder.config;

/**
 * Builds the compress strategies.
 */
public class StrategyBuildFactory {
    public static BaseStrategy createAndroid720pStrategy() {
        return new Strategy720();
    }
}
