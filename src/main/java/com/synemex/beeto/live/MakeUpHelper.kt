/*
 * Loads makeup packages from app assets or a directory on storage, installs their effect packages
 * through NvsAssetPackageManager, and applies or removes their settings on an NvsEffect.
 * applyMakeupEffect parses the package folder into a Makeup from info.json or makeup.json,
 * installing package files along the way; addMakeUpEffect then writes beauty, shape, filter and
 * makeup values scaled by a progress fraction. removeMakeupEffect clears the same groups, so it
 * should receive the Makeup that was applied.
 */
package com.synemex.beeto.live

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.meicam.effect.sdk.NvsEffect
import com.meicam.effect.sdk.NvsEffectSdkContext
import com.meicam.sdk.NvsAssetPackageManager
import com.meicam.sdk.NvsColor
import com.meicam.sdk.NvsRational
import com.synemex.beeto.live.makeup.FilterArgs
import com.synemex.beeto.live.makeup.Makeup
import com.synemex.beeto.live.makeup.MakeupArgs
import com.synemex.beeto.live.makeup.MakeupCustomModel
import com.synemex.beeto.live.makeup.MakeupEffectContent
import com.synemex.beeto.live.makeup.MarkupItem
import java.io.File
import java.io.IOException

object MakeUpHelper {
    private fun installNewMakeup(assetPackageManager: NvsAssetPackageManager, packagePath: String, licensePath: String) {
        var errorInfo = ""

        // The suffix picks the package type argument; the checks run in this order, so the first
        // matching suffix wins, and a path with none of these suffixes is not installed.
        if(packagePath.contains(".makeup")) {
            assetPackageManager.installAssetPackage(packagePath, licensePath, 19, true, java.lang.StringBuilder(errorInfo))
        }else if(packagePath.contains(".warp")) {
            assetPackageManager.installAssetPackage(packagePath, licensePath, 21, true, java.lang.StringBuilder(errorInfo))
        }else if(packagePath.contains(".facemesh")) {
            assetPackageManager.installAssetPackage(packagePath, licensePath, 20, true, java.lang.StringBuilder(errorInfo))
        }else if(packagePath.contains(".videofx")) {
            assetPackageManager.installAssetPackage(packagePath, licensePath, 0, true, java.lang.StringBuilder(errorInfo))
        }
    }

    private fun parseAndInstallAssetEffects(
        context: Context,
        path: String,
        isInstall: Boolean
    ): Makeup? {
        var makeupInfo: Makeup? = null
        val assetPackageManager = NvsEffectSdkContext.getInstance().assetPackageManager ?: return null

        try {
            // Files are handled in listing order: info.json sets the returned Makeup, and other
            // files are installed when their names contain "facemesh" or "videofx", or "makeup"
            // only when isInstall is true.
            context.assets.list(path)!!.forEach { file ->
                if (file == "info.json") {
                    // 处理 info.json 文件
                    val jsonFile = ParseJsonFile.readAssetJsonFile(context, path + File.separator + file)
                    makeupInfo = ParseJsonFile.fromJson(jsonFile, Makeup::class.java)
                } else if ((isInstall && file.contains("makeup")) || file.contains("facemesh") || file.contains("videofx")) {
                    // 安装文件
                    val licenseFile = "assets:/$path${File.separator}${parseFileName(file)}.lic"
                    val packageFile = "assets:/$path${File.separator}$file"
                    installNewMakeup(assetPackageManager, packageFile, licenseFile)
                }
            }
        } catch (e: IOException) {
            // An IOException ends the scan, but whatever Makeup was parsed before it is still
            // returned, possibly null.
            e.printStackTrace()
        }

        return makeupInfo
    }

    //安装sd卡中的makeup
    private fun parseAndInstallSdCardEffects(
        path: File,
        context: Context,
        nvsSdkContext: NvsEffectSdkContext,
        isInstall: Boolean
    ): Makeup? {
        var makeupInfo: Makeup? = null
        val assetPackageManager = nvsSdkContext.assetPackageManager ?: return null

        // The filename filter serves only to visit each entry; its result is ignored and it
        // returns true for every file.
        path.list { _, file ->
            when {
                file == "info.json" -> {
                    val jsonData = ParseJsonFile.readSdCardJsonFile(path.absolutePath + File.separator + file)
                    // If both info.json and makeup.json are present, whichever the listing reaches
                    // last decides the returned Makeup.
                    makeupInfo = ParseJsonFile.fromJson(jsonData, Makeup::class.java)
                }
                file == "makeup.json" -> {
                    val jsonData = ParseJsonFile.readSdCardJsonFile(path.absolutePath + File.separator + file)
                    makeupInfo = Makeup()
                    val makeupEffectContent = MakeupEffectContent()
                    val makeupArgsList = mutableListOf<MakeupArgs>()
                    val makeupArgs = MakeupArgs()
                    // The directory name must contain a dot; the part before the first dot becomes
                    // the uuid, e.g. folder "abc.makeup" gives "abc".
                    val uuid = path.name.substring(0, path.name.indexOf("."))
                    makeupArgs.uuid = uuid
                    val makeupCustomModel = ParseJsonFile.fromJson(jsonData, MakeupCustomModel::class.java)
                    makeupArgs.className = makeupCustomModel.className
                    makeupArgs.makeupId = makeupCustomModel.makeupId
                    makeupArgs.type = makeupCustomModel.makeupId
                    makeupArgs.translation = makeupCustomModel.translation
                    makeupArgsList.add(makeupArgs)
                    makeupEffectContent.makeupArgs = makeupArgsList
                    makeupEffectContent.filter = mutableListOf()
                    makeupInfo!!.effectContent = makeupEffectContent
                }
                // Every other entry, license files included, goes to installNewMakeup, which skips
                // names without a known package suffix.
                isInstall -> {
                    val filePath = path.absolutePath + File.separator + file
                    parseFileName(file)?.let {
                        val licensePath = path.absolutePath + File.separator + it + ".lic"
                        installNewMakeup(assetPackageManager, filePath, licensePath)
                    }
                }
            }
            true
        }

        return makeupInfo
    }

