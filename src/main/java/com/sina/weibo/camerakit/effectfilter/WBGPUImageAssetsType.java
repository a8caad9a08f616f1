/*
 * Lists the effect types, each bound to a fixed numeric id that getFilterId returns. Ids fall into
 * ranges by kind: 0 for none, 1000xx basic effects, 1001xx watermark and stickers, 101000–101008
 * for the nine LUT slots, 2000xx special effects and 300001 for duet. Every constant's id is
 * distinct.
 */
package com.sina.weibo.camerakit.effectfilter;

/**
 * 特效模板类型
 *  
 */
public class WBGPUImageAssetsType {

    /**
     *  特效类型
     */
    public enum filterTypeMode {
        /**
         * 无特效滤镜
         */
        WBGPUImageEffectNone(0),

        /**
         * 边缘检测特效
         */
        WBGPUImageEffectSobelEdgeDetection(100001),

        /**
         * 叠加特效
         */
        WBGPUImageEffectOverlay(100002),

        /**
         * 裁剪特效
         */
        WBGPUImageEffectCrop(100003),

        /**
         * 调和特效
         */
        WBGPUImageEffectAdaption(100004),

        /**
         * 水印特效
         */
        WBGPUImageEffectWaterMark(100101),

        /**
         * 小贴纸特效
         */
        WBGPUImageEffectSmallSticker(100102),

        /**
         * 贴纸特效
         */
        WBGPUImageEffectSticker(100103),

        /**
         * 调色特效0
         */
        WBGPUImageEffectLut0(101000),

        /**
         * 调色特效1
         */
        WBGPUImageEffectLut1(101001),

        /**
         * 调色特效2
         */
        WBGPUImageEffectLut2(101002),

        /**
         * 调色特效3
         */
        WBGPUImageEffectLut3(101003),

        /**
         * 调色特效4
         */
        WBGPUImageEffectLut4(101004),

        /**
         * 调色特效5
         */
        WBGPUImageEffectLut5(101005),

        /**
         * 调色特效6
         */
        WBGPUImageEffectLut6(101006),

        /**
         * 调色特效7
         */
        WBGPUImageEffectLut7(101007),

        /**
         * 调色特效8
         */
        WBGPUImageEffectLut8(101008),

        /**
         * 夸张特效
         */
        WBGPUImageEffectChump(200001),

        /**
         * 电流特效
         */
        WBGPUImageEffectElectricShock(200002),

        /**
         * 幻影分身特效
         */
        WBGPUImageEffectFake3D(200003),

        /**
         * 老电影特效
         */
        WBGPUImageEffectOldMovie(200004),

        /**
         * 灵魂出窍特效
         */
        WBGPUImageEffectSoulOut(200005),

        /**
         * 合拍特效
         */
        WBGPUImageEffectDuet(300001);

        /**
         * Set once by the constructor and never changed.
         */
        private int filterId;

        /**
         * Enum constructors are implicitly private and run once per constant when the enum loads.
         */
        filterTypeMode(int i) {
            filterId = i;
        }

        /**
         * Mapping an id back to a constant means scanning values() and comparing this result.
         */
        public int getFilterId() {
            return filterId;
        }
    }
}
