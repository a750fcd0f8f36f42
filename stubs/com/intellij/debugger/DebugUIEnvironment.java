// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunContentDescriptor;

public interface DebugUIEnvironment {
    DebugEnvironment getEnvironment();

    RunContentDescriptor getReuseContent();

    RunProfile getRunProfile();
}