    private fun parseFileName(file:String): String? {
        return if (!TextUtils.isEmpty(file)) {
            // Returns the text before the first dot, e.g. "eye.v2.makeup" gives "eye"; null only
            // for an empty name.
            file.split(".")[0]
        } else {
            null
        }
    }

    private fun setMakeupEffect(content: MakeupEffectContent, videoFx: NvsEffect?, progress: Float) {
        content.makeupArgs?.forEach {
            it?.let { args ->
                val value = args.value.toDouble() * progress
                videoFx?.apply {
                    setIntVal("Makeup Custom Enabled Flag", 255)
                    // Property names embed args.type, e.g. type "Lip" sets "Makeup Lip Color" and
                    // "Makeup Lip Intensity".
                    setColorVal("Makeup ${args.type} Color", NvsColor(0f, 0f, 0f, 0f))
                    setFloatVal("Makeup ${args.type} Intensity", value)
                    setStringVal(args.className, args.uuid)
                    Log.d("=====", "className:" +args.className + " uuid:" +  args.uuid+ " value:" +  value)
                }
            }
        }
    }

    //将美妆效果添加到videoFx中
    fun addMakeUpEffect(
        nvsVideoFx: NvsEffect, // 视频效果
        makeup: Makeup?,
        onAddOrUpdateFilter: (List<FilterArgs>?, isChecked: Boolean) -> Unit,
        progress: Float,
        isChecked: Boolean
    ) {
        // A null makeup returns before anything is cleared, leaving the current effect untouched.
        makeup ?: return

        // When isChecked is false, earlier custom makeup is cleared first; when true, the new
        // values are written over what is already set.
        if (!isChecked) {
            BeautyEffectUtil.clearAllCustomMakeup(nvsVideoFx)
            BeautyEffectUtil.resetMakeupFx()
        }

        val content = makeup.effectContent ?: return
        val beautyBody = content.beauty
        var isDefaultBeautyEnable = false

        BeautyEffectUtil.setMakeupBeautyArgs(nvsVideoFx, beautyBody, false, progress)
        BeautyEffectUtil.setMakeupBeautyArgs(nvsVideoFx, content.shape, false, progress)
        // Only microShape is applied with the flag set to true; removeMakeupEffect clears the
        // three groups with the same flags.
        BeautyEffectUtil.setMakeupBeautyArgs(nvsVideoFx, content.microShape, true, progress)

        val filterList = content.filter ?: emptyList()


        // The last beauty entry named "Default Beauty Enabled" with a non-empty value decides the
        // flag, which turns on only when that value parses above zero.
        val defaultBeautyArgs = beautyBody?.lastOrNull { args ->
            TextUtils.equals(args.className, "Default Beauty Enabled") && !TextUtils.isEmpty(args.value)
        }
        defaultBeautyArgs?.let {
            if (NumberUtils.parseString2Double(it.value) > 0) {
                isDefaultBeautyEnable = true
            }
        }



        // Filters go to the callback, as an empty list when the package has none, before the
        // makeup values are written.
        onAddOrUpdateFilter(filterList, isDefaultBeautyEnable)

        setMakeupEffect(content, nvsVideoFx, progress)
    }

    fun applyMakeupEffect(
        context: Context,
        videoFx: NvsEffect, // 视频效果
        nvsRational: NvsRational,
        sourceType: Int, // 资源类型
        fileDir: String, // 美妆路径
        onAddOrUpdateFilter: (List<FilterArgs>?, isFilterDefaultBeauty: Boolean) -> Unit,
        fraction: Float? = 1f, // 分数
        isAdded: Boolean? = false // 是否已添加
    ): Makeup? {
        val sdkContext = NvsEffectSdkContext.getInstance() ?: return null
        // Both sources install package files; a null result makes addMakeUpEffect do nothing and
        // is still returned.
        val makeupInfo = if (sourceType == MarkupItem.Type.ASSETS) {
            parseAndInstallAssetEffects(context, fileDir, true)
        } else {
            parseAndInstallSdCardEffects(File(fileDir), context, sdkContext, true)
        }

        // A null fraction or isAdded falls back to full strength and to clearing earlier makeup.
        addMakeUpEffect(videoFx, makeupInfo, onAddOrUpdateFilter, fraction ?: 1.0f, isAdded ?: false)

        return makeupInfo
    }

    fun removeMakeupEffect(
        context: Context,
        videoFx: NvsEffect,
        makeup: Makeup?, // 美妆信息
    ) {
        // Custom makeup is cleared even when makeup is null; only the beauty, shape and microShape
        // groups need the Makeup.
        BeautyEffectUtil.clearAllCustomMakeup(videoFx)
        BeautyEffectUtil.resetMakeupFx()

        if (makeup == null) {
            return
        }

        val content = makeup.effectContent ?: return
        BeautyEffectUtil.clearBeautyContent(videoFx, content.beauty, false)
        BeautyEffectUtil.clearBeautyContent(videoFx, content.shape, false)
        BeautyEffectUtil.clearBeautyContent(videoFx, content.microShape, true)
    }
}
