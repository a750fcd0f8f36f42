/*
 * Decides whether a directory looks like an SDK root by checking that at least one known component
 * subfolder exists beneath it. Each lookup goes through the IDE's local virtual file system rather
 * than plain java.io checks.
 */
package com.huawei.deveco.sdkmanager.ui;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SdkPath {

    /**
     * Fixed set of component subpaths taken from ComponentPath; iteration order is unspecified,
     * which does not matter because any single match is enough.
     */
    private static final Set<String> SDK_COMPONENT = Collections.unmodifiableSet(new HashSet<String>() {
        private static final long serialVersionUID = -1848863339527602070L;

        {
            add(ComponentPath.TOOLCHAINS.value());
            add(ComponentPath.JAVA.value());
            add(ComponentPath.JS.value());
        }
    });

    public static boolean validateSdk(File sdkPath) {
        // Null, non-directory and unreadable paths are rejected before any virtual file system
        // lookup is made.
        if (sdkPath == null || !sdkPath.isDirectory() || !sdkPath.canRead()) {
            return false;
        }

        List<VirtualFile> componentFile = new ArrayList<>();

        for (String componentPath : SDK_COMPONENT) {
            VirtualFile virtualFile = getSdkToolsFolder(sdkPath, componentPath);
            if (virtualFile != null) {
                componentFile.add(virtualFile);
            }
        }
        // One found folder is enough: with only the toolchains folder present the list size is 1
        // and the result is true.
        return componentFile.size() != 0;
    }

    public static VirtualFile getSdkToolsFolder(File sdkPath, String toolsPath) {
        String sdkToolsPath = Paths.get(sdkPath.getPath(),
                toolsPath).toString();

        // refreshAndFindFileByPath refreshes the virtual file system first, so folders created on
        // disk since the last scan are found, and it gives null when the path does not exist.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.toSystemIndependentName(sdkToolsPath));
    }


}
