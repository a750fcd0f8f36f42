// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

public class RuntimeConfigurationException extends RuntimeException {
    public RuntimeConfigurationException() { super(); }
    public RuntimeConfigurationException(String message) { super(message); }
    public RuntimeConfigurationException(Throwable cause) { super(cause); }
    public RuntimeConfigurationException(String message, Throwable cause) { super(message, cause); }
}
