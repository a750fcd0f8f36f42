// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

public class OSProcessUtil {
    // Ends the process's descendants, then the process.
    public static void killProcessTree(Process process) {
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }
}
