/*
 * Keeps the two clang-tidy settings as a project service that the platform stores in
 * clangTidy.xml. The object is its own state: getState hands back this, and loadState copies both
 * fields from the loaded copy. The defaults are checks off and an empty check string.
 */
package com.huawei.histudio.cpp.lsp.clangtidy;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

/**
 * The project's clang-tidy settings for clangd: whether clangd runs the clang-tidy checks, and the
 * checks, written to the project's .clang-tidy file.
 */
@State(name = "ClangTidySettingsState", storages = @Storage("clangTidy.xml"))
public class ClangTidySettingsState implements PersistentStateComponent<ClangTidySettingsState> {
    /**
     * Public so the platform's XML serializer can write and read it.
     */
    public boolean clangTidyChecksInClangdEnabled = false;

    /**
     * Public for the same serializer; empty means no checks are given.
     */
    public String clangTidyChecksString = "";

    public static ClangTidySettingsState getInstance(Project project) {
        return ServiceManager.getService(project, ClangTidySettingsState.class);
    }

    public boolean isClangTidyChecksInClangdEnabled() {
        return clangTidyChecksInClangdEnabled;
    }

    public String getClangTidyChecksString() {
        return clangTidyChecksString;
    }

    @Override
    public ClangTidySettingsState getState() {
        return this;
    }

    @Override
    public void loadState(ClangTidySettingsState state) {
        this.clangTidyChecksInClangdEnabled = state.clangTidyChecksInClangdEnabled;
        this.clangTidyChecksString = state.clangTidyChecksString;
    }
}
