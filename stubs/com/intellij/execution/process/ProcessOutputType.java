// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class ProcessOutputType extends Key<Object> {
    public static final ProcessOutputType STDOUT = new ProcessOutputType("stdout");
    public static final ProcessOutputType STDERR = new ProcessOutputType("stderr");
    public static final ProcessOutputType SYSTEM = new ProcessOutputType("system");

    public ProcessOutputType(String name) {
        super(name);
    }
}
