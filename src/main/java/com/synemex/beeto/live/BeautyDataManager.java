/*
 * Builds a new lookup table on each call, from short beauty keys to effect descriptions, each
 * naming the effect parameter that controls that beauty item. There are three kinds of entry. Skin
 * and whitening are compound entries that carry their own parameter list. The face-mesh items
 * bundle a package id parameter with an asset package path, the same id and a licence file path.
 * Clarity, circles, Wrinkles and tooth are plain entries that hold only a name and one intensity
 * parameter. Because the map and every entry are created fresh, a caller can change what it gets
 * back without affecting later calls.
 */
package com.synemex.beeto.live;

import com.synemex.beeto.live.bean.BaseFxInfo;
import com.synemex.beeto.live.bean.CompoundFxInfo;
import com.synemex.beeto.live.bean.FxParams;
import com.synemex.beeto.live.inter.IFxInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyDataManager {

    /**
     * Each key equals the name set on its entry, so a lookup by key and by entry name agree;
     * "Narrow" and "Wrinkles" keep their capital letters, and HashMap keys are case-sensitive.
     */
    public static Map<String, IFxInfo> getBeautyMap() {
        Map<String, IFxInfo> beautyDataMap = new HashMap<>();
        List<FxParams> params = new ArrayList<>();

//skin

        CompoundFxInfo skinInfo = CompoundFxInfo.create().setName("skin");
        // The skin entry starts with intensity 0f, type 0 and enabled true, and setFxName marks
        // the intensity parameter as the one its strength is written to.
        skinInfo.addParam(new FxParams("Advanced Beauty Intensity", 0f)).
                addParam(new FxParams("Advanced Beauty Type", 0)).
                addParam(new FxParams("Advanced Beauty Enable", true)).
                setFxName("Advanced Beauty Intensity");
        beautyDataMap.put("skin", skinInfo);

//whiten 美白

        CompoundFxInfo whitenInfo = CompoundFxInfo.create().setName("whiten");
        // These two asset paths and the flag are the same values that changeBeautyWhiteMode in
        // BeautyEffectUtil writes when whitening is switched on, so changing a path here needs the
        // same change there.
        whitenInfo.addParam(new FxParams("Default Beauty Lut File", "assets:/beauty/whiten/preset.mslut"));
        whitenInfo.addParam(new FxParams("Whitening Lut File", "assets:/beauty/whiten/filter.png"));
        whitenInfo.addParam(new FxParams("Whitening Lut Enabled", true));
        whitenInfo.setFxName("Beauty Whitening");
        beautyDataMap.put("whiten", whitenInfo);

//slim 瘦脸

        FxParams slimPackageIdParam = new FxParams("Face Mesh Face Length Custom Package Id", "B85D1520-C60F-4B24-A7B7-6FEB0E737F15");
        CompoundFxInfo beautySlim = CompoundFxInfo.create()
                .addParam(slimPackageIdParam)
                .setAssetPackagePath("assets:/beauty/slim/B85D1520-C60F-4B24-A7B7-6FEB0E737F15.2.facemesh")
                .setPackageId(slimPackageIdParam.getStringValue())
                .setLic("assets:/beauty/slim/B85D1520-C60F-4B24-A7B7-6FEB0E737F15.lic")
                .setName("slim")
                .setFxName("Face Mesh Face Length Degree");
        beautyDataMap.put("slim", beautySlim);

//shape 大头

        FxParams shapePackageIdParam = new FxParams("Face Mesh Face Width Custom Package Id", "96550C89-A5B8-42F0-9865-E07263D0B20C");
        CompoundFxInfo beautyShape = CompoundFxInfo.create()
                .addParam(shapePackageIdParam)
                .setAssetPackagePath("assets:/beauty/shape/96550C89-A5B8-42F0-9865-E07263D0B20C.2.facemesh")
                .setPackageId(shapePackageIdParam.getStringValue())
                .setLic("assets:/beauty/shape/96550C89-A5B8-42F0-9865-E07263D0B20C.lic")
                .setName("shape")
                .setFxName("Face Mesh Face Width Degree");
        beautyDataMap.put("shape", beautyShape);

//thinface 脸型大小

        FxParams thinFacePackageIdParam = new FxParams("Face Mesh Face Size Custom Package Id", "63BD3F32-D01B-4755-92D5-0DE361E4045A");
        CompoundFxInfo beautyThindFace = CompoundFxInfo.create()
                .addParam(thinFacePackageIdParam)
                .setAssetPackagePath("assets:/beauty/thinface/63BD3F32-D01B-4755-92D5-0DE361E4045A.2.facemesh")
                .setPackageId(thinFacePackageIdParam.getStringValue())
                .setLic("assets:/beauty/thinface/63BD3F32-D01B-4755-92D5-0DE361E4045A.lic")
                .setName("thinface")
                .setFxName("Face Mesh Face Size Degree");
        beautyDataMap.put("thinface", beautyThindFace);

//enlarge 大眼

        FxParams enlargeEyePackageIdParam = new FxParams("Face Mesh Eye Size Custom Package Id", "71C4CF51-09D7-4CB0-9C24-5DE9375220AE");
        CompoundFxInfo beautyEnlargeEye = CompoundFxInfo.create()
                .addParam(enlargeEyePackageIdParam)
                .setAssetPackagePath("assets:/beauty/enlarge/71C4CF51-09D7-4CB0-9C24-5DE9375220AE.2.facemesh")
                .setPackageId(enlargeEyePackageIdParam.getStringValue())
                .setLic("assets:/beauty/enlarge/71C4CF51-09D7-4CB0-9C24-5DE9375220AE.lic")
                .setName("enlarge")
                .setFxName("Face Mesh Eye Size Degree");
        beautyDataMap.put("enlarge", beautyEnlargeEye);

//clarity 亮眼

        BaseFxInfo clarity = new BaseFxInfo().setName("clarity");
        clarity.setFxName("Advanced Beauty Brighten Eyes Intensity");
        beautyDataMap.put("clarity", clarity);

//circles 祛黑眼圈

        BaseFxInfo darkCircles = new BaseFxInfo().setName("circles");
        darkCircles.setFxName("Advanced Beauty Remove Dark Circles Intensity");
        beautyDataMap.put("circles", darkCircles);

//Narrow 窄鼻翼

        FxParams narrowNosePackageIdParam = new FxParams("Face Mesh Nose Width Custom Package Id", "8D676A5F-73BD-472B-9312-B6E1EF313A4C");
        CompoundFxInfo narrowNose = CompoundFxInfo.create()
                .addParam(narrowNosePackageIdParam)
                .setAssetPackagePath("assets:/beauty/narrow/8D676A5F-73BD-472B-9312-B6E1EF313A4C.2.facemesh")
                .setPackageId(narrowNosePackageIdParam.getStringValue())
                .setLic("assets:/beauty/narrow/8D676A5F-73BD-472B-9312-B6E1EF313A4C.lic")
                .setName("Narrow")
                .setFxName("Face Mesh Nose Width Degree");
        beautyDataMap.put("Narrow", narrowNose);

//Wrinkles 祛法令纹

        BaseFxInfo nasolabialFolds = new BaseFxInfo().setName("Wrinkles");
        nasolabialFolds.setFxName("Advanced Beauty Remove Nasolabial Folds Intensity");
        beautyDataMap.put("Wrinkles", nasolabialFolds);

//chin 下巴

        FxParams chinPackageIdParam = new FxParams("Face Mesh Chin Length Custom Package Id", "FF2D36C5-6C91-4750-9648-BD119967FE66");
        CompoundFxInfo beautyChin = CompoundFxInfo.create()
                .addParam(chinPackageIdParam)
                .setAssetPackagePath("assets:/beauty/chin/FF2D36C5-6C91-4750-9648-BD119967FE66.2.facemesh")
                .setPackageId(chinPackageIdParam.getStringValue())
                .setLic("assets:/beauty/chin/FF2D36C5-6C91-4750-9648-BD119967FE66.lic")
                .setName("chin")
                .setFxName("Face Mesh Chin Length Degree");
        beautyDataMap.put("chin", beautyChin);

//mouth 嘴型

        FxParams mouthPackageIdParam = new FxParams("Face Mesh Mouth Size Custom Package Id", "A80CC861-A773-4B8F-9CFA-EE63DB23EEC2");
        CompoundFxInfo beautyMouth = CompoundFxInfo.create()
                .addParam(mouthPackageIdParam)
                .setAssetPackagePath("assets:/beauty/mouth/A80CC861-A773-4B8F-9CFA-EE63DB23EEC2.2.facemesh")
                .setPackageId(mouthPackageIdParam.getStringValue())
                .setLic("assets:/beauty/mouth/A80CC861-A773-4B8F-9CFA-EE63DB23EEC2.lic")
                .setName("mouth")
                .setFxName("Face Mesh Mouth Size Degree");
        beautyDataMap.put("mouth", beautyMouth);

//牙齿美白

        BaseFxInfo tooth = new BaseFxInfo().setName("tooth");
        tooth.setFxName("Advanced Beauty Whiten Teeth Intensity");
        beautyDataMap.put("tooth", tooth);
        // The map holds 13 entries, one for each distinct key.
        return beautyDataMap;
    }

    /**
     * Callers receive null here, not an empty map, so they must check the result before using it.
     */
    public static Map<String, IFxInfo> getFilterMap() {
        return null;
    }
}
