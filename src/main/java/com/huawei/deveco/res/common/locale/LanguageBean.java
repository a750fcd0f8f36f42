/*
 * Mutable holder for one language's code, name and related region list, filled through its setters
 * and read back through its getters.
 */
package com.huawei.deveco.res.common.locale;

import java.util.List;

/**
 * A language read from iso639_1_languages.xml, with the regions where it is used.
 */
public class LanguageBean {
    private String code;

    private String name;

    /**
     * Null until setRelateRegionList is called. The getter returns the stored list itself, not a
     * copy.
     */
    private List<String> relateRegionList;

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

    public List<String> getRelateRegionList() {
        return relateRegionList;
    }

    public void setRelateRegionList(List<String> relateRegionList) {
        this.relateRegionList = relateRegionList;
    }
}
