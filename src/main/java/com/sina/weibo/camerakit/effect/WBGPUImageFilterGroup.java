/*
 * Java side of a native filter group: the constructor creates the group, callers add
 * WBGPUImageFilter objects and targets, and processTexture2DId pushes one input texture through
 * the group and returns the output texture with its size. Each added filter is also recorded with
 * its handle in mFilterDateList, so the terminal filter that native code reports can be mapped
 * back to the Java object. Native calls are skipped unless the group handle is positive, and
 * filterGroupRelease frees the group along with the show view used by displayTexture2D.
 */
package com.sina.weibo.camerakit.effect;

import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;

import java.util.ArrayList;
import java.util.List;

public class WBGPUImageFilterGroup extends WBGPUImageBase {
    public WBGPUImageFilterGroup(WBCameraFilterStatisticModel logModel) {
        // Stored first because createFilterGroup, called last, may log through it.
        mLogModel = logModel;
        mWbgpuImageResult = new WBGPUImageResult();
        // The field starts null, so this check passes here and each group creates its own show
        // view.
        if (mShowView == null) {
            mShowView = new WBGPUImageShowView();
        }
        createFilterGroup();
    }

    /**
     * Field initializers run before the constructor body, so the list exists before
     * createFilterGroup is called.
     */
    private List<WBGPUFilterDate> mFilterDateList = new ArrayList<WBGPUFilterDate>();

