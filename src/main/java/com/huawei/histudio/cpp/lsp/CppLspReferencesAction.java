package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.wso2.lsp4intellij.actions.LSPReferencesAction;

/**
 * Show List of References with LSP.
 *
 */
public class CppLspReferencesAction extends LSPReferencesAction {
    /** file extensions include h */
    private static final Set<String> cppExtensions = new HashSet<>(Arrays.asList("cpp", "cc", "h", "hpp", "hxx", "cxx", "c++", "c"));

    /**
     * Shows the action only for C/C++ files.
     *
     * @param event event
     */
    public void update(AnActionEvent event) {
        // A missing file gives a null extension, which the set does not contain, so the action is
        // hidden. Matching is case-sensitive, and only visibility is set.
        VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE);
        String ext = file != null ? file.getExtension() : null;
        event.getPresentation().setVisible(cppExtensions.contains(ext));
    }
}
