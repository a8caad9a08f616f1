// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A compound caption over a span of the timeline; its package gives it one text. */
public class NvsTimelineCompoundCaption extends NvsCompoundCaption {
    private final String packageId;

    NvsTimelineCompoundCaption(long inPoint, long outPoint, String packageId) {
        super(inPoint, outPoint);
        this.packageId = packageId == null ? "" : packageId;
        texts.add("");
        fonts.add("");
        colors.add(new NvsColor(1, 1, 1, 1));
    }

    public String getCaptionStylePackageId() { return packageId; }

    /** The corners of one text's box (or of the whole caption) once scaled and moved. */
    public List<PointF> getCompoundBoundingVertices(int boundingType) {
        PointF t = getCaptionTranslation();
        float w = 100 * getScaleX(), h = 50 * getScaleY();
        List<PointF> vertices = new ArrayList<>();
        vertices.add(new PointF(t.x - w, t.y + h));
        vertices.add(new PointF(t.x - w, t.y - h));
        vertices.add(new PointF(t.x + w, t.y - h));
        vertices.add(new PointF(t.x + w, t.y + h));
        return vertices;
    }

    public List<PointF> getCaptionBoundingVertices(int index, int boundingType) {
        return getCompoundBoundingVertices(boundingType);
    }
}
