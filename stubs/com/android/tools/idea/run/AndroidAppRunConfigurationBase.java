// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;

public abstract class AndroidAppRunConfigurationBase extends AndroidRunConfigurationBase {
    public AndroidAppRunConfigurationBase(Project project, ConfigurationFactory factory) {
        super(project, factory, false);
    }

    /** What to start: "default_activity" starts the default entry. */
    public String MODE = "";
}
