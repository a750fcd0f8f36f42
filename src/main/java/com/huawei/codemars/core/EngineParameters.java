/*
 * Holds the five options of one check run exactly as the constructor got them. Each option has a
 * getter and a has-check, and the has-check treats null and the empty string alike as absent, so
 * callers ask hasX before relying on getX.
 */
package com.huawei.codemars.core;

/**
 * The options of one check run; an option that is null or empty is absent.
 */
public class EngineParameters {
    private String source;
    private String checker;
    private String excludePath;
    private String classpath;
    private String modelPath;

    public EngineParameters(String source, String checker, String excludePath, String classpath, String modelPath) {
        this.source = source;
        this.checker = checker;
        this.excludePath = excludePath;
        this.classpath = classpath;
        this.modelPath = modelPath;
    }

    /**
     * This is the shared test behind every hasX method. It is true only for a non-null, non-empty
     * string, so a value of a single space counts as present.
     */
    private static boolean has(String value) {
        return value != null && !value.isEmpty();
    }

    public boolean hasSource() {
        return has(source);
    }

    public String getSource() {
        return source;
    }

    public boolean hasChecker() {
        return has(checker);
    }

    public String getChecker() {
        return checker;
    }

    public boolean hasExcludePath() {
        return has(excludePath);
    }

    public String getExcludePath() {
        return excludePath;
    }

    public boolean hasClasspath() {
        return has(classpath);
    }

    public String getClasspath() {
        return classpath;
    }

    public boolean hasModelPath() {
        return has(modelPath);
    }

    public String getModelPath() {
        return modelPath;
    }
}
