/*
 * Checks, only when running in DevEco Studio, that the IDE's global SDK table holds at least one
 * Java SDK, and logs an error when it holds none. setupModule ignores its module, model and
 * provider arguments and changes nothing; getJdk finds the Java SDK type by name and returns the
 * first SDK of that type.
 */
package com.huawei.harmony.project.setup.sdk;

import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.tools.idea.ZIdeInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.projectRoots.impl.JavaSdkImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModuleJdkSetupStep {
    @NotNull
    private static final Logger LOG = Logger.getInstance(ModuleJdkSetupStep.class);

    public void setupModule(Module module, HarmonyModuleModel harmonyModuleModel, IdeModifiableModelsProvider modelsProvider) {
        // In other IDEs the check is skipped entirely.
        if (ZIdeInfo.getInstance().isDevEcoStudio()) {
            Sdk jdk = getJdk();
            if (jdk == null) {
                LOG.error("Please set jdk!");
            }
        }
    }

    private Sdk getJdk() {
        ProjectJdkTable projectJdkTable = ProjectJdkTable.getInstance();
        SdkTypeId sdkType = projectJdkTable.getSdkTypeByName(JavaSdkImpl.getInstance().getName());
        List<Sdk> jdks = ProjectJdkTable.getInstance().getSdksOfType(sdkType);
        // An empty list yields null, which setupModule reports as a missing JDK; when several JDKs
        // exist, the first in the returned list is used.
        return jdks.size() == 0 ? null : jdks.get(0);
    }
}
