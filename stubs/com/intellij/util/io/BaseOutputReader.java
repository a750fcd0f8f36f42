// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.io;

public class BaseOutputReader {
    /** How a process's output is read; this host reads every process the same way. */
    public static class Options {
        public static Options forMostlySilentProcess() {
            return new Options();
        }
    }
}
