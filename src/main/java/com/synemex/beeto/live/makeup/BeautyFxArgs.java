package com.synemex.beeto.live.makeup;

/**
 * One beauty or shape entry of a makeup's info.json. An entry without a class name stands for
 * Advanced Beauty; one with a degree name is a face mesh whose package is the uuid.
 */
public class BeautyFxArgs {
    private String className;
    private String value;
    private String degreeName;
    private String uuid;
    private int advancedBeautyType;
    private int advancedBeautyEnable;
    private int whiteningLutEnabled;

    public String getClassName() {
        return this.className;
    }

    public String getValue() {
        return this.value;
    }

    public String getDegreeName() {
        return this.degreeName;
    }

    public String getUuid() {
        return this.uuid;
    }

    public int getAdvancedBeautyType() {
        return this.advancedBeautyType;
    }

    public int getAdvancedBeautyEnable() {
        return this.advancedBeautyEnable;
    }

    public int getWhiteningLutEnabled() {
        return this.whiteningLutEnabled;
    }
}
