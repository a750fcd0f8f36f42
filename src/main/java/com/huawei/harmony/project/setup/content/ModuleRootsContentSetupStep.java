/*
 * Gives a Harmony module one content entry at its root directory and fills it with source,
 * resource and excluded folders. doSetUpModule takes the module and the models provider from the
 * sync context. setupModule gets the modifiable root model, creates the root content entry, then
 * runs HarmonyContentEntriesSetup over that single-entry list.
 */
package com.huawei.harmony.project.setup.content;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.HarmonyModuleSetupStep;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyModuleSetupStep的实现
 *
 */
public class ModuleRootsContentSetupStep extends HarmonyModuleSetupStep {

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        // Unpacks the sync context so that setupModule can also be called directly with an
        // explicit module and provider.
        setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
    }

    /**
     * 简介：
     * 本类的主要方法
     */
    public void setupModule(Module module, HarmonyModuleModel harmonyModuleModel,
                            IdeModifiableModelsProvider modelsProvider) {
        // The content entry and all folder changes go into this modifiable model from the
        // provider.
        ModifiableRootModel modifiableRootModel = modelsProvider.getModifiableRootModel(module);
        HarmonyContentEntriesSetup harmonyContentEntriesSetup =
                new HarmonyContentEntriesSetup(harmonyModuleModel, modifiableRootModel);
        // The entry must exist before execute runs, because every root and exclusion is attached
        // to an entry in this list.
        List<ContentEntry> contentEntries = findContentEntries(modifiableRootModel, harmonyModuleModel);
        harmonyContentEntriesSetup.execute(contentEntries);
    }

    /**
     * 简介：
     * 将模块根目录添加为content entry
     */
    private List<ContentEntry> findContentEntries(ModifiableRootModel modifiableRootModel, HarmonyModuleModel harmonyModuleModel) {
        List<ContentEntry> contentEntries = new ArrayList<>();

        // The true argument lets VfsUtil refresh the virtual file system when it looks up the
        // module root, which is expected to exist on disk.
        VirtualFile rootVirtualFile = VfsUtil.findFileByIoFile(harmonyModuleModel.getModuleRootDirPath(), true);
        assert rootVirtualFile != null;

        // Exactly one entry, the module root, is created, so every folder must lie under it to be
        // placed.
        ContentEntry contentEntry = modifiableRootModel.addContentEntry(rootVirtualFile);
        contentEntries.add(contentEntry);
        return contentEntries;
    }
}
