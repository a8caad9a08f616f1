/*
 * Deletes any existing target file, has the native FFmpeg helper extract the moov data from the
 * source into it, and reports whether that worked.
 */
package com.sina.weibo.uploadkit.process;

import com.sina.weibo.camerakit.session.WBFFmpegUtils;
import com.sina.weibo.uploadkit.upload.processor.MetaExtractor;
import com.sina.weibo.uploadkit.upload.utils.FileUtils;

import java.io.File;

/**
 * Sina video meta data extracts.
 */

public class WBVideoMetaExtractor implements MetaExtractor {

    @Override
    public boolean extractMeta(String orig, String target) {
        File file = new File(target);
        FileUtils.delete(file);
        int ret = WBFFmpegUtils.nativeExtractMoov(orig, target);
        // Success needs a zero native return code and a non-empty target file.
        return ret == 0 && file.exists() && file.length() > 0;
    }

    public static final class Factory implements MetaExtractor.Factory {

        @Override
        public MetaExtractor create() {
            return new WBVideoMetaExtractor();
        }
    }
}
