// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** A caption over a span of the timeline: its text, style and place on the canvas. */
public class NvsTimelineCaption extends NvsPlacedCaption {
    public static final int DEFAULT_CATEGORY = 0;
    public static final int ROLE_IN_THEME_GENERAL = 0;

    private String fontFilePath = "";
    private String captionStylePackageId = "";
    private String text = "";
    private String fontFamily = "";
    private float fontSize = 72;
    private boolean bold;
    private boolean italic;
    private NvsColor textColor = new NvsColor(1, 1, 1, 1);
    private NvsColor backgroundColor = new NvsColor(0, 0, 0, 0);
    private float backgroundRadius;
    private boolean drawOutline;
    private NvsColor outlineColor = new NvsColor(0, 0, 0, 1);
    private float outlineWidth;
    private boolean drawShadow;
    private NvsColor shadowColor = new NvsColor(0, 0, 0, 1);
    private PointF shadowOffset = new PointF(0, 0);
    private float shadowFeather;
    private float letterSpacing = 100;
    private int letterSpacingType;
    private float lineSpacing;
    private int textAlignment = 1;
    private boolean verticalLayout;
    private int weight = 400;

    NvsTimelineCaption(String text, long inPoint, long outPoint, String captionStylePackageId) {
        super(inPoint, outPoint);
        this.text = text;
        this.captionStylePackageId = captionStylePackageId == null ? "" : captionStylePackageId;
    }

    public String getText() { return text; }
    public void setText(String v) { text = v; }
    public String getFontFamily() { return fontFamily; }
    public void setFontFamily(String v) { fontFamily = v; }
    public float getFontSize() { return fontSize; }
    public void setFontSize(float v) { fontSize = v; }
    public boolean getBold() { return bold; }
    public void setBold(boolean v) { bold = v; }
    public boolean getItalic() { return italic; }
    public void setItalic(boolean v) { italic = v; }
    public NvsColor getTextColor() { return textColor; }
    public void setTextColor(NvsColor v) { textColor = v; }
    public NvsColor getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(NvsColor v) { backgroundColor = v; }
    public float getBackgroundRadius() { return backgroundRadius; }
    public void setBackgroundRadius(float v) { backgroundRadius = v; }
    public boolean getDrawOutline() { return drawOutline; }
    public void setDrawOutline(boolean v) { drawOutline = v; }
    public NvsColor getOutlineColor() { return outlineColor; }
    public void setOutlineColor(NvsColor v) { outlineColor = v; }
    public float getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(float v) { outlineWidth = v; }
    public boolean getDrawShadow() { return drawShadow; }
    public void setDrawShadow(boolean v) { drawShadow = v; }
    public NvsColor getShadowColor() { return shadowColor; }
    public void setShadowColor(NvsColor v) { shadowColor = v; }
    public PointF getShadowOffset() { return shadowOffset; }
    public void setShadowOffset(PointF v) { shadowOffset = v; }
    public float getShadowFeather() { return shadowFeather; }
    public void setShadowFeather(float v) { shadowFeather = v; }
    public float getLetterSpacing() { return letterSpacing; }
    public void setLetterSpacing(float v) { letterSpacing = v; }
    public int getLetterSpacingType() { return letterSpacingType; }
    public void setLetterSpacingType(int v) { letterSpacingType = v; }
    public float getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(float v) { lineSpacing = v; }
    public int getTextAlignment() { return textAlignment; }
    public void setTextAlignment(int v) { textAlignment = v; }
    public boolean getVerticalLayout() { return verticalLayout; }
    public void setVerticalLayout(boolean v) { verticalLayout = v; }
    public int getWeight() { return weight; }
    public void setWeight(int v) { weight = v; }
    public int getCategory() { return DEFAULT_CATEGORY; }
    public int getRoleInTheme() { return ROLE_IN_THEME_GENERAL; }
    public String getCaptionStylePackageId() { return captionStylePackageId; }
    public String getFontFilePath() { return fontFilePath; }
    public void setRecordingUserOperation(boolean recording) { }

    public void setFontByFilePath(String path) {
        fontFilePath = path == null ? "" : path;
    }

    public boolean applyCaptionStyle(String packageId) {
        captionStylePackageId = packageId == null ? "" : packageId;
        return true;
    }

    public boolean applyCaptionStyle(String packageId, int subType) {
        return applyCaptionStyle(packageId);
    }

    public void rotateCaption(float angle) {
        rotateCaption(angle, null);
    }

    /** The text's box in canvas coordinates before scale and rotation (centre 0,0). */
    public RectF getTextBoundingRect() {
        // The size is estimated from the font size and character count, with each character taken
        // as 0.6 of the font size wide, rather than measured from the laid-out glyphs as the SDK's
        // native renderer does. For example, 10 characters at size 72 give a box from -216 to 216
        // across and from 36 down to -36.
        float w = fontSize * 0.6f * text.length() / 2, h = fontSize / 2;
        return new RectF(-w, h, w, -h);
    }

    /** The four corners of the box once scaled and moved. */
    public List<PointF> getBoundingRectangleVertices() {
        RectF r = getTextBoundingRect();
        PointF t = getCaptionTranslation();
        float scaleX = getScaleX(), scaleY = getScaleY();
        List<PointF> vertices = new ArrayList<>();
        vertices.add(new PointF(r.left * scaleX + t.x, r.top * scaleY + t.y));
        vertices.add(new PointF(r.left * scaleX + t.x, r.bottom * scaleY + t.y));
        vertices.add(new PointF(r.right * scaleX + t.x, r.bottom * scaleY + t.y));
        vertices.add(new PointF(r.right * scaleX + t.x, r.top * scaleY + t.y));
        return vertices;
    }

    /**
     * boundingType is ignored here, so every type gives the same estimated box, while the SDK
     * returns a different box for each bounding type.
     */
    public List<PointF> getCaptionBoundingVertices(int boundingType) {
        return getBoundingRectangleVertices();
    }
}
