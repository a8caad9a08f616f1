/*
 * Wraps a list of MarkupItem entries; infoList is public, so the getter and setter are not the
 * only way to reach it.
 */
package com.synemex.beeto.live.makeup;

import java.util.List;

public class MarkupWrap {
    public List<MarkupItem> infoList;

    public List<MarkupItem> getInfoList() {
        return this.infoList;
    }

    public void setInfoList(List<MarkupItem> infoList) {
        this.infoList = infoList;
    }
}
