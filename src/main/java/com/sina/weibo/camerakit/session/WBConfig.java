package com.sina.weibo.camerakit.session;

import com.sina.weibo.camerakit.edit.EditConfig;

/**
 * Settings of one export.
 */
public class WBConfig extends EditConfig {
    /** When true, the check that lets an unchanged video be copied instead of transcoded is skipped. */
    public boolean isFixUnknownInterruptErrorDisbale;
}
