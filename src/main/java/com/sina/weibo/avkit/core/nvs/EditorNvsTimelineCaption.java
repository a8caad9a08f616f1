/*
 * Adapts a com.meicam SDK NvsTimelineCaption to the editor's EditorTimelineCaption type,
 * forwarding getters and setters to the wrapped caption and converting colours between EditorColor
 * and NvsColor. Two pieces of state live only in this wrapper and never reach the SDK: a bound
 * Android View and a text-colour flag that callers toggle and read back. The editor's
 * rotation-angle accessors map onto the SDK's Z rotation. Several accessors are protected, so only
 * subclasses and package code can call them; they cover weight, z-value, clip affinity, category,
 * theme role and user-operation recording.
 */
package com.sina.weibo.avkit.core.nvs;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorTimelineCaption;

import java.util.List;

class EditorNvsTimelineCaption extends EditorTimelineCaption {
    /**
     * The SDK caption that every forwarded call goes to. It is assigned only in the constructor.
     */
    private NvsTimelineCaption mNvsInstance;
    /**
     * A View that callers associate with this caption. It is held only here, never passed to the
     * SDK, and is null until setBindView is called.
     */
    private View mBindView;
    /**
     * A flag kept only in this wrapper. It starts false, is flipped by changeTextColorFlag and is
     * read by isChangeTextColor. It has no effect on the SDK text colour.
     */
    private boolean mIsChangeTextColor;

    /**
     * The parameter shadows the field's name, which is why the assignment needs this. No null
     * check is made.
     */
    EditorNvsTimelineCaption(NvsTimelineCaption mNvsInstance) {
        this.mNvsInstance = mNvsInstance;
    }

    @Override
    public boolean applyCaptionStyle(String captionStylePackageId) {
        return mNvsInstance.applyCaptionStyle(captionStylePackageId);
    }

    @Override
    public boolean applyCaptionStyle(String composeCaptionStyleId, int index) {
        return mNvsInstance.applyCaptionStyle(composeCaptionStyleId, index);
    }

    @Override
    public long changeInPoint(long newInPoint) {
        return mNvsInstance.changeInPoint(newInPoint);
    }

    @Override
    public long changeOutPoint(long newOutPoint) {
        return mNvsInstance.changeOutPoint(newOutPoint);
    }

    @Override
    public void changeTextColorFlag() {
        mIsChangeTextColor = !mIsChangeTextColor;
    }

    @Override
    public PointF getAnchorPoint() {
        return mNvsInstance.getAnchorPoint();
    }

    @Override
    public EditorColor getBackgroundColor() {
        return new EditorNvsColor(mNvsInstance.getBackgroundColor());
    }

    @Override
    public float getBackgroundRadius() {
        return mNvsInstance.getBackgroundRadius();
    }

    @Override
    public View getBindView() {
        return mBindView;
    }

    @Override
    public boolean getBold() {
        return mNvsInstance.getBold();
    }

    @Override
    public List<PointF> getBoundingRectangleVertices() {
        return mNvsInstance.getBoundingRectangleVertices();
    }

    @Override
    public List<PointF> getCaptionBoundingVertices(int coordinateSystem) {
        return mNvsInstance.getCaptionBoundingVertices(coordinateSystem);
    }

    @Override
    public String getCaptionStylePackageId() {
        return mNvsInstance.getCaptionStylePackageId();
    }

    @Override
    public PointF getCaptionTranslation() {
        return mNvsInstance.getCaptionTranslation();
    }

    @Override
    protected int getCategory() {
        return mNvsInstance.getCategory();
    }

    @Override
    protected boolean getClipAffinityEnabled() {
        return mNvsInstance.getClipAffinityEnabled();
    }

    @Override
    public boolean getDrawOutline() {
        return mNvsInstance.getDrawOutline();
    }

    @Override
    public boolean getDrawShadow() {
        return mNvsInstance.getDrawShadow();
    }

    @Override
    public String getFontFamily() {
        return mNvsInstance.getFontFamily();
    }

