package com.huawei.tools.idea.codecheck.model;

import java.util.Set;

/**
 * A java shell for storing parameters when checking
 */
public class CheckCodeParams {

    /**
     * Current detection language type
     */
    private String language;

    /**
     * Files that need to be checked
     */
    private Set<String> detectFiles;

    /**
     * CodeMars output xml file path
     */
    private String outPath;

    /**
     * Path to the configuration file that stores the test files
     */
    private String detectTxtPath;

    /**
     * Gets the type of language to be detected
     *
     * @return String
     */
    public String getLanguage() {
        // Null until setLanguage is called; no default is applied.
        return language;
    }

    /**
     * Set out detection language type
     *
     * @param language Detection language type
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Gets the checked files
     *
     * @return Detected file path set
     */
    public Set<String> getDetectFiles() {
        // Returns the stored set itself, not a copy.
        return detectFiles;
    }

    /**
     * Set out checked files
     *
     * @param detectFiles Detected file path set
     */
    public void setDetectFiles(Set<String> detectFiles) {
        // Keeps the caller's set without copying, so later changes to it are seen here.
        this.detectFiles = detectFiles;
    }

    /**
     * Gets the path of the output file of codeMars
     *
     * @return String
     */
    public String getOutPath() {
        // Null until setOutPath is called.
        return outPath;
    }

    /**
     * Set the path of the output file of codeMars
     *
     * @param outPath Set the path to the codeMars output file
     */
    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    /**
     * Need to check the path of the configuration file of the file
     *
     * @return Path to txt file
     */
    public String getDetectTxtPath() {
        // Null until setDetectTxtPath is called.
        return detectTxtPath;
    }

    /**
     * Set the path of the configuration file for checking files
     *
     * @param detectTxtPath Path to txt file
     */
    public void setDetectTxtPath(String detectTxtPath) {
        this.detectTxtPath = detectTxtPath;
    }
}
