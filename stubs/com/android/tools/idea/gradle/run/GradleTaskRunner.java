// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

import com.android.tools.idea.gradle.util.BuildMode;
import com.google.common.collect.ListMultimap;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.project.Project;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public interface GradleTaskRunner {
    boolean run(ListMultimap<Path, String> tasks, BuildMode buildMode, List<String> commandLineArguments)
            throws InvocationTargetException, InterruptedException;

    static DefaultGradleTaskRunner newRunner(Project project, OutputBuildAction buildAction) {
        return new DefaultGradleTaskRunner(project, buildAction);
    }

    /** Runs each folder's tasks with Gradle in that folder. */
    class DefaultGradleTaskRunner implements GradleTaskRunner {
        private final Project project;
        private final OutputBuildAction buildAction;
        private Object model;

        DefaultGradleTaskRunner(Project project, OutputBuildAction buildAction) {
            this.project = project;
            this.buildAction = buildAction;
        }

        @Override
        public boolean run(ListMultimap<Path, String> tasks, BuildMode buildMode, List<String> commandLineArguments) {
            // This stub ignores buildMode and the build action, so it fetches no models; the
            // host's runner hands both to the Gradle build it starts.
            boolean success = true;
            for (Path path : tasks.keySet()) {
                ExternalSystemTaskExecutionSettings settings = new ExternalSystemTaskExecutionSettings();
                settings.setExternalProjectPath(path.toString());
                settings.setTaskNames(new ArrayList<>(tasks.get(path)));
                settings.setScriptParameters(String.join(" ", commandLineArguments));
                success &= ExternalSystemUtil.runGradle(settings);
            }
            return success;
        }

        /** The models the build action fetched; this host fetches none. */
        public Object getModel() {
            return model;
        }
    }
}
