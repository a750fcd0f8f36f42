/*
 * Holds the settings for one Gradle task run: the task string, project path, optional JVM options,
 * arguments and external system id, all set at construction and read through getters.
 */
package com.huawei.harmony.project.gradle.task;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;

/**
 * Configuration of the gradle running task
 */
public class GradleConfiguration {
    private String tasks;

    private String path;

    private String vmOptions;

    private String arguments;

    private ProjectSystemId projectSystemId;

    /**
     * With this constructor the JVM options stay null.
     */
    public GradleConfiguration(String taskName, ProjectSystemId projectSystemId, String path, String arguments) {
        this(taskName, projectSystemId, path, null, arguments);
    }

    public GradleConfiguration(String taskName, ProjectSystemId projectSystemId, String path, String vmOptions,
                               String arguments) {
        this.tasks = taskName;
        this.projectSystemId = projectSystemId;
        this.path = path;
        this.vmOptions = vmOptions;
        this.arguments = arguments;
    }

    public ProjectSystemId getProjectSystemId() {
        // A null id is replaced on first read by a Gradle id and stored, so later calls return
        // that same instance.
        if (projectSystemId == null) {
            projectSystemId = new ProjectSystemId("GRADLE", "Gradle");
        }
        return projectSystemId;
    }

    public String getTasks() {
        return tasks;
    }

    public String getPath() {
        return path;
    }

    public String getVmOptions() {
        return vmOptions;
    }

    public String getArguments() {
        return arguments;
    }
}
