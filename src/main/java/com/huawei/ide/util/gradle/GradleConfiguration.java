/*
 * Holds the settings for one Gradle task run: the task path, external system id, project
 * directory, JVM options and script arguments. GradleUtil fills it through a constructor and reads
 * it back through the getters when it builds task execution settings, and the setters allow later
 * changes.
 */
package com.huawei.ide.util.gradle;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

/**
 * 通过Gradle运行时配置处理类
 */
public class GradleConfiguration {
    private String myTasks;
    private String myPath;
    private String myVmOptions;
    private String myArguments;
    /**
     * May be null after construction, in which case getProjectSystemId lazily creates a Gradle id
     * and stores it, so every later call returns that same object.
     */
    private ProjectSystemId myProjectSystemId;

    public GradleConfiguration(final String myTasks, final ProjectSystemId myProjectSystemId, final String myPath,
        final String myArguments) {
        // Delegates with null VM options, so getVmOptions returns null unless setVmOptions is
        // called afterwards.
        this(myTasks, myProjectSystemId, myPath, null, myArguments);
    }

    public GradleConfiguration(final String myTasks, final ProjectSystemId myProjectSystemId, final String myPath,
        final String myVmOptions, final String myArguments) {
        this.myTasks = myTasks;
        this.myProjectSystemId = myProjectSystemId;
        this.myPath = myPath;
        this.myVmOptions = myVmOptions;
        this.myArguments = myArguments;
    }

    public String getTasks() {
        return myTasks;
    }

    public void setTasks(String myTasks) {
        this.myTasks = myTasks;
    }

    public ProjectSystemId getProjectSystemId() {
        // Replacing null here means callers never receive a null id, even when both constructors
        // were passed null.
        if (null == myProjectSystemId) {
            myProjectSystemId = new ProjectSystemId("GRADLE", "Gradle");
        }
        return myProjectSystemId;
    }

    public void setProjectSystemId(ProjectSystemId myProjectSystemId) {
        this.myProjectSystemId = myProjectSystemId;
    }

    public String getPath() {
        return myPath;
    }

    public void setPath(String myPath) {
        this.myPath = myPath;
    }

    public String getVmOptions() {
        return myVmOptions;
    }

    public void setVmOptions(String myVmOptions) {
        this.myVmOptions = myVmOptions;
    }

    public String getArguments() {
        return myArguments;
    }

    public void setArguments(String myArguments) {
        this.myArguments = myArguments;
    }
}
