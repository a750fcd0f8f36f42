// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

/**
 * Unchecked here, unlike the IDE's class, which extends Exception.
 */
public class ConfigurationException extends RuntimeException {
    public ConfigurationException() { super(); }
    public ConfigurationException(String message) { super(message); }
    public ConfigurationException(Throwable cause) { super(cause); }
    public ConfigurationException(String message, Throwable cause) { super(message, cause); }

    private String title;

    public ConfigurationException(String message, String title) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
