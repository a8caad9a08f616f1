/*
 * Applies and clears beauty and makeup settings on an effect object by writing named parameters,
 * and records each processed value in MakeupManager. setMakeupBeautyArgs walks a list of
 * BeautyFxArgs and, depending on what each entry holds, writes a boolean switch, a package id plus
 * a degree, a package id alone, the advanced beauty type plus intensity, or a plain float, with
 * every degree scaled by a percent. clearBeautyContent walks the same list with the same branching
 * but writes empty strings, zeros and false instead. Whitening also goes through
 * changeBeautyWhiteMode, which switches two LUT asset paths and a flag, and makeup slots are reset
 * by building parameter names from a fixed list of ids.
 */
package com.synemex.beeto.live;

import android.text.TextUtils;
import android.util.Log;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.sdk.NvsColor;
import com.synemex.beeto.live.makeup.BeautyFxArgs;

import java.util.List;

public class BeautyEffectUtil {


    private static final String TAG = "BeautyEffectUtil";

    /**
     * Each id is placed inside "Makeup <id> ..." parameter names by resetCustomMakeup, so a slot
     * left out of this list is not reset by clearAllCustomMakeup.
     */
    private static final String[] allMakeupId = {
            "Lip",
            "Eyeshadow",
            "Eyebrow",
            "Eyelash",
            "Eyeliner",
            "Blusher",
            "Brighten",
            "Shadow"
    };

    /**
     * 切换美白Lut
     */
    public static void changeBeautyWhiteMode(NvsEffect beautyEffect, boolean enable, boolean isChangePipLine) {
        // Turning whitening on writes the same asset paths as the whitening entry in
        // BeautyDataManager. Turning it off sets both paths to empty strings and the flag to
        // false.
        if (beautyEffect == null) return;
        if (enable) {//美白开
            beautyEffect.setStringVal("Default Beauty Lut File", "assets:/beauty/whiten/preset.mslut");
            beautyEffect.setStringVal("Whitening Lut File", "assets:/beauty/whiten/filter.png");
            beautyEffect.setBooleanVal("Whitening Lut Enabled", true);
        } else {
            beautyEffect.setStringVal("Default Beauty Lut File", "");
            beautyEffect.setStringVal("Whitening Lut File", "");
            beautyEffect.setBooleanVal("Whitening Lut Enabled", false);
        }
    }

    /**
     * 置空所有美妆Fx属性
     */
    public static void clearAllCustomMakeup(NvsEffect makeupEffect) {
        // Every slot on the effect is reset before the manager's custom data is cleared.
        // resetCustomMakeup returns early on a null effect, so in that case only the manager data
        // is cleared.
        for (String id : allMakeupId) {
            resetCustomMakeup(makeupEffect, id);
        }
        MakeupManager.getInstance().clearCustomData();
    }

    /**
     * Undoes what setMakeupBeautyArgs applies for the same list. Each entry follows the same
     * branch as when it was applied, so the same parameter is emptied or zeroed. The value
     * recorded in MakeupManager is the original value string, not zero.
     */
    public static void clearBeautyContent(NvsEffect beautyEffect, List<BeautyFxArgs> beautyArgs, boolean hasUuid) {
        if (beautyEffect == null) return;
        if (beautyArgs != null && beautyArgs.size() > 0) {
            for (BeautyFxArgs beautyArg : beautyArgs) {
                if (beautyArg == null) continue;
                String className = beautyArg.getClassName();
                String value = beautyArg.getValue();
                // The parsed degree is used only in the log output below.
                Float degree = NumberUtils.parseString2Float(value);

                // A switch is turned off only when its value is "1"; for any other value the
                // parameter is not written.
                if (TextUtils.equals(className, "Default Beauty Enabled")
                        || TextUtils.equals(className, "Default Sharpen Enabled")) {

                    if ("1".equals(value)) {
                        beautyEffect.setBooleanVal(className, false);
                    }
                    Log.d("=====setMakeup", beautyArg.getClassName() + " setBooleanVal :" + ("1".equals(value)));
                } else {
                    // Whitening first clears its LUT paths, and the branches below then also empty
                    // or zero the "Beauty Whitening" parameter itself.
                    if (TextUtils.equals(className, "Beauty Whitening")) {
                        changeBeautyWhiteMode(beautyEffect, false, false);
                    }
                    if (beautyEffect != null) {
                        // A package-based entry has its package id parameter emptied, but its
                        // degree parameter is not written here.
                        if (!TextUtils.isEmpty(beautyArg.getDegreeName())) {
                            beautyEffect.setStringVal(beautyArg.getClassName(), "");
                            Log.d("=====setMakeup|||", beautyArg.getClassName() + " :" + beautyArg.getUuid() + " |" + beautyArg.getDegreeName() + " :" + degree);
                        } else if (hasUuid && !TextUtils.isEmpty(beautyArg.getUuid())) {
                            beautyEffect.setStringVal(className, "");
                            Log.d("=====setMakeup", beautyArg.getClassName() + " :" + beautyArg.getUuid());
                        } else {
                            // An empty class name marks the advanced beauty entry: its type is
                            // written from the entry and its intensity is set to 0.
                            if (TextUtils.isEmpty(className)) {
                                beautyEffect.setIntVal("Advanced Beauty Type", beautyArg.getAdvancedBeautyType());
                                beautyEffect.setFloatVal("Advanced Beauty Intensity", 0);
                                Log.d("=====setMakeup", "Advanced Beauty Enable" + ":" + beautyArg.getAdvancedBeautyEnable()
                                        + " :" + "Advanced Beauty Type" + " " + beautyArg.getAdvancedBeautyType());
                            } else {
                                beautyEffect.setFloatVal(className, 0);
                                Log.d("=====setMakeup", beautyArg.getClassName() + " :" + (degree));
                            }
                        }
                    }
                }
                // The raw value string is recorded for every non-null entry, including switches
                // that were not written.
                MakeupManager.getInstance().putMapFx(className, value);

            }
        }
    }

