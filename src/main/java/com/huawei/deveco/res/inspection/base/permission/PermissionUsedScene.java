package com.huawei.deveco.res.inspection.base.permission;

import java.util.List;

/**
 * The "usedScene" of a requested permission: the abilities using it, and when.
 */
public class PermissionUsedScene {
    private List<String> ability;

    private String when;

    public List<String> getAbility() {
        return ability;
    }

    public void setAbility(List<String> ability) {
        this.ability = ability;
    }

    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }
}
