// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
