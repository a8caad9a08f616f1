/*
 * Fits a source video into a preset short-side size and picks an encoder bitrate for it.
 * newTemplateBuilder shrinks the short side to the template's short side but never enlarges it,
 * keeps the aspect ratio and restores the source orientation. calTargetBitrate then scales the
 * template bitrate by frame area, with the minimum bitrate as a floor.
 */
package com.elroro.videoeditor

import com.sina.weibo.avkit.editor.VideoExport

/// 视频导出模板。导出视频时用到。
class ExportTemplate(templateShorter: Int, templateBitrate: Long, templateMinBitrate: Long) {
    companion object {
        val DEFAULT_TEMPLATE_1080 = ExportTemplate(1080, 8_000_000L, 1_000_000L)
        val DEFAULT_TEMPLATE_720 = ExportTemplate(720, 5_500_000L, 800_000L)
        val DEFAULT_TEMPLATE_540 = ExportTemplate(540, 3_500_000L, 600_000L)
        val DEFAULT_TEMPLATE_480 = ExportTemplate(480, 2_500_000L, 400_000L)
    }

    private var templateShorter = 0
    /**
     * Bitrate for a 16:9 frame whose short side is templateShorter; calTargetBitrate scales it by
     * the target area divided by that reference area.
     */
    private var templateBitrate: Long = 0
    private var templateMinBitrate: Long = 0

    init {
        this.templateShorter = templateShorter
        this.templateBitrate = templateBitrate
        this.templateMinBitrate = templateMinBitrate
    }

    /// 根据目标宽高按模板码率等比计算编码码率。
    /// * [width] 目标宽度。
    /// * [height] 目标高度。
    private fun calTargetBitrate(width: Int, height: Int): Long {
        // target bitrate smaller than min bitrate will not take effect (will use min bitrate as result)
        return (templateBitrate / (templateShorter * templateShorter * 16.0f / 9) * height * width).toLong()
            .coerceAtLeast(
                templateMinBitrate
            )
    }

    /// 传入源视频的宽高，根据设定的模板短边进行模板适配。
    /// @param width 视频宽度
    /// @param height 视频高度
    /// @return 返回视频的编码参数
    fun newTemplateBuilder(width: Int, height: Int): VideoExport.ExportParam.Builder {
        // 源视频的短边、长边
        val srcShorter: Int = width.coerceAtMost(height)
        val srcLonger: Int = width.coerceAtLeast(height)

        // 计算适配后宽高：短边缩放；根据源视频的比例，计算对应的长边
        var targetShorter: Int = templateShorter.coerceAtMost(srcShorter)
        // Example: a 2000x1000 source with DEFAULT_TEMPLATE_720 gives targetShorter 720 and
        // targetLonger ceil(720 * 2.0) = 1440, so the size is (1440, 720) and the bitrate is about
        // 5,500,000 / 921,600 * 1,036,800 = 6,187,500.
        var targetLonger: Int = Math.ceil((targetShorter * (srcLonger.toFloat() / srcShorter)).toDouble()).toInt()
        // For landscape or square input the pair is swapped so the first size value is the long
        // side, matching the source width; portrait input keeps the short side first.
        if (width >= height) {
            val tmp = targetShorter
            targetShorter = targetLonger
            targetLonger = tmp
        }

        // 构建导出参数
        val bitrate: Long = calTargetBitrate(targetShorter, targetLonger)
        return VideoExport.ExportParam.Builder()
            .size(targetShorter, targetLonger)
            .bitrate(bitrate)
    }
}
