/*
 * Turns a list of downloader option names into integer values. It registers each name as an
 * Integer field in the Downloader category, then reads the registered values back by position.
 */
package com.sina.weibo.player.ijk;

import app.core.fields.FieldRegistry;
import app.core.fields.DataField;
import app.core.fields.FieldValues;

import java.util.ArrayList;
import java.util.List;

public class DownloaderOptions {
    private final static String CATEGORY_DL = "Downloader";

    public static int[] retrieveValues(String[] options) {
        // Null or empty input returns null rather than an empty array.
        if (options == null || options.length <= 0) {
            return null;
        }

        int numRegister = options.length;
        List<DataField> fieldList = new ArrayList<>(numRegister);
        for (String option : options) {
            DataField dataField = new DataField(option, Integer.class, null, null,
                    true, CATEGORY_DL);
            fieldList.add(dataField);
        }

        FieldValues fieldValues = FieldRegistry.registerList(CATEGORY_DL, fieldList);
        int[] values = new int[numRegister];
        for (int i = 0; i < numRegister; i++) {
            // Values keep the order of the input names, and 0 is passed as the default for each
            // read.
            values[i] = fieldValues.getInt(i, 0);
        }

        return values;
    }

}
