/*
 * Carries one filter's settings as a mutable bean. Flags are stored as int values, and only
 * canReplace gets a boolean view.
 */
package com.synemex.beeto.live.makeup;

public class FilterArgs {

    private int canReplace;
    /**
     * Kept as a raw int with no boolean helper, so callers compare the value themselves.
     */
    private int isBuiltIn;
    private String packageId;
    private String uuid;
    private String value;
    public int getCanReplace() {
        return this.canReplace;
    }

    public int getIsBuiltIn() {
        return this.isBuiltIn;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Only exactly 1 counts as true: 0, 2 and -1 all return false.
     */
    public boolean isCanReplace() {
        return getCanReplace() == 1;
    }

    public void setCanReplace(int canReplace) {
        this.canReplace = canReplace;
    }

    public void setIsBuiltIn(int isBuiltIn) {
        this.isBuiltIn = isBuiltIn;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
