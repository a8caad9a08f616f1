/*
 * Copies the styling and placement of one caption onto another, one setter at a time, and does
 * nothing when either caption is null. Plain captions carry over font, colours, outline, shadow,
 * spacing and layout. Compound captions carry over the text, family and colour of each
 * sub-caption. Both kinds then share the same closing block of transform fields, from opacity to
 * clip affinity.
 */
package com.sina.weibo.avkit.editor.utils;

import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;

/** Carries a caption's look over to a new caption (text colour only when it was set). */
public class WBCaptionUtil {

    public static void updateCaptionAttribute(WBTimelineCaption dst, WBTimelineCaption src) {
        if (dst == null || src == null) {
            return;
        }
        dst.setFontFamily(src.getFontFamily());
        // setFontByFilePath runs only when the source has a non-empty font path; otherwise only
        // the family set just above is carried over.
        if (src.getFontFilePath() != null && !src.getFontFilePath().isEmpty()) {
            dst.setFontByFilePath(src.getFontFilePath());
        }
        dst.setFontSize(src.getFontSize());
        dst.setBold(src.getBold());
        dst.setItalic(src.getItalic());
        dst.setWeight(src.getWeight());
        // A destination keeps its own text colour when the source's colour was never marked as
        // changed.
        if (src.isChangeTextColor()) {
            dst.setTextColor(src.getTextColor());
        }
        dst.setBackgroundColor(src.getBackgroundColor());
        dst.setBackgroundRadius(src.getBackgroundRadius());
        dst.setDrawOutline(src.getDrawOutline());
        dst.setOutlineColor(src.getOutlineColor());
        dst.setOutlineWidth(src.getOutlineWidth());
        dst.setDrawShadow(src.getDrawShadow());
        dst.setShadowColor(src.getShadowColor());
        dst.setShadowOffset(src.getShadowOffset());
        dst.setShadowFeather(src.getShadowFeather());
        dst.setLetterSpacingType(src.getLetterSpacingType());
        dst.setLetterSpacing(src.getLetterSpacing());
        dst.setLineSpacing(src.getLineSpacing());
        dst.setTextAlignment(src.getTextAlignment());
        dst.setVerticalLayout(src.getVerticalLayout());
        dst.setOpacity(src.getOpacity());
        dst.setAnchorPoint(src.getAnchorPoint());
        dst.setScaleX(src.getScaleX());
        dst.setScaleY(src.getScaleY());
        dst.setRotationAngle(src.getRotationAngle());
        dst.setCaptionTranslation(src.getCaptionTranslation());
        dst.setZValue(src.getZValue());
        dst.setClipAffinityEnabled(src.getClipAffinityEnabled());
    }

    public static void updateCompoundCaptionAttribute(WBTimelineCompoundCaption dst, WBTimelineCompoundCaption src) {
        if (dst == null || src == null) {
            return;
        }
        // Only the sub-captions present in both are copied. With 3 in dst and 2 in src, indexes 0
        // and 1 get text, family and (if changed) colour, and index 2 keeps its own.
        int count = Math.min(dst.getCaptionCount(), src.getCaptionCount());
        for (int i = 0; i < count; i++) {
            dst.setText(i, src.getText(i));
            dst.setFontFamily(i, src.getFontFamily(i));
            if (src.isChangeTextColor()) {
                dst.setTextColor(i, src.getTextColor(i));
            }
        }
        dst.setOpacity(src.getOpacity());
        dst.setAnchorPoint(src.getAnchorPoint());
        dst.setScaleX(src.getScaleX());
        dst.setScaleY(src.getScaleY());
        dst.setRotationAngle(src.getRotationAngle());
        dst.setCaptionTranslation(src.getCaptionTranslation());
        dst.setZValue(src.getZValue());
        dst.setClipAffinityEnabled(src.getClipAffinityEnabled());
    }
}
