package com.sina.weibo.player.model;

/**
 * What a play request asks of track selection: the scene, the quality limits, the user's choice
 * and the server's suggestion.
 */
public class PlayParams {
    public String scene;
    public String uicode;
    public QualityConfig.Item qualityConfig;
    public int userLimit;
    public int userSelectedQuality;
    public int suggestedQuality;
    public boolean qualityIndexSuggestionForce;
    public boolean enableRecord;
}
