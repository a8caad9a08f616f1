/*
 * Holds one category's descriptive fields as a mutable bean with no logic. Each getter returns
 * whatever its setter last stored; unset int fields read 0 and unset strings read null.
 */
package com.synemex.beeto.live.makeup;

import java.io.Serializable;

/**
 * Implements Serializable with only int and String fields, so every field is serializable and goes
 * along when an instance is serialized.
 */
public class CategoryInfo implements Serializable {
    private int category;
    private String displayName;
    /**
     * A second display name kept apart from displayName; nothing here chooses between the two, so
     * callers decide which one to show.
     */
    private String displayNameZhCn;
    private int id;
    private String jsonPath;
    private int materialType;
    private int type;

    public int getCategory() {
        return this.category;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDisplayNameZhCn() {
        return this.displayNameZhCn;
    }

    public int getId() {
        return this.id;
    }

    public String getJsonPath() {
        return this.jsonPath;
    }

    public int getMaterialType() {
        return this.materialType;
    }

    public int getType() {
        return this.type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayNameZhCn(String displayNameZhCn) {
        this.displayNameZhCn = displayNameZhCn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
