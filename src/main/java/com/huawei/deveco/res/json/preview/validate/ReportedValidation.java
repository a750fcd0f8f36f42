/*
 * Value object for one validation shown in the preview: level, path and id are fixed at
 * construction, while message and status can change later.
 */
package com.huawei.deveco.res.json.preview.validate;

/**
 * validation
 */
public class ReportedValidation {
    private final String level;
    private final String path;
    private String message;
    /**
     * Stays null until setStatus is called; its values are ADD, CLEAR and CHANGE.
     */
    private Status status;
    private final String id;

    public ReportedValidation(String level, String path, String message, String id) {
        this.level = level;
        this.path = path;
        this.message = message;
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Status
     */
    public enum Status {
        ADD,
        CLEAR,
        CHANGE;
    }
}
