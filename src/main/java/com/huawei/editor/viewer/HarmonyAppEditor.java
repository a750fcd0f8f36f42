package com.huawei.editor.viewer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

/**
 * The viewer of an app: as for a hap, and its pack.info is shown as a file too.
 */
public class HarmonyAppEditor extends HarmonyFileEditor {
    public HarmonyAppEditor(Project project, VirtualFile currentFile, VirtualFile currentFileRoot) {
        super(project, currentFile, currentFileRoot);
    }

    @Override
    public Path handleSpecialFile(Path path) {
        return path;
    }
}
