package com.sina.weibo.player.logger2.model;

import com.sina.weibo.player.model.LogConfig;

/**
 * What resolving a source learnt that the play log and the quality policy use: the log sampling
 * of the manifest and its scene strategy (a quality mode).
 */
public class ResolveInfo {
    public LogConfig logSamplingConfig;
    public String sceneStrategy;
    public String protocol;
    public long duration;
    public String error;
}
