package com.synemex.beeto.live.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A beauty item that first sets fixed parameters (a face mesh package, lookup tables, switches)
 * and then its strength through the fx name. A face mesh comes as an asset package with a licence.
 */
public class CompoundFxInfo extends BaseFxInfo {
    private final List<FxParams> params = new ArrayList<>();
    private String lic;

    public static CompoundFxInfo create() {
        return new CompoundFxInfo();
    }

    public CompoundFxInfo addParam(FxParams param) {
        params.add(param);
        return this;
    }

    public List<FxParams> getParams() {
        return params;
    }

    public String getLic() {
        return lic;
    }

    public CompoundFxInfo setLic(String lic) {
        this.lic = lic;
        return this;
    }

    @Override
    public CompoundFxInfo setName(String name) {
        super.setName(name);
        return this;
    }

    @Override
    public CompoundFxInfo setFxName(String fxName) {
        super.setFxName(fxName);
        return this;
    }

    @Override
    public CompoundFxInfo setAssetPackagePath(String path) {
        super.setAssetPackagePath(path);
        return this;
    }

    @Override
    public CompoundFxInfo setPackageId(String packageId) {
        super.setPackageId(packageId);
        return this;
    }
}
