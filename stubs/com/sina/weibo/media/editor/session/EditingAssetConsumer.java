// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.session;

import com.sina.weibo.media.editor.core.EditingError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditingAssetConsumer {

    /** What a player, exporter or thumbnail generator reports after use: its errors and extra facts. */
    public static class ConsumeMetrics {
        public final List<EditingError> errors = new ArrayList<>();
        public Map<String, Object> extra;

        public void recordError(EditingError error, int count) {
            for (int i = 0; i < count; i++) {
                errors.add(error);
            }
        }
    }
}
