// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

public class OSProcessUtil {
    public static int getProcessID(Process process) {
        return (int) process.pid();
    }

    // Ends the process of that id, if it runs.
    public static void killProcess(int processId) {
        ProcessHandle.of(processId).ifPresent(ProcessHandle::destroyForcibly);
    }

    // Ends the process's descendants, then the process.
    public static void killProcessTree(Process process) {
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }
}
