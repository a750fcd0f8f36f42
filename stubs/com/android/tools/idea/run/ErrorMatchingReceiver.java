// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.MultiLineReceiver;
import com.android.tools.idea.run.util.LaunchStatus;

/** Collects a shell command's output lines; stops when the launch is terminated. */
public class ErrorMatchingReceiver extends MultiLineReceiver {
    private final LaunchStatus launchStatus;
    private final StringBuilder output = new StringBuilder();

    public ErrorMatchingReceiver(LaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    @Override
    public void processNewLines(String[] lines) {
        for (String line : lines) {
            processNewLine(line);
        }
    }

    protected void processNewLine(String line) {
        output.append(line).append('\n');
    }

    public StringBuilder getOutput() {
        return output;
    }

    @Override
    public boolean isCancelled() {
        return launchStatus.isLaunchTerminated();
    }
}
