// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.run;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface BeforeRunBuilder {
    boolean build(GradleTaskRunner taskRunner, List<String> commandLineArguments)
            throws InterruptedException, InvocationTargetException;
}
