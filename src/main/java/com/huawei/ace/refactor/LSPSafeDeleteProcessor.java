package com.huawei.ace.refactor;

import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.safeDelete.NonCodeUsageSearchInfo;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessorDelegateBase;
import com.intellij.refactoring.safeDelete.usageInfo.SafeDeleteReferenceSimpleDeleteUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Safe delete delegate for ACE files, finding usages through the language server.
 */
public class LSPSafeDeleteProcessor extends SafeDeleteProcessorDelegateBase {
    /**
     * Check whether the element should be handled by this delegate
     *
     * @param psiElement targeting element
     * @return true if the element should be handled , otherwise to be false
     */
    @Override
    public boolean handlesElement(PsiElement psiElement) {
        // Only files are handled; directories accepted by canProcessElement are excluded here.
        return psiElement instanceof PsiFile && LSPRefactorUtil.canProcessElement(psiElement);
    }

    /**
     * find usages
     *
     * @param psiElement indicates the targeting element
     * @param allElementsToDelete indicates the all element to be searched
     * @param usages indicates the usage information found
     * @return return the existed usage information
     */
    @Override
    @Nullable
    public NonCodeUsageSearchInfo findUsages(@NotNull PsiElement psiElement, @NotNull PsiElement[] allElementsToDelete,
                                             @NotNull List<UsageInfo> usages) {
        // Usages come only from the language server; an empty collection means the file is
        // reported as unused.
        Collection<PsiReference> references = LSPRefactorUtil.getPsiReferences(psiElement);
        references.forEach(reference -> {
            PsiElement element = reference.getElement();
            // False marks each reference as an unsafe usage, so it is shown to the user instead of
            // being deleted together with the file.
            usages.add(new SafeDeleteReferenceSimpleDeleteUsageInfo(element, psiElement, false));
        });
        // Uses the default condition, so usages inside other elements being deleted are not
        // reported.
        return new NonCodeUsageSearchInfo(SafeDeleteProcessor.getDefaultInsideDeletedCondition(allElementsToDelete),
                psiElement);
    }

    @Override
    @Nullable
    public Collection<PsiElement> getAdditionalElementsToDelete(@NotNull PsiElement psiElement,
                                                                @NotNull Collection<PsiElement> collection,
                                                                boolean askUser) {
        // Null: no extra elements are deleted with the file.
        return null;
    }

    @Override
    @Nullable
    public Collection<String> findConflicts(@NotNull PsiElement psiElement, @NotNull PsiElement[] psiElements) {
        // Null: this delegate reports no conflicts of its own.
        return null;
    }

    @Override
    @Nullable
    public UsageInfo[] preprocessUsages(Project project, UsageInfo[] usageInfos) {
        return new UsageInfo[0];
    }

    @Override
    public void prepareForDeletion(PsiElement psiElement) throws IncorrectOperationException {

    }

    /**
     * Indicates whether the element should be additionally checked for occurrences in comments or strings.
     *
     * @param psiElement indicates the element for getting occurrence
     * @return Defines whether comments occurrences should be searched now by default.
     */
    @Override
    public boolean isToSearchInComments(PsiElement psiElement) {
        // Reads the shared file-rename setting, so changing it here also changes it for file
        // rename.
        return RefactoringSettings.getInstance().RENAME_SEARCH_IN_COMMENTS_FOR_FILE;
    }

    @Override
    public void setToSearchInComments(PsiElement psiElement, boolean enabled) {
        // Only files update the setting; other elements leave it unchanged.
        if (psiElement instanceof PsiFile) {
            RefactoringSettings.getInstance().RENAME_SEARCH_IN_COMMENTS_FOR_FILE = enabled;
        }
    }

    @Override
    public boolean isToSearchForTextOccurrences(PsiElement psiElement) {
        // Text occurrences are searched only for JavaScript files; CSS, HML and media files always
        // return false.
        return psiElement instanceof JavaScriptFile
                && RefactoringSettings.getInstance().RENAME_SEARCH_FOR_TEXT_FOR_FILE;
    }

    @Override
    public void setToSearchForTextOccurrences(PsiElement psiElement, boolean enabled) {
        if (psiElement instanceof JavaScriptFile) {
            RefactoringSettings.getInstance().RENAME_SEARCH_FOR_TEXT_FOR_FILE = enabled;
        }
    }

    @Override
    @Nullable
    public Collection<? extends PsiElement> getElementsToSearch(@NotNull PsiElement psiElement,
                                                                @Nullable Module module,
                                                                @NotNull Collection<PsiElement> collection) {
        return null;
    }
}
