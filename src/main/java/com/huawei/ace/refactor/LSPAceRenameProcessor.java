/*
 * Rename processor for elements accepted by LSPRefactorUtil.canProcessElement, using the platform
 * file rename dialog. findReferences records the element's current name in the instance. It then
 * returns references from LSPRefactorUtil, or none when the refactoring settings turn reference
 * search off. renameElement validates the new name and rewrites the usages as text through
 * LSPAceEditHandler with the recorded name. It then lets the base processor rename the element
 * itself. getFileOrDirReferenceParam separately builds a request parameter tagged Dir or File with
 * a canonical path.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenamePsiFileProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * LSPAceRenameProcessor
 */
public class LSPAceRenameProcessor extends RenamePsiElementProcessor {
    /**
     * Dir
     */
    public static final String DIR = "Dir";

    /**
     * File
     */
    public static final String FILE = "File";
    private static final Logger LOG = Logger.getInstance(LSPAceRenameProcessor.class);
    /**
     * Shared between calls: set in findReferences and read in renameElement, so it is null if
     * renameElement runs on this instance before any findReferences call.
     */
    private String oldName;

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        return LSPRefactorUtil.canProcessElement(element);
    }

    @NotNull
    @Override
    public RenameDialog createRenameDialog(@NotNull Project project, @NotNull PsiElement element,
                                           PsiElement nameSuggestionContext, Editor editor) {
        return new RenamePsiFileProcessor.PsiFileRenameDialog(project, element, nameSuggestionContext, editor);
    }

    @NotNull
    @Override
    public Collection<PsiReference> findReferences(@NotNull PsiElement element, @NotNull SearchScope searchScope,
                                                   boolean searchInCommentsAndStrings) {
        // Recorded before the settings check, so the old name is kept even when no references are
        // searched.
        this.oldName = LSPRefactorUtil.getAceElementName(element);
        if (!getSearchForReferences(element)) {
            return new ArrayList<>();
        }
        return LSPRefactorUtil.getPsiReferences(element);
    }

    @Override
    public void renameElement(@NotNull PsiElement element, @NotNull String newName, @NotNull UsageInfo[] usages,
                              RefactoringElementListener listener) {
        // Checked before any text changes, so an invalid name aborts the rename with nothing
        // edited.
        if (!LSPRefactorUtil.isValidFileName(newName)) {
            throw new IncorrectOperationException("Invalid name.");
        }
        LSPAceEditHandler.applyEdit(element, newName, usages, this.oldName);
        // Empty usages, so the base rename only renames the element and does not rewrite the
        // references a second time.
        super.renameElement(element, newName, new UsageInfo[0], listener);
    }

    private boolean getSearchForReferences(PsiElement element) {
        return element instanceof PsiDirectory
               ? RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_DIRECTORY
               : RefactoringSettings.getInstance().RENAME_SEARCH_FOR_REFERENCES_FOR_FILE;
    }

    /**
     * getFileOrDirReferenceParam
     *
     * @param element element
     * @return FileOrDirReferenceParam
     */
    public static FileOrDirReferenceParam getFileOrDirReferenceParam(@NotNull PsiElement element) {
        FileOrDirReferenceParam fileOrDirReferenceParam = new FileOrDirReferenceParam();
        // A directory uses its own path; any other element uses the path of the file containing
        // it.
        if (element instanceof PsiDirectory) {
            fileOrDirReferenceParam.setType(DIR);
            fileOrDirReferenceParam.setUri(((PsiDirectoryImpl) element).getVirtualFile().getCanonicalPath());
        } else {
            fileOrDirReferenceParam.setType(FILE);
            fileOrDirReferenceParam.setUri(element.getContainingFile().getVirtualFile().getCanonicalPath());
        }
        return fileOrDirReferenceParam;
    }
}
