/*
 * Builds the live player's option fields from the native option list, translating each option's
 * numeric type tag into a Java class. It returns the category's field set on every call, whether
 * or not registration happened during that call.
 */
package com.sina.weibo.player.live.v1;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;
import com.sina.weibo.wbliveplayer.KeyValuePair;
import com.sina.weibo.wbliveplayer.WBLivePlayerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the live player's option fields as DataFields under one category, once.
 */
class LivePlayerOptions {

    private static final String CATEGORY_LIVE_PLAYER = "LivePlayer";

    /**
     * If the native list is null or empty, nothing is registered and a later call tries again.
     * Null entries are skipped.
     */
    public static FieldValues ensureRegistered() {
        if (!FieldRegistry.isRegistered(CATEGORY_LIVE_PLAYER)) {
            KeyValuePair[] infos = WBLivePlayerImpl.getOptsInfo();
            if (infos != null && infos.length > 0) {
                List<DataField> fields = new ArrayList<DataField>(infos.length);
                for (KeyValuePair item : infos) {
                    DataField field = item != null ? translate(item) : null;
                    if (field != null) {
                        fields.add(field);
                    }
                }
                FieldRegistry.registerList(CATEGORY_LIVE_PLAYER, fields);
            }
        }

        return FieldRegistry.getFieldSet(CATEGORY_LIVE_PLAYER);
    }

    /**
     * Tags 1 to 6 map to Boolean, Integer, Long, Double, Float and String. Any other tag throws,
     * which aborts registration of the whole list because registerList is never reached.
     */
    private static DataField translate(KeyValuePair item) {
        Class<?> type = null;
        switch (item.value) {
            case 1:
                type = Boolean.class;
                break;
            case 2:
                type = Integer.class;
                break;
            case 3:
                type = Long.class;
                break;
            case 4:
                type = Double.class;
                break;
            case 5:
                type = Float.class;
                break;
            case 6:
                type = String.class;
                break;
            default:
                throw new IllegalStateException("unknown type: " + item.value + " -> " + item.key);
        }

        return new DataField(item.key, type, null, null, true, CATEGORY_LIVE_PLAYER);
    }

}
