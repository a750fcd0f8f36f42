/*
 * Holds a set of file paths and a language name for one check; both stay null until set.
 */
package com.huawei.tools.idea.codecheck.model;

import java.util.Set;

/**
 * The files of one language that a code check covers.
 */
public class CheckInfo {
    private Set<String> myFilePaths;

    private String myCheckLanguage;

    public Set<String> getFilePaths() {
        return myFilePaths;
    }

    /**
     * Keeps the given set itself, not a copy.
     */
    public void setFilePaths(Set<String> filePaths) {
        myFilePaths = filePaths;
    }

    public String getCheckLanguage() {
        return myCheckLanguage;
    }

    public void setCheckLanguage(String checkLanguage) {
        myCheckLanguage = checkLanguage;
    }
}
