// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.project.Project;

public interface AndroidDevice {
    boolean isRunning();

    boolean isVirtual();

    AndroidVersion getVersion();

    String getSerial();

    String getName();

    ListenableFuture<IDevice> launch(Project project);

    ListenableFuture<IDevice> getLaunchedDevice();
}
