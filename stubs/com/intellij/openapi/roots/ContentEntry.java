// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A content root of a module with its source and excluded folders, by URL. */
public class ContentEntry {
    private final String url;
    private final List<SourceFolder> sourceFolders = new CopyOnWriteArrayList<>();
    private final List<ExcludeFolder> excludeFolders = new CopyOnWriteArrayList<>();

    public ContentEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public VirtualFile getFile() {
        return VirtualFileManager.getInstance().findFileByUrl(url);
    }

    /**
     * Adds the folder without checking that its URL lies under this entry's own URL, where the
     * IDE's content entry rejects a folder outside it.
     */
    public <P extends JpsElement> SourceFolder addSourceFolder(String url, JpsModuleSourceRootType<P> type, P properties) {
        SourceFolder folder = new SourceFolder(url, this, type, properties);
        sourceFolders.add(folder);
        return folder;
    }

    public <P extends JpsElement> SourceFolder addSourceFolder(String url, JpsModuleSourceRootType<P> type) {
        return addSourceFolder(url, type, null);
    }

    public SourceFolder[] getSourceFolders() {
        return sourceFolders.toArray(new SourceFolder[0]);
    }

    public List<SourceFolder> getSourceFolders(JpsModuleSourceRootType<?> type) {
        List<SourceFolder> result = new ArrayList<>();
        for (SourceFolder folder : sourceFolders) {
            if (folder.getRootType() == type) {
                result.add(folder);
            }
        }
        return result;
    }

    public ExcludeFolder addExcludeFolder(String url) {
        ExcludeFolder folder = new ExcludeFolder(url, this);
        excludeFolders.add(folder);
        return folder;
    }

    public ExcludeFolder[] getExcludeFolders() {
        return excludeFolders.toArray(new ExcludeFolder[0]);
    }

    public List<String> getExcludeFolderUrls() {
        List<String> urls = new ArrayList<>();
        for (ExcludeFolder folder : excludeFolders) {
            urls.add(folder.getUrl());
        }
        return urls;
    }
}
