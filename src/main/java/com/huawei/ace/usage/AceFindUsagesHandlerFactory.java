/*
 * Offers find-usages only on PSI files, and for those builds a handler that asks LSPRefactorUtil
 * for the element's references inside a read action. It then hands each reference to the caller's
 * processor as a UsageInfo, also under read access. The loop stops at the first reference the
 * processor rejects.
 */
package com.huawei.ace.usage;

import com.huawei.ace.refactor.LSPRefactorUtil;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ReadActionProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Provides find-usages handlers for files, backed by references resolved through the language server.
 */
public class AceFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
    @Override
    public boolean canFindUsages(@NotNull PsiElement psiElement) {
        return psiElement instanceof PsiFile;
    }

    /**
     * The same handler type is returned whether or not the request is for usage highlighting,
     * since forHighlightUsages is not consulted.
     */
    @Override
    public @Nullable FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement psiElement,
        boolean forHighlightUsages) {
        return new AceFindUsagesHandler(psiElement);
    }

    private static class AceFindUsagesHandler extends FindUsagesHandler {
        protected AceFindUsagesHandler(@NotNull PsiElement psiElement) {
            super(psiElement);
        }

        @Override
        public boolean processElementUsages(@NotNull PsiElement element, @NotNull Processor<? super UsageInfo> processor,
            @NotNull FindUsagesOptions options) {
            // The references are gathered first as one collection under read access; the
            // per-reference processing after this takes its own read access for each item.
            Collection<PsiReference> psiReferences =
                ApplicationUtils.computableReadAction(() -> LSPRefactorUtil.getPsiReferences(element));
            ReadActionProcessor<PsiReference> refProcessor = new ReadActionProcessor<PsiReference>() {
                @Override
                public boolean processInReadAction(PsiReference psiReference) {
                    return processor.process(new UsageInfo(psiReference));
                }
            };
            // Starts true so an empty reference collection reports success; a false from the
            // processor, meaning it wants no more results, ends the loop and is passed back.
            boolean returnFlag = true;
            for (PsiReference psiReference : psiReferences) {
                boolean processResult = refProcessor.process(psiReference);
                if (!processResult) {
                    returnFlag = false;
                    break;
                }
            }
            return returnFlag;
        }
    }
}
