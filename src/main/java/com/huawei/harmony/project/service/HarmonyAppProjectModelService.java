/*
 * Imports the app-level HarmonyAppProjectModel during external-system data import. It finds the
 * IDE module named after the project and adds a content entry at the model's project root. It then
 * passes that entry to HarmonyAppProjectContentEntriesSetup. Zero data nodes are ignored and more
 * than one is rejected.
 */
package com.huawei.harmony.project.service;

import com.huawei.harmony.project.common.HarmonyProjectKeys;
import com.huawei.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.harmony.project.setup.content.app.HarmonyAppProjectContentEntriesSetup;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyAppProjectModelService
        extends AbstractProjectDataService<HarmonyAppProjectModel, Void> {
    @NotNull
    @Override
    public Key<HarmonyAppProjectModel> getTargetDataKey() {
        // The platform uses this key to route HARMONY_APP_PROJECT_MODEL data nodes to this
        // service.
        return HarmonyProjectKeys.HARMONY_APP_PROJECT_MODEL;
    }

    @Override
    public void importData(@NotNull Collection<DataNode<HarmonyAppProjectModel>> toImport,
                           @Nullable ProjectData projectData,
                           @NotNull Project project,
                           @NotNull IdeModifiableModelsProvider modelsProvider) {
        // With no node there is nothing to set up, so no module or root model is touched.
        if (toImport.isEmpty()) {
            return;
        }

        // Only one app model per project is accepted. For example, two nodes raise
        // IllegalArgumentException with the text "Expected to get a single project but got 2"
        // followed by the nodes.
        if (toImport.size() != 1) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Expected to get a single project but got %d: %s", toImport.size(), toImport));
        }

        DataNode<HarmonyAppProjectModel> node = toImport.iterator().next();
        HarmonyAppProjectModel harmonyAppProjectModel = node.getData();
        // The project-level module is looked up by the project's name, so it must carry exactly
        // that name.
        Module projectModule = modelsProvider.findIdeModule(project.getName());
        assert projectModule != null;

        // Setup ContentRoot
        ModifiableRootModel modifiableRootModel = modelsProvider.getModifiableRootModel(projectModule);
        // The setup and findContentEntries share one modifiable root model, so the added entry and
        // the setup's changes land in the same model that the provider applies.
        HarmonyAppProjectContentEntriesSetup harmonyAppProjectContentEntriesSetup =
                new HarmonyAppProjectContentEntriesSetup(harmonyAppProjectModel, modifiableRootModel);
        List<ContentEntry> contentEntries = findContentEntries(modifiableRootModel, harmonyAppProjectModel);
        harmonyAppProjectContentEntriesSetup.execute(contentEntries);

    }


    /**
     * Returns a one-element list holding a newly added content entry rooted at the model's project
     * directory.
     */
    private List<ContentEntry> findContentEntries(ModifiableRootModel modifiableRootModel, HarmonyAppProjectModel harmonyAppProjectModel) {
        List<ContentEntry> contentEntries = new ArrayList<>();
        // The true flag lets VfsUtil refresh the virtual file system, so a directory that exists
        // on disk but is not yet known to the VFS can still be found.
        VirtualFile rootVirtualFile = VfsUtil.findFileByIoFile(harmonyAppProjectModel.getProjectRootDir(), true);
        assert rootVirtualFile != null;
        ContentEntry contentEntry = modifiableRootModel.addContentEntry(rootVirtualFile);
        contentEntries.add(contentEntry);
        return contentEntries;
    }
}