    @Override
    public String getFontFilePath() {
        return mNvsInstance.getFontFilePath();
    }

    @Override
    public float getFontSize() {
        return mNvsInstance.getFontSize();
    }

    @Override
    public long getInPoint() {
        return mNvsInstance.getInPoint();
    }

    @Override
    public boolean getItalic() {
        return mNvsInstance.getItalic();
    }

    @Override
    public float getLetterSpacing() {
        return mNvsInstance.getLetterSpacing();
    }

    @Override
    public int getLetterSpacingType() {
        return mNvsInstance.getLetterSpacingType();
    }

    @Override
    public float getLineSpacing() {
        return mNvsInstance.getLineSpacing();
    }

    /**
     * Package-private here, unlike the public getter on the sticker wrapper, so only this package
     * can unwrap the SDK caption.
     */
    NvsTimelineCaption getNvsInstance() {
        return mNvsInstance;
    }

    @Override
    public float getOpacity() {
        return mNvsInstance.getOpacity();
    }

    @Override
    public long getOutPoint() {
        return mNvsInstance.getOutPoint();
    }

    @Override
    public EditorColor getOutlineColor() {
        return new EditorNvsColor(mNvsInstance.getOutlineColor());
    }

    @Override
    public float getOutlineWidth() {
        return mNvsInstance.getOutlineWidth();
    }

    @Override
    protected int getRoleInTheme() {
        return mNvsInstance.getRoleInTheme();
    }

    @Override
    public float getRotationAngle() {
        return mNvsInstance.getRotationZ();
    }

    @Override
    public float getScaleX() {
        return mNvsInstance.getScaleX();
    }

    @Override
    public float getScaleY() {
        return mNvsInstance.getScaleY();
    }

    @Override
    public EditorColor getShadowColor() {
        return new EditorNvsColor(mNvsInstance.getShadowColor());
    }

    @Override
    public float getShadowFeather() {
        return mNvsInstance.getShadowFeather();
    }

    @Override
    public PointF getShadowOffset() {
        return mNvsInstance.getShadowOffset();
    }

    @Override
    public String getText() {
        return mNvsInstance.getText();
    }

    @Override
    public int getTextAlignment() {
        return mNvsInstance.getTextAlignment();
    }

    @Override
    public RectF getTextBoundingRect() {
        return mNvsInstance.getTextBoundingRect();
    }

    @Override
    public EditorColor getTextColor() {
        return new EditorNvsColor(mNvsInstance.getTextColor());
    }

    @Override
    public boolean getVerticalLayout() {
        return mNvsInstance.getVerticalLayout();
    }

    @Override
    protected int getWeight() {
        return mNvsInstance.getWeight();
    }

    @Override
    protected float getZValue() {
        return mNvsInstance.getZValue();
    }

    @Override
    public boolean isChangeTextColor() {
        return mIsChangeTextColor;
    }

    @Override
    public void movePosition(long timelinePos) {
        mNvsInstance.movePosition(timelinePos);
    }

    @Override
    public void rotateCaption(float angle) {
        mNvsInstance.rotateCaption(angle);
    }

    @Override
    public void rotateCaption(float degree, PointF position) {
        mNvsInstance.rotateCaption(degree, position);
    }

    @Override
    public void scaleCaption(float scale, PointF pivot) {
        mNvsInstance.scaleCaption(scale, pivot);
    }

    @Override
    public void setAnchorPoint(PointF anchorPoint) {
        mNvsInstance.setAnchorPoint(anchorPoint);
    }

    @Override
    public void setBackgroundColor(EditorColor color) {
        // Builds a new NvsColor from the four components. A null color throws NullPointerException
        // before the SDK is called.
        mNvsInstance.setBackgroundColor(new NvsColor(color.r, color.g, color.b, color.a));
    }

    @Override
    public void setBackgroundRadius(float radius) {
        mNvsInstance.setBackgroundRadius(radius);
    }

    @Override
    public void setBindView(View bindView) {
        this.mBindView = bindView;
    }

