/*
 * Decides which files the IDE opens with the Harmony viewer, and builds the matching editor.
 * accept needs a supported extension and a root from the shared HarmonyFileSystem instance.
 * createEditor then picks the editor class by extension, and the policy keeps the platform's
 * default editor open as well.
 */
package com.huawei.editor.viewer;

import com.huawei.editor.file.HarmonyFileSystem;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Editor provider for Harmony files
 *
 */
public class HarmonyFileEditorProvider implements FileEditorProvider, DumbAware {

    private static final String EXTENSION_ID = "harmonyFileViewer";
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        if (file == null) {
            return false;
        }
        HarmonyFileSystem harmonyFs = HarmonyFileSystem.getInstance();
        if (harmonyFs == null) {
            return false;
        }
        // Both conditions must hold: a file with a supported extension that lies outside every
        // root known to the file system is rejected.
        return HarmonyFileSystem.HARMONY_SUPPORT_EXTENSIONS.contains(file.getExtension()) && harmonyFs.getRootByLocal(file) != null;
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        if (file == null) {
            return null;
        }
        HarmonyFileSystem harmonyFs = HarmonyFileSystem.getInstance();
        if (harmonyFs == null) {
            return null;
        }
        VirtualFile root = harmonyFs.getRootByLocal(file);
        // The extension picks the editor: "app" gets the app editor with its root, "dex" gets an
        // editor that needs only the file, and any other accepted extension gets the generic
        // editor.
        if ("app".equals(file.getExtension())) {
            return new HarmonyAppEditor(project, file, root);
        } else if ("dex".equals(file.getExtension())) {
            return new HarmonyDexFileEditor(file);
        }
        return new HarmonyFileEditor(project, file, root);
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return EXTENSION_ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // Adds this editor as a tab after the default editor rather than replacing it.
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
