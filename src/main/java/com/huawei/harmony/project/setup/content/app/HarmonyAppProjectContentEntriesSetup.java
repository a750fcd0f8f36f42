/*
 * Excludes the project build directory inside the content entry that
 * ContentEntriesUtil.findParentContentEntry returns for it. The constructor hands the root model
 * to the ContentEntriesSetup base. execute gets the build directory from the app project model,
 * looks up its entry among the given entries and calls the inherited addExcludedFolder.
 */
package com.huawei.harmony.project.setup.content.app;

import com.huawei.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.harmony.project.setup.content.ContentEntriesSetup;
import com.huawei.harmony.project.setup.util.ContentEntriesUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class adds the files to be excluded for application type project content entries
 *
 */
public class HarmonyAppProjectContentEntriesSetup extends ContentEntriesSetup {
    @NotNull
    private static final Logger LOG = Logger.getInstance(HarmonyAppProjectContentEntriesSetup.class);

    @NotNull
    private final HarmonyAppProjectModel harmonyAppProjectModel;

    public HarmonyAppProjectContentEntriesSetup(@NotNull HarmonyAppProjectModel harmonyAppProjectModel, @NotNull ModifiableRootModel moduleModel) {
        super(moduleModel);
        this.harmonyAppProjectModel = harmonyAppProjectModel;
    }

    @Override
    public void execute(@NotNull List<ContentEntry> contentEntries) {
        File projectBuildFile = harmonyAppProjectModel.getProjectBuildDir();
        ContentEntry parentContentEntry = ContentEntriesUtil.findParentContentEntry(projectBuildFile, contentEntries.stream());
        // If the lookup returns null, execute does nothing: no folder is excluded and no error is
        // raised.
        if (parentContentEntry != null) {
            addExcludedFolder(parentContentEntry, projectBuildFile);
        }
    }
}
