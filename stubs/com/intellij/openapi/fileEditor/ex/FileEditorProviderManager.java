// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/** The registered file editor providers (fileEditorProvider in plugin.xml). */
public class FileEditorProviderManager {
    private static final FileEditorProviderManager INSTANCE = new FileEditorProviderManager();

    public static FileEditorProviderManager getInstance() {
        return INSTANCE;
    }

    /** The providers that accept the file, in registration order. */
    public FileEditorProvider[] getProviders(Project project, VirtualFile file) {
        List<FileEditorProvider> providers = new ArrayList<>();
        for (Object instance : ExtensionsAreaImpl.getInstances("com.intellij.fileEditorProvider")) {
            if (instance instanceof FileEditorProvider && ((FileEditorProvider) instance).accept(project, file)) {
                providers.add((FileEditorProvider) instance);
            }
        }
        return providers.toArray(new FileEditorProvider[0]);
    }
}
