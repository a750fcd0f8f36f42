// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model.execution;

import java.util.ArrayList;
import java.util.List;

public class ExternalSystemTaskExecutionSettings {
    private String externalProjectPath;
    private List<String> taskNames = new ArrayList<>();
    private String scriptParameters;
    private String vmOptions;
    private String externalSystemIdString;

    public String getExternalProjectPath() {
        return externalProjectPath;
    }

    public void setExternalProjectPath(String externalProjectPath) {
        this.externalProjectPath = externalProjectPath;
    }

    public List<String> getTaskNames() {
        return taskNames;
    }

    public void setTaskNames(List<String> taskNames) {
        this.taskNames = taskNames;
    }

    public String getScriptParameters() {
        return scriptParameters;
    }

    public void setScriptParameters(String scriptParameters) {
        this.scriptParameters = scriptParameters;
    }

    public String getVmOptions() {
        return vmOptions;
    }

    public void setVmOptions(String vmOptions) {
        this.vmOptions = vmOptions;
    }

    public String getExternalSystemIdString() {
        return externalSystemIdString;
    }

    public void setExternalSystemIdString(String externalSystemIdString) {
        this.externalSystemIdString = externalSystemIdString;
    }
}
