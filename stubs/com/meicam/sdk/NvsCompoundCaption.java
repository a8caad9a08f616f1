// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** A caption made of several texts, laid out by its package. */
public class NvsCompoundCaption extends NvsPlacedCaption {
    final List<String> texts = new ArrayList<>();
    final List<String> fonts = new ArrayList<>();
    final List<NvsColor> colors = new ArrayList<>();

    NvsCompoundCaption(long inPoint, long outPoint) {
        super(inPoint, outPoint);
    }

    public int getCaptionCount() { return texts.size(); }

    private boolean valid(int index) {
        return index >= 0 && index < texts.size();
    }

    public String getText(int index) { return valid(index) ? texts.get(index) : ""; }
    public String getFontFamily(int index) { return valid(index) ? fonts.get(index) : ""; }
    public NvsColor getTextColor(int index) { return valid(index) ? colors.get(index) : null; }

    public void setText(int index, String text) {
        if (valid(index)) {
            texts.set(index, text);
        }
    }

    public void setFontFamily(int index, String font) {
        if (valid(index)) {
            fonts.set(index, font);
        }
    }

    public void setTextColor(int index, NvsColor color) {
        if (valid(index)) {
            colors.set(index, color);
        }
    }
}
