/*
 * Joins two editor providers into one. A file is accepted only when both providers accept it.
 * Opening it creates the first provider's editor, then the second's, and hands both to the
 * subclass's createSplitEditor. HIDE_DEFAULT_EDITOR keeps the platform's default editor from
 * showing beside the joined one.
 */
package com.huawei.deveco.res.json.preview;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a file in one editor made of two: the first provider's and the second provider's, joined
 * by {@link #createSplitEditor}. It takes the files both providers accept, in place of the default
 * editor.
 */
public abstract class ConfigJsonEditorBaseProvider implements FileEditorProvider, DumbAware {
    @NotNull
    protected final FileEditorProvider myFirstProvider;

    @NotNull
    protected final FileEditorProvider mySecondProvider;

    protected ConfigJsonEditorBaseProvider(@NotNull FileEditorProvider firstProvider,
        @NotNull FileEditorProvider secondProvider) {
        myFirstProvider = firstProvider;
        mySecondProvider = secondProvider;
    }

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // Short-circuits, so the second provider is not asked when the first refuses.
        return myFirstProvider.accept(project, file) && mySecondProvider.accept(project, file);
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // Both editors are created before createSplitEditor runs, first before second.
        return createSplitEditor(myFirstProvider.createEditor(project, file), mySecondProvider.createEditor(project, file));
    }

    protected abstract FileEditor createSplitEditor(@NotNull FileEditor firstEditor, @NotNull FileEditor secondEditor);

    @NotNull
    @Override
    public String getEditorTypeId() {
        // The id combines both providers' ids, so ids "a" and "b" give "split-provider[a;b]".
        return "split-provider[" + myFirstProvider.getEditorTypeId() + ";" + mySecondProvider.getEditorTypeId() + "]";
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }
}
