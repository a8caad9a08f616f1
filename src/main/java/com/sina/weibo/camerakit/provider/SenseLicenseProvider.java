/*
 * Reads the SenseME license text and an activation code. One method reads a license string cached
 * in app-private SharedPreferences, and another reads a bundled asset line by line. A separate
 * preferences file holds the activation code, which one method reads and another writes. Every
 * method gets its context from WBEffectContext.getAppContext().
 */
package com.sina.weibo.camerakit.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.camerakit.effect.WBEffectContext;
import com.sina.weibo.camerakit.util.EffectNotProguard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@EffectNotProguard
public class SenseLicenseProvider {

    private static final String PREF_ACTIVATE_CODE_FILE = "activate_code_file";
    private static final String PREF_ACTIVATE_CODE = "activate_code";

    private static final String LICENSE_NAME = "SenseME.lic";

    private String getNetLicense() {
        SharedPreferences sp =
                WBEffectContext.getAppContext().getSharedPreferences("senseme_version", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no license has been cached under this key.
        return sp.getString("senseme_content", "");
    }

    private String getActiveCode() {
        SharedPreferences sp =
                WBEffectContext.getAppContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        // Returns null when no code has been saved, unlike getNetLicense, which falls back to an
        // empty string.
        return sp.getString(PREF_ACTIVATE_CODE, null);
    }

    private void saveActiveCode(String activeCode) {
        SharedPreferences sp =
                WBEffectContext.getAppContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREF_ACTIVATE_CODE, activeCode);
        // commit() writes synchronously, so a getActiveCode call right after sees the new value.
        edit.commit();
    }

    /**
     * Reads the SenseME.lic asset and appends a newline after each line, so the result always ends
     * with one when non-empty. If opening or reading fails, the error is printed and whatever was
     * read so far is returned, possibly an empty string.
     */
    private String getLocalLicense() {
        InputStreamReader in = null;
        BufferedReader reader = null;
        StringBuilder license = new StringBuilder();
        try {
            in = new InputStreamReader(WBEffectContext.getAppContext().getResources().getAssets().open(LICENSE_NAME));
            reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null) {
                license.append(line);
                license.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return license.toString();
    }

}
