package com.huawei.deveco.res.inspection.base.ability;

/**
 * An entry of the "abilities" array of config.json.
 */
public class AbilityBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
