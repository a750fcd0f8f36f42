/*
 * Assigns the Harmony SDK and the Java language level to a module during project sync.
 * doSetUpModule passes the sync context's module and models provider to setupModule. setupModule
 * needs the Harmony SDK path to be known, applies the model's language level, and then looks up
 * the SDK by a name built from the project's compileSdkVersion. If that lookup fails, it publishes
 * a create-SDK request on the message bus and looks again once. All changes go through the
 * provider's modifiable root model, not the module directly.
 */
package com.huawei.harmony.project.setup.sdk;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.HarmonyModuleSetupStep;
import com.huawei.harmony.project.setup.util.SdkUtil;
import com.huawei.tools.idea.sdk.IdeSdkInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.LanguageLevelModuleExtensionImpl;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.pom.java.LanguageLevel;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * This class sets up a Harmony module's SDK.
 */
public class ModuleSdkSetupStep extends HarmonyModuleSetupStep {
    @NotNull
    private static final Logger LOG = Logger.getInstance(ModuleSdkSetupStep.class);

    @NotNull
    private final IdeSdkInfo ideHarmonySdk;

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
    }

    /**
     * Uses the application-wide IdeSdkInfo; the other constructor lets a caller supply its own.
     */
    public ModuleSdkSetupStep() {
        this(IdeSdkInfo.getInstance());
    }

    public ModuleSdkSetupStep(@NotNull IdeSdkInfo ideHarmonySdk) {
        this.ideHarmonySdk = ideHarmonySdk;
    }

    /**
     * Set module sdk.
     *
     * @param module     ideaModule
     * @param modelsProvider provides models with actual content.
     */
    public void setupModule(Module module, HarmonyModuleModel harmonyModuleModel, IdeModifiableModelsProvider modelsProvider) {
        // With no SDK path, nothing is changed, not even the language level.
        if (ideHarmonySdk.getHwSdkPath() == null) {
            LOG.error("Harmony sdk not set!");
            return;
        }
        ModifiableRootModel modifiableRootModel = modelsProvider.getModifiableRootModel(module);
        LanguageLevel languageLevel = harmonyModuleModel.getLanguageLevel();
        // A null language level leaves the module's current setting as it is.
        if (languageLevel != null) {
            LanguageLevelModuleExtensionImpl moduleExtension = modifiableRootModel.getModuleExtension(LanguageLevelModuleExtensionImpl.class);
            moduleExtension.setLanguageLevel(languageLevel);
        }
        int compileSdkVersion = harmonyModuleModel.getHarmonyProject().getCompileSdkVersion();
        String harmonySdkName = SdkUtil.getSdkName(compileSdkVersion);
        Sdk harmonySdk = getHarmonySdk(harmonySdkName);
        if (harmonySdk == null) {
            LOG.info(String.format(Locale.ENGLISH, "%s:Harmony sdk need to be download!Send message to sdkManager", module.getName()));
            // syncPublisher delivers the request on this thread before returning, so the second
            // lookup sees any SDK the subscribers registered.
            SdkUtil.createSdk();
            harmonySdk = getHarmonySdk(harmonySdkName);
        }
        // If the SDK still does not exist, the module keeps its previous SDK, although the
        // language level may already have been set.
        if (harmonySdk == null) {
            return;
        }
        modifiableRootModel.setSdk(harmonySdk);
        String sdkPath = harmonySdk.getHomePath();
        LOG.info(String.format(Locale.ENGLISH, "Set Harmony SDK '%1$s' (%2$s) to module '%3$s'", harmonySdk, sdkPath, module.getName()));
    }

    /**
     * Matches both the name, such as "SDK(API Version 5)" for compileSdkVersion 5, and the SDK
     * type named by SdkUtil.HARMONY_SDK_NAME. Returns null when no registered SDK matches.
     */
    public Sdk getHarmonySdk(String harmonySdkName) {
        ProjectJdkTable projectJdkTable = ProjectJdkTable.getInstance();
        return projectJdkTable.findJdk(harmonySdkName, SdkUtil.HARMONY_SDK_NAME);
    }
}