    public static void resetCustomMakeup(NvsEffect makeupEffect, String makeupId) {
        // A null effect or an empty id returns without changes. Otherwise the package id is set to
        // null, the colour to all-zero channels and the intensity to 0.6, not 0.
        if (makeupEffect == null || TextUtils.isEmpty(makeupId)) return;
        makeupEffect.setStringVal("Makeup " + makeupId + " Package Id", null);
        makeupEffect.setColorVal("Makeup " + makeupId + " Color", new NvsColor(0, 0, 0, 0));
        makeupEffect.setFloatVal("Makeup " + makeupId + " Intensity", 0.6);
    }


    /**
     * 置空美妆Fx属性
     */
    public static void resetMakeupFx() {
        // Only MakeupManager's data is cleared here; no effect object is written.
        MakeupManager.getInstance().clearFilterFx();
    }

    /**
     * 设置美妆Fx属性
     */
    public static void setMakeupBeautyArgs(NvsEffect beautyEffect, List<BeautyFxArgs> beautyArgs, boolean hasUuid, float percent) {
        if (beautyEffect == null) return;
        if (beautyArgs != null && beautyArgs.size() > 0) {
            for (BeautyFxArgs beautyArg : beautyArgs) {
                if (beautyArg == null) continue;
                String className = beautyArg.getClassName();
                String value = beautyArg.getValue();
                float degree = NumberUtils.parseString2Float(value);
                float degreeValue = degree * percent;
                if (TextUtils.equals(className, "Default Beauty Enabled")
                        || TextUtils.equals(className, "Default Sharpen Enabled")) {

                    // Only the sharpen switch is written here; "Default Beauty Enabled" is only
                    // logged. Sharpen is true for "1" and false for any other value, including
                    // null.
                    if (TextUtils.equals(className, "Default Sharpen Enabled")) {//设置锐化
                        if ("1".equals(value)) {
                            beautyEffect.setBooleanVal(className, true);
                        } else {
                            beautyEffect.setBooleanVal(className, false);
                        }
                    }

                    Log.d("=====setMakeup", beautyArg.getClassName() + " setBooleanVal :" + ("1".equals(value)));
                } else {
                    if (TextUtils.equals(className, "Beauty Whitening")) {
                        // Whitening is switched on when getWhiteningLutEnabled is above 0 and off
                        // otherwise, before the parameter below is also set.
                        changeBeautyWhiteMode(beautyEffect, beautyArg.getWhiteningLutEnabled() > 0, false);
                    }
                    if (beautyEffect != null) {
                        // For a package-based entry the uuid selects the package, and the scaled
                        // degree goes to the separate degree parameter.
                        if (!TextUtils.isEmpty(beautyArg.getDegreeName())) {
                            beautyEffect.setStringVal(beautyArg.getClassName(), beautyArg.getUuid());
                            beautyEffect.setFloatVal(beautyArg.getDegreeName(), degreeValue);
                            Log.d("=====setMakeup|||", beautyArg.getClassName() + " :" + beautyArg.getUuid()
                                    + " |" + beautyArg.getDegreeName() + " :" + degreeValue);
                        } else if (hasUuid && !TextUtils.isEmpty(beautyArg.getUuid())) {
                            beautyEffect.setStringVal(className, beautyArg.getUuid());
                            Log.d("=====setMakeup", beautyArg.getClassName() + " :" + beautyArg.getUuid());
                        } else {
                            // An empty class name marks the advanced beauty entry, which takes its
                            // type from the entry and the scaled degree as its intensity.
                            if (TextUtils.isEmpty(className)) {
                                beautyEffect.setIntVal("Advanced Beauty Type", beautyArg.getAdvancedBeautyType());
                                beautyEffect.setFloatVal("Advanced Beauty Intensity", degreeValue);
                                Log.d("=====setMakeup", "Advanced Beauty Enable" + ":" + beautyArg.getAdvancedBeautyEnable()
                                        + " :" + "Advanced Beauty Type" + " " + beautyArg.getAdvancedBeautyType());
                            } else {
                                beautyEffect.setFloatVal(className, degreeValue);
                                Log.d("=====setMakeup", beautyArg.getClassName() + " :" + degreeValue);
                            }
                        }
                    }
                }
                // The scaled degree is recorded as a string, for example "0.4". For a switch with
                // value "1" and percent 0.5 this records "0.5".
                MakeupManager.getInstance().putMapFx(className, degreeValue + "");

            }
        }
    }

}
