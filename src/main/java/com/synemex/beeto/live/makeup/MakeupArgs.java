package com.synemex.beeto.live.makeup;

/**
 * One makeup layer: className is the package-id parameter, uuid the package, type the layer id
 * that names its Color and Intensity parameters, value the intensity as text: full unless the
 * layer says otherwise (a makeup.json folder's single layer says nothing).
 */
public class MakeupArgs {
    private String uuid;
    private String className;
    private String makeupId;
    private String type;
    private String translation;
    private String value = "1";

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMakeupId() {
        return this.makeupId;
    }

    public void setMakeupId(String makeupId) {
        this.makeupId = makeupId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTranslation() {
        return this.translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getValue() {
        return this.value;
    }
}
