/*
 * Contract for a selectable beauty item: its name needs an Android Context, and its image resource
 * is an untyped Object.
 */
package com.synemex.beeto.live.makeup;

import android.content.Context;

public interface BeautyData {
    String getName(Context context);
    Object getImageResource();
    boolean isBuildIn();
    void setIsBuildIn(boolean isBuildIn);
    String getFolderPath();
    void setFolderPath(String path);
    int getBackgroundColor();
}
