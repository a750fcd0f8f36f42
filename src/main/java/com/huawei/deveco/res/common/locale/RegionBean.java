/*
 * Mutable holder for one country or region's code and name. Both stay null until their setters are
 * called.
 */
package com.huawei.deveco.res.common.locale;

/**
 * A country or region read from iso3166_1_countries.xml.
 */
public class RegionBean {
    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
