/*
 * Holds one beauty item's description and state as plain fields whose setters return this, so
 * calls can be chained; CompoundFxInfo narrows those return types. LiveCustomStreamManager sets
 * the strength on the AR Scene effect through the fx name. It then stores the applied value with
 * setStrength and reads defaultStrength when recoverBeauty resets the item.
 */
package com.synemex.beeto.live.bean;

import com.synemex.beeto.live.inter.IFxInfo;

/**
 * A beauty item set through one float parameter, its fx name.
 */
public class BaseFxInfo implements IFxInfo {
    private String name;
    private String type;
    private String assetPackagePath;
    private String fxName;
    private String packageId;
    /**
     * Holds the last strength changeBeauty applied.
     */
    private double strength;
    /**
     * recoverBeauty sends this value back through changeBeauty.
     */
    private double defaultStrength;

    @Override
    public IFxInfo copy(IFxInfo fxInfo) {
        setName(fxInfo.getName());
        setType(fxInfo.getType());
        setAssetPackagePath(fxInfo.getAssetPackagePath());
        setFxName(fxInfo.getFxName());
        setPackageId(fxInfo.getPackageId());
        setStrength(fxInfo.getStrength());
        setDefaultStrength(fxInfo.getDefaultStrength());
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public BaseFxInfo setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public BaseFxInfo setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getAssetPackagePath() {
        return assetPackagePath;
    }

    @Override
    public BaseFxInfo setAssetPackagePath(String path) {
        this.assetPackagePath = path;
        return this;
    }

    @Override
    public String getFxName() {
        return fxName;
    }

    @Override
    public BaseFxInfo setFxName(String fxName) {
        this.fxName = fxName;
        return this;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    @Override
    public BaseFxInfo setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    @Override
    public double getStrength() {
        return strength;
    }

    @Override
    public BaseFxInfo setStrength(double strength) {
        this.strength = strength;
        return this;
    }

    @Override
    public double getDefaultStrength() {
        return defaultStrength;
    }

    @Override
    public BaseFxInfo setDefaultStrength(double strength) {
        this.defaultStrength = strength;
        return this;
    }
}
