/*
 * Groups the effect lists of one makeup look: beauty, filter, makeup, micro shape and shape. Each
 * list is null until its setter runs, and setters store the given list reference itself, so later
 * changes to that list show through the getters.
 */
package com.synemex.beeto.live.makeup;

import java.util.List;

public class MakeupEffectContent {

    public List<BeautyFxArgs> getBeauty() {
        return this.beauty;
    }

    /**
     * beauty, microShape and shape all hold BeautyFxArgs, so only the field they sit in tells them
     * apart.
     */
    private List<BeautyFxArgs> beauty;
    public List<FilterArgs> getFilter() {
        return this.filter;
    }

    private List<FilterArgs> filter;
    public List<MakeupArgs> getMakeupArgs() {
        return this.makeupArgs;
    }

    private List<MakeupArgs> makeupArgs;
    public List<BeautyFxArgs> getMicroShape() {
        return this.microShape;
    }

    private List<BeautyFxArgs> microShape;
    public List<BeautyFxArgs> getShape() {
        return this.shape;
    }

    private List<BeautyFxArgs> shape;
    public void setBeauty(List<BeautyFxArgs> beauty) {
        this.beauty = beauty;
    }

    public void setFilter(List<FilterArgs> filter) {
        this.filter = filter;
    }

    public void setMakeupArgs(List<MakeupArgs> makeupArgs) {
        this.makeupArgs = makeupArgs;
    }

    public void setMicroShape(List<BeautyFxArgs> microShape) {
        this.microShape = microShape;
    }

    public void setShape(List<BeautyFxArgs> shape) {
        this.shape = shape;
    }
}
