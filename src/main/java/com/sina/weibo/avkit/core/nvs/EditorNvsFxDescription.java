/*
 * Adapts a com.meicam.sdk NvsFxDescription to EditorFxDescription: the name passes through, and
 * the parameter list is rebuilt entry by entry into Editor ParamInfoObject instances by translate.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsFxDescription;
import com.sina.weibo.avkit.core.EditorFxDescription;

import java.util.ArrayList;
import java.util.List;

class EditorNvsFxDescription extends EditorFxDescription {
    private NvsFxDescription mNvsInstance;

    EditorNvsFxDescription(NvsFxDescription instance) {
        this.mNvsInstance = instance;
    }

    @Override
    public String getName() {
        return mNvsInstance.getName();
    }


    @Override
    public List<ParamInfoObject> getAllParamsInfo() {
        List<NvsFxDescription.ParamInfoObject> rawParams = mNvsInstance.getAllParamsInfo();
        // A null list from the SDK becomes an empty list, so callers can iterate without a null
        // check.
        if (rawParams == null){
            return new ArrayList<ParamInfoObject>();
        }

        // Sized to the raw list and filled in the same order, so three raw entries give three
        // translated entries.
        List<ParamInfoObject> params = new ArrayList<ParamInfoObject>(rawParams.size());
        for (NvsFxDescription.ParamInfoObject rawParam : rawParams){
            params.add(translate(rawParam));
        }
        return params;
    }

    private ParamInfoObject translate(NvsFxDescription.ParamInfoObject rawParam) {
        // Exactly eight keys are copied, each with the matching typed getter and setter, and any
        // other key is dropped; the MENU, COLOR and position values are passed on as the SDK's own
        // objects, not converted.
        ParamInfoObject param = new ParamInfoObject();
        param.setFloat("FLOAT" , rawParam.getFloat("FLOAT"));
        param.setBoolean("BOOL" , rawParam.getBoolean("BOOL"));
        param.setInteger("INT" , rawParam.getInteger("INT"));
        param.setString("STRING" , rawParam.getString("STRING"));
        param.setObject("MENU" , rawParam.getObject("MENU"));
        param.setObject("COLOR" , rawParam.getObject("COLOR"));
        param.setObject("POSITION2D" , rawParam.getObject("POSITION2D"));
        param.setObject("POSITION3D" , rawParam.getObject("POSITION3D"));
        return param;
    }
}