    @Override
    public void setBold(boolean bold) {
        mNvsInstance.setBold(bold);
    }

    @Override
    public void setCaptionTranslation(PointF translation) {
        mNvsInstance.setCaptionTranslation(translation);
    }

    @Override
    protected void setClipAffinityEnabled(boolean enabled) {
        mNvsInstance.setClipAffinityEnabled(enabled);
    }

    @Override
    public void setDrawOutline(boolean drawOutline) {
        mNvsInstance.setDrawOutline(drawOutline);
    }

    @Override
    public void setDrawShadow(boolean enable) {
        mNvsInstance.setDrawShadow(enable);
    }

    @Override
    public void setFontByFilePath(String fontFilePath) {
        mNvsInstance.setFontByFilePath(fontFilePath);
    }

    @Override
    public void setFontFamily(String fontFamily) {
        mNvsInstance.setFontFamily(fontFamily);
    }

    @Override
    public void setFontSize(float fontSize) {
        mNvsInstance.setFontSize(fontSize);
    }

    @Override
    public void setItalic(boolean italic) {
        mNvsInstance.setItalic(italic);
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        mNvsInstance.setLetterSpacing(letterSpacing);
    }

    @Override
    public void setLetterSpacingType(int letterSpacingType) {
        mNvsInstance.setLetterSpacingType(letterSpacingType);
    }

    @Override
    public void setLineSpacing(float lineSpacing) {
        mNvsInstance.setLineSpacing(lineSpacing);
    }

    @Override
    public void setOpacity(float opacity) {
        mNvsInstance.setOpacity(opacity);
    }

    @Override
    public void setOutlineColor(EditorColor color) {
        // The same per-component copy into a new NvsColor as the other colour setters.
        mNvsInstance.setOutlineColor(new NvsColor(color.r, color.g, color.b, color.a));
    }

    @Override
    public void setOutlineWidth(float width) {
        mNvsInstance.setOutlineWidth(width);
    }

    @Override
    protected void setRecordingUserOperation(boolean recording) {
        mNvsInstance.setRecordingUserOperation(recording);
    }

    @Override
    public void setRotationAngle(float rotationAngle) {
        // Writes the SDK's Z rotation, the same property that getRotationAngle reads.
        mNvsInstance.setRotationZ(rotationAngle);
    }

    @Override
    public void setScaleX(float scaleX) {
        // X and Y scale are set independently by these two setters. scaleCaption instead applies
        // one factor about a pivot.
        mNvsInstance.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        mNvsInstance.setScaleY(scaleY);
    }

    @Override
    public void setShadowColor(EditorColor color) {
        mNvsInstance.setShadowColor(new NvsColor(color.r, color.g, color.b, color.a));
    }

    @Override
    public void setShadowFeather(float feather) {
        mNvsInstance.setShadowFeather(feather);
    }

    @Override
    public void setShadowOffset(PointF offset) {
        mNvsInstance.setShadowOffset(offset);
    }

    @Override
    public void setText(String text) {
        mNvsInstance.setText(text);
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        mNvsInstance.setTextAlignment(textAlignment);
    }

    @Override
    public void setTextColor(EditorColor color) {
        // Changes only the SDK colour. mIsChangeTextColor is not touched, so the flag and the real
        // colour are tracked separately.
        mNvsInstance.setTextColor(new NvsColor(color.r, color.g, color.b, color.a));
    }

    @Override
    public void setVerticalLayout(boolean verticalLayout) {
        mNvsInstance.setVerticalLayout(verticalLayout);
    }

    @Override
    protected void setWeight(int weight) {
        mNvsInstance.setWeight(weight);
    }

    @Override
    protected void setZValue(float zValue) {
        mNvsInstance.setZValue(zValue);
    }

    @Override
    public void translateCaption(PointF translateOffset) {
        // The offset is forwarded as given. setCaptionTranslation is the separate call that passes
        // a translation value directly.
        mNvsInstance.translateCaption(translateOffset);
    }

}
