package com.sina.weibo.camerakit.effectfilter.materialeffect;

/**
 * A downloaded effect material: its type, id and unpacked folder, and the model it needs loaded
 * first (null when none).
 */
public class WBCameraMaterial {
    public int resource_type;
    public String resource_id;
    public String resource_path;
    public String preModelPath;

    public WBCameraMaterial(int resource_type, String resource_id, String resource_path) {
        this.resource_type = resource_type;
        this.resource_id = resource_id;
        this.resource_path = resource_path;
    }
}
