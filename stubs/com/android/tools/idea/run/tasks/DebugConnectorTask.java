// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.execution.process.ProcessHandler;

public interface DebugConnectorTask {
    String getDescription();

    int getDuration();

    ProcessHandler perform(LaunchInfo launchInfo, IDevice device, ProcessHandlerLaunchStatus state,
            ProcessHandlerConsolePrinter printer);
}
