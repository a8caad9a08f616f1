/*
 * Clips a view to a rounded rectangle by setting its outline, on API 21 and above and only when
 * the DISABLE_ROUND_CORNER display option is off. The outline provider reads the radius field each
 * time it is asked, so setRadius only stores the new value and invalidates the outline.
 */
package com.sina.weibo.player.view;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundCornerHelper {

    private View target;

    private float radius;

    RoundCornerHelper(View target, float radius) {
        if (isAvailable()) {
            this.target = target;
            this.radius = radius;
            target.setClipToOutline(true);
            target.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Uses the measured size, so the rounded rectangle runs from the view's
                    // top-left corner to its measured width and height.
                    outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), RoundCornerHelper.this.radius);
                }
            });
        }
    }

    private boolean isAvailable() {
        return Build.VERSION.SDK_INT >= 21 && !DisplayOptionsHelper.isEnable(DisplayOptions.DISABLE_ROUND_CORNER);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The display option is checked again on each call rather than cached from construction.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        if (isAvailable()) {
            target.invalidateOutline();
        }
    }
}
