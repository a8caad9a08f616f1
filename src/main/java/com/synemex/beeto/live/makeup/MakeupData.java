/*
 * Holds one makeup selection: an index, a float intensity, color data and an optional uuid. The
 * constructor sets the first three; uuid stays null until setUuid is called.
 */
package com.synemex.beeto.live.makeup;

public class MakeupData {

    public ColorData getColorData() {
        return this.colorData;
    }

    private ColorData colorData;

    public int getIndex() {
        return this.index;
    }

    /**
     * The -1 initializer never survives construction, because the only constructor always assigns
     * index.
     */
    private int index = -1;
    public float getIntensity() {
        return this.intensity;
    }

    private float intensity;
    public String getUuid() {
        return this.uuid;
    }

    private String uuid;

    public MakeupData(int index, float intensity, ColorData colorData) {
        this.index = index;
        this.intensity = intensity;
        this.colorData = colorData;
    }

    public void setColorData(ColorData colorData) {
        this.colorData = colorData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
