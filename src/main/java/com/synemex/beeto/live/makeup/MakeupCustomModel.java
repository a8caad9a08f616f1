package com.synemex.beeto.live.makeup;

/**
 * The makeup.json of a single makeup layer on disk.
 */
public class MakeupCustomModel {
    private String className;
    private String makeupId;
    private String translation;

    public String getClassName() {
        return this.className;
    }

    public String getMakeupId() {
        return this.makeupId;
    }

    public String getTranslation() {
        return this.translation;
    }
}
