/*
 * Feeds a name-based search popup from two stub indexes, class declarations first and class
 * expressions second. processNames hands every key of both indexes to the caller's processor.
 * processElementsWithName looks up the elements stored under one name in each index. In both
 * methods a false return from the processor ends the walk at once, skipping the second index and
 * the timing log. Elapsed time is logged only when IDEA_CTRLN_LOG equals "printlog", ignoring
 * case.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.index.JavaScriptClassDeclarationIndex;
import com.huawei.ace.language.psi.index.JavaScriptClassExpressionIndex;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ace工具栏搜索弹框数据获取类
 *
 * @ingroup AceGoToClassContributor
 */
class AceGoToClassContributor implements ChooseByNameContributorEx {
    private static final Logger LOG = Logger.getInstance(AceGoToClassContributor.class);

    /**
     * Read once when the class loads, so changing the environment variable later has no effect on
     * a running IDE.
     */
    private static final boolean IS_LOG = "printlog".equalsIgnoreCase(System.getenv("IDEA_CTRLN_LOG"));

    @Override
    public void processNames(
            @NotNull Processor<? super String> processor,
            @NotNull GlobalSearchScope scope,
            @Nullable IdFilter filter)
    {
        // The start time is used only by the timing log at the end, which runs only when both
        // index walks finish.
        long beginTime = System.currentTimeMillis();
        StubIndex index = StubIndex.getInstance();
        // processAllKeys returns false when the processor asks to stop, so returning here skips
        // the class-expression index.
        if (!index.processAllKeys(JavaScriptStubIndexKeys.CLASS_DECLARATION, processor, scope, filter)) {
            return;
        }
        // A name stored in both indexes is offered to the processor once from each walk.
        if (!index.processAllKeys(JavaScriptStubIndexKeys.CLASS_EXPRESSION, processor, scope, filter)) {
            return;
        }

        if (IS_LOG) {
            LOG.warn("AceGoToClassContributor:processNames cost times:" + (System.currentTimeMillis() - beginTime));
        }
    }

    @Override
    public void processElementsWithName(
            @NotNull String name,
            @NotNull Processor<? super NavigationItem> processor,
            @NotNull FindSymbolParameters parameters)
    {
        long beginTime = System.currentTimeMillis();
        StubIndex index = StubIndex.getInstance();
        // Project, scope and id filter all come from the search parameters, so both lookups use
        // the same bounds.
        Project project = parameters.getProject();
        GlobalSearchScope scope = parameters.getSearchScope();
        IdFilter filter = parameters.getIdFilter();
        // Only elements of type JavaScriptClassDeclaration are passed on from this index.
        if (!index.processElements(
                JavaScriptClassDeclarationIndex.getInstance().getKey(),
                name,
                project,
                scope,
                filter,
                JavaScriptClassDeclaration.class,
                processor)) {
            return;
        }
        // Class expressions come from a separate index and are filtered by their own element type.
        if (!index.processElements(
                JavaScriptClassExpressionIndex.getInstance().getKey(),
                name,
                project,
                scope,
                filter,
                JavaScriptClassExpression.class,
                processor)) {
            return;
        }

        if (IS_LOG) {
            LOG.warn("AceGoToClassContributor:processElementsWithName cost times:" + (System.currentTimeMillis() - beginTime));
        }
    }
}
