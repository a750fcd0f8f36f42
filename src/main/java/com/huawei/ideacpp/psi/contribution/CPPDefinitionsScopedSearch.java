package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.lineMarker.CPPLineMarkerProvider;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 查找元素对应的定义（跳过声明）
 */
public class CPPDefinitionsScopedSearch implements QueryExecutor<PsiElement, PsiElement> {
    @Override
    public boolean execute(@NotNull final PsiElement element, @NotNull Processor<? super PsiElement> consumer) {
        // Definitions are gathered inside one read action. The consumer then runs over the
        // finished list, outside that read action.
        List<? extends PsiElement> results = ApplicationManager.getApplication().runReadAction(
            (Computable<List<? extends PsiElement>>) () -> CPPLineMarkerProvider.findDefinitions(CPPPsiUtils.findEnclosingDeclarator(element)));
        for (PsiElement psiElement : results) {
            // Declarations are skipped so that only definitions reach the consumer.
            if (CPPDeclarationHandler.isDeclarationLike(psiElement)) {
                continue;
            }
            // A consumer returning false ends the search, and the false is passed on.
            if (!consumer.process(psiElement)) {
                return false;
            }
        }
        return true;
    }
}
