package com.huawei.harmony.project.setup.content;

import com.huawei.harmony.project.setup.util.ContentEntriesUtil;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.java.JavaResourceRootProperties;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootProperties;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Sets up the content entries of a module: source folders go into the content entry that holds them; folders that
 * no entry holds become entries of their own.
 */
public abstract class ContentEntriesSetup {
    @NotNull
    private final ModifiableRootModel myModuleModel;

    private final List<Orphan> myOrphans = new ArrayList<>();

    protected ContentEntriesSetup(@NotNull ModifiableRootModel moduleModel) {
        myModuleModel = moduleModel;
    }

    /**
     * Adds the folders of the model to the given content entries.
     */
    public abstract void execute(@NotNull List<ContentEntry> contentEntries);

    /**
     * Adds the folder to the content entry that holds it, or keeps it for addOrphans when none does.
     */
    protected void addSourceFolder(@NotNull File folderPath, @NotNull List<ContentEntry> contentEntries,
                                   @NotNull JpsModuleSourceRootType<? extends JpsElement> type, boolean generated) {
        ContentEntry parent = ContentEntriesUtil.findParentContentEntry(folderPath, contentEntries.stream());
        if (parent == null) {
            myOrphans.add(new Orphan(folderPath, type, generated));
            return;
        }
        addSourceFolder(parent, folderPath, type, generated);
    }

    private static void addSourceFolder(ContentEntry contentEntry, File folderPath,
                                        JpsModuleSourceRootType<? extends JpsElement> type, boolean generated) {
        String url = ContentEntriesUtil.pathToIdeaUrl(folderPath);
        if (type instanceof JavaSourceRootType) {
            contentEntry.addSourceFolder(url, (JavaSourceRootType) type, new JavaSourceRootProperties("", generated));
        } else if (type instanceof JavaResourceRootType) {
            contentEntry.addSourceFolder(url, (JavaResourceRootType) type,
                    new JavaResourceRootProperties("", generated));
        } else {
            contentEntry.addSourceFolder(url, type);
        }
    }

    /**
     * Excludes the folder from the content entry.
     */
    protected void addExcludedFolder(@NotNull ContentEntry contentEntry, @NotNull File folderPath) {
        contentEntry.addExcludeFolder(ContentEntriesUtil.pathToIdeaUrl(folderPath));
    }

    /**
     * Makes each existing folder that no content entry held a content entry of its own.
     */
    protected void addOrphans() {
        for (Orphan orphan : myOrphans) {
            if (!orphan.path.isDirectory()) {
                continue;
            }
            ContentEntry contentEntry = myModuleModel.addContentEntry(ContentEntriesUtil.pathToIdeaUrl(orphan.path));
            addSourceFolder(contentEntry, orphan.path, orphan.type, orphan.generated);
        }
        myOrphans.clear();
    }

    private static final class Orphan {
        private final File path;
        private final JpsModuleSourceRootType<? extends JpsElement> type;
        private final boolean generated;

        private Orphan(File path, JpsModuleSourceRootType<? extends JpsElement> type, boolean generated) {
            this.path = path;
            this.type = type;
            this.generated = generated;
        }
    }
}
