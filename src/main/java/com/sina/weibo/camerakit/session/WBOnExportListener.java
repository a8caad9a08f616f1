package com.sina.weibo.camerakit.session;

/**
 * Progress of one export, in percent.
 */
public interface WBOnExportListener {
    void onExportStart();

    void onExportProgress(int progress);

    void onExportCancel();

    void onExportFailed(Exception e);

    void onExportFinished(String path);
}
