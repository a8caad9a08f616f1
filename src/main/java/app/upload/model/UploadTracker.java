package app.upload.model;

import java.util.Map;

/**
 * 上传跟踪器接口
 * 用于将上传动作的状态反馈给外部
 */
public interface UploadTracker {
    /**
     * 初始化一次上传行为
     *
     * @param uuid 上传标志
     */
    void init(String uuid);

    /**
     * 上传开始
     *
     * @param type 上传类型
     * @param extra 上传信息
     */
    void onStart(UploadTarget type, Map<String, Object> extra);

    /**
     * 上传进度更新
     *
     * @param position 上传进度
     * @param extra 上传信息
     */
    void onProgress(long position, Map<String, Object> extra);

    /**
     * 刷新一次上传行为
     */
    void flush();
}
