// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

import com.android.tools.idea.gradle.util.BuildMode;
import com.google.common.collect.ListMultimap;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;

public class DefaultGradleBuilder implements BeforeRunBuilder {
    private final ListMultimap<Path, String> tasks;
    private final BuildMode buildMode;

    public DefaultGradleBuilder(ListMultimap<Path, String> tasks, BuildMode buildMode) {
        this.tasks = tasks;
        this.buildMode = buildMode;
    }

    @Override
    public boolean build(GradleTaskRunner taskRunner, List<String> commandLineArguments)
            throws InterruptedException, InvocationTargetException {
        return taskRunner.run(tasks, buildMode, commandLineArguments);
    }
}
