// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands for the application's process on its target devices; stopping it ends the run. */
public class AndroidProcessHandler extends ProcessHandler {
    private final Project project;
    private final String applicationId;
    private final List<IDevice> devices = new CopyOnWriteArrayList<>();

    public AndroidProcessHandler(Project project, String applicationId) {
        this.project = project;
        this.applicationId = applicationId;
    }

    public void addTargetDevice(IDevice device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public List<IDevice> getDevices() {
        return devices;
    }

    public Client getClient(IDevice device) {
        return device.getClient(applicationId);
    }

    @Override
    protected void destroyProcessImpl() {
        // In this stub, stopping only reports the process as ended with exit code 0. Android
        // Studio's handler also stops the application on its target devices.
        notifyProcessTerminated(0);
    }

    @Override
    protected void detachProcessImpl() {
        notifyProcessDetached();
    }

    @Override
    public boolean detachIsDefault() {
        return false;
    }

    @Override
    public OutputStream getProcessInput() {
        return null;
    }
}
