/*
 * Holds one requested permission as a plain mutable bean (its name, its reason and its usedScene)
 * with getters and setters that do no checks, so each field stays null until it is set.
 */
package com.huawei.deveco.res.inspection.base.permission;

/**
 * An entry of the "reqPermissions" array of config.json.
 */
public class PermissionBean {
    private String name;

    private String reason;

    private PermissionUsedScene usedScene;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public PermissionUsedScene getUsedScene() {
        return usedScene;
    }

    public void setUsedScene(PermissionUsedScene usedScene) {
        this.usedScene = usedScene;
    }
}
