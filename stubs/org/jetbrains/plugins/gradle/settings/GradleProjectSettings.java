// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.settings;

import com.intellij.openapi.externalSystem.settings.ExternalProjectSettings;

/**
 * How a linked Gradle project is built and imported.
 */
public class GradleProjectSettings extends ExternalProjectSettings {
    private String myGradleJvm;

    private boolean myResolveModulePerSourceSet = true;

    private boolean myUseQualifiedModuleNames = true;

    private TestRunner myTestRunner = TestRunner.GRADLE;

    public String getGradleJvm() {
        return myGradleJvm;
    }

    public void setGradleJvm(String gradleJvm) {
        myGradleJvm = gradleJvm;
    }

    public void setResolveModulePerSourceSet(boolean resolveModulePerSourceSet) {
        myResolveModulePerSourceSet = resolveModulePerSourceSet;
    }

    public void setUseQualifiedModuleNames(boolean useQualifiedModuleNames) {
        myUseQualifiedModuleNames = useQualifiedModuleNames;
    }

    public void setTestRunner(TestRunner testRunner) {
        myTestRunner = testRunner;
    }
}