    protected void createFilterGroup() {
        mNativeClassId = nativeCreateFilterGroup();
        // Only a negative handle is logged; a handle of 0 goes unlogged but still fails every
        // later positive-handle check.
        if (mNativeClassId < 0) {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_CreateFilter,
                        "In the class WBGPUImageFilterGroup。not create filterGroup error!");
            }
        }
    }

    public void displayTexture2D(int texture2D, int ox, int surfaceWidth, int surfaceHeight
            ) {
        if (mShowView == null) {
            return;
        } else {
            // Draws with ratio 0, passes ox as checkFlag and -1 as scaleType; after
            // filterGroupRelease the show view is null and nothing is drawn.
            mShowView.showView(texture2D, 0, surfaceWidth, surfaceHeight, ox, -1);
        }
    }

    public void filterGroupAddFilter(WBGPUImageFilter filter) {
        // Requires both the filter and the group to hold positive handles; if either does not, the
        // CreateFilter error below is logged.
        if (filter.getNativeClassId() > 0 && mNativeClassId > 0) {
            if (!nativeFilterGroupAddFilter(mNativeClassId, filter.getNativeClassId())) {
                if (mLogModel != null) {
                    mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_AddTageet,
                            "In the class WBGPUImageFilterGroup。addFilter error!");
                }
                return;
            } else {
                // Recorded only after native code accepts the filter, pairing its handle with the
                // Java object for filterGroupGetTerminalFilter.
                WBGPUFilterDate date = new WBGPUFilterDate();
                date.setClassID(filter.getNativeClassId());
                date.setWbgpuImageFilter(filter);
                mFilterDateList.add(date);
            }
        } else {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_CreateFilter,
                        "In the class WBGPUImageFilterGroup。not create FilterGroup error!");
            }
        }
    }

    public void filterGroupAddTarget(WBGPUImageFilter filter, int textureLocation) {
        if (filter.getNativeClassId() > 0 && mNativeClassId > 0) {
            // Targets are not recorded in mFilterDateList, so the terminal-filter lookup never
            // returns them.
            nativeFilterGroupAddTarget1(mNativeClassId, filter.getNativeClassId(), textureLocation);
        }
    }

    public void filterGroupAddTarget(WBGPUImageFilter filter) {
        if (filter.getNativeClassId() > 0 && mNativeClassId > 0) {
            nativeFilterGroupAddTarget(mNativeClassId, filter.getNativeClassId());
        }
    }

    /**
     * Returns null when there is no group, native code gives no positive handle, or the filter was
     * not added through filterGroupAddFilter.
     */
    public WBGPUImageFilter filterGroupGetTerminalFilter() {
        long classId = 0;
        WBGPUImageFilter filterBaes = null;
        if (mNativeClassId > 0) {
            classId = nativeFilterGroupGetTerminalFilter(mNativeClassId);
        }
        if (classId > 0) {
            // The scan continues after a match, so if one handle was added twice the last entry
            // wins.
            for (int i = 0; i < mFilterDateList.size(); i++) {
                if (mFilterDateList.get(i).getCLassId() == classId) {
                    filterBaes = mFilterDateList.get(i).getWbgpuImageFilter();
                }
            }
        }
        return filterBaes;
    }

    public boolean filterGroupHasFilter(WBGPUImageFilter filter) {
        if (filter.getNativeClassId() > 0 && mNativeClassId > 0) {
            return nativeFilterGroupHasFilter(mNativeClassId, filter.getNativeClassId());
        }
        return false;
    }

    protected void filterGroupNewFrameReadyAtTime(int time, int position, int sequenceNumber) {
        if (mNativeClassId > 0) {
            nativeFilterGroupNewFrameReadyAtTime(mNativeClassId, time, position, sequenceNumber);
        }
    }

    public void filterGroupRelease() {
        if (mNativeClassId > 0) {
            // The list is cleared only when the handle was positive, and mNativeClassId keeps its
            // value after release.
            nativeFilterGroupRelease(mNativeClassId);
            mFilterDateList.clear();
        }
        if (mShowView != null) {
            mShowView.releaseShowView();
            mShowView = null;
        }
        if (mWbgpuImageResult != null) {
            mWbgpuImageResult = null;
        }
    }

    public void filterGroupRemoveALLFilter() {
        if (mNativeClassId > 0) {
            nativeFilterGroupRemoveALLFilter(mNativeClassId);
            mFilterDateList.clear();
        }
    }

    public void filterGroupRemoveAllTarget() {
        if (mNativeClassId > 0) {
            nativeFilterGroupRemoveAllTarget(mNativeClassId);
        }
    }

    public void filterGroupRemoveFilter(WBGPUImageFilter filter) {
        if (filter.getNativeClassId() > 0 && mNativeClassId > 0) {
            // Matches by object identity, not by handle, and removes only the last matching entry
            // if the same filter was added twice.
            nativeFilterGroupRemoveFilter(mNativeClassId, filter.getNativeClassId());
            int removeIndex = -1;
            for (int i = 0; i < mFilterDateList.size(); i++) {
                if (filter == mFilterDateList.get(i).getWbgpuImageFilter()) {
                    removeIndex = i;
                }
            }
            if (removeIndex != -1) {
                mFilterDateList.remove(removeIndex);
            }
        }
    }

    public void filterGroupRemoveTarget(WBGPUImageFilter filter) {
        if (filter.getNativeClassId() > 0 && mNativeClassId > 0) {
            nativeFilterGroupRemoveTarget(mNativeClassId, filter.getNativeClassId());
        }
    }

    protected void filterGroupSetInputSize(float widht, float height, int inputLocation) {
        if (mNativeClassId > 0) {
            nativeFilterGroupSetInputSize(mNativeClassId, widht, height, inputLocation);
        }
    }

    protected void filterGroupSetInputTexture(int inputTexture2DId, int inputLocation) {
        if (mNativeClassId > 0) {
            nativeFilterGroupSetInputTexture(mNativeClassId, inputTexture2DId, inputLocation);
        }
    }

    public void filterGroupSetModelMatrix(float[] teapotMatrix) {
        if (mNativeClassId > 0) {
            nativeFilterGroupSetModelMatrix(mNativeClassId, teapotMatrix);
        }
    }

    protected int filterGroupTextureForOutput() {
        if (mNativeClassId > 0) {
            return nativeFilterGroupTextureForOutput(mNativeClassId);
        }
        // -1 means no output texture; processTexture2DId reports it to the log model as a failed
        // frame.
        return -1;
    }

    public WBGPUImageResult getWbgpuImageResult() {
        return mWbgpuImageResult;
    }

    /**
     * Handles one frame: it sets the input size and texture at location 0, signals the frame with
     * time, position and sequence number all 0, then reads the output texture and the group's
     * output size. The result's width and height come from that output size rather than from
     * weight and height.
     */
    public WBGPUImageResult processTexture2DId(int inputTexture2DId, int weight, int height) {
        if (mLogModel != null) {
            mLogModel.beginFrame(weight, height);
        }
        if (mNativeClassId > 0) {
            filterGroupSetInputSize(weight, height, 0);
            filterGroupSetInputTexture(inputTexture2DId, 0);
            filterGroupNewFrameReadyAtTime(0, 0, 0);
        }

        int texture = -1;
        if (mNativeClassId > 0) {
            texture = filterGroupTextureForOutput();
            mProsessTextureSize = nativeGetFilterGrouptextureSize(mNativeClassId);
        } else {
            texture = -1;
        }
        // The same result object is returned on every call, so a caller holding an earlier result
        // sees it change.
        mWbgpuImageResult.setWidth(mProsessTextureSize[0]);
        mWbgpuImageResult.setHeight(mProsessTextureSize[1]);
        mWbgpuImageResult.setTexture2DId(texture);
        if (mLogModel != null && texture == -1) {
            mLogModel.errorRenderFrame();
        }
        if (mLogModel != null) {
            mLogModel.endFrame();
        }
        return mWbgpuImageResult;
    }
}
