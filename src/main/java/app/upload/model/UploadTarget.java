/*
 * Upload targets, each mapped to a path prefix; DEFERRED and REALTIME share one.
 */
package app.upload.model;

/**
 * 上传目标及其对应的路径前缀
 */
public enum UploadTarget {
    STASHED("stashed/"),
    DEFERRED("upload/"),
    REALTIME("upload/");

    public String path;

    UploadTarget(String path) {
        this.path = path;
    }
}
