/*
 * Supplies names and elements for a symbol search from two sources: items returned by
 * AceWorkspaceSymbolProvider for the current search pattern, and sixteen JavaScript and CSS stub
 * index keys. processNames fetches the workspace items and keeps them in navigationItems, passes
 * their names, then walks every key of each index. processElementsWithName reuses that cached
 * list, so it sees workspace items only after processNames has run on the same instance. It then
 * looks up the name in each index, mapping each key to a PSI element class. Variable declarations
 * go through a wrapper that drops those declared in a for-statement header.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationImpl;
import com.huawei.ace.language.psi.index.CssStubIndexKeys;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 工具栏搜索栏，symbol选项下的数据提供类
 */
public class AceGoToSymbolContributor implements ChooseByNameContributorEx {
    /**
     * 日志类
     */
    private static final Logger LOG = Logger.getInstance(AceGoToSymbolContributor.class);

    /**
     * 日志开关，默认关闭
     */
    private static final boolean IS_LOG = "printlog".equalsIgnoreCase(System.getenv("IDEA_CTRLN_LOG"));

    /**
     * 查询全局变量、函数、类、css类选择器、css的id选择器的索引的key值
     */
    private final Set<StubIndexKey> indexSet = new HashSet<>(Arrays.asList(
            JavaScriptStubIndexKeys.IDENTIFIER_NAME,
            JavaScriptStubIndexKeys.METHOD_DEFINITION,
            JavaScriptStubIndexKeys.FUNCTION_DECLARATION,
            JavaScriptStubIndexKeys.FUNCTION_X_DECLARATION,
            JavaScriptStubIndexKeys.ASYNC_FUNCTION_DECLARATION,
            JavaScriptStubIndexKeys.ASYNC_GENERATOR_DECLARATION,
            JavaScriptStubIndexKeys.VARIABLE_DECLARATION,
            JavaScriptStubIndexKeys.CLASS_DECLARATION,
            JavaScriptStubIndexKeys.ASYNC_GENERATOR_EXPRESSION,
            JavaScriptStubIndexKeys.ASYNC_FUNCTION_EXPRESSION,
            JavaScriptStubIndexKeys.CLASS_EXPRESSION,
            JavaScriptStubIndexKeys.FUNCTION_EXPRESSION,
            JavaScriptStubIndexKeys.FUNCTION_X_EXPRESSION,
            JavaScriptStubIndexKeys.ASYNC_METHOD,
            CssStubIndexKeys.CLASS_SELECTOR,
            CssStubIndexKeys.ID_SELECTOR
    ));

    /**
     * One provider per contributor instance, called again on every processNames call.
     */
    private final AceWorkspaceSymbolProvider aceWorkspaceSymbolProvider
            = new AceWorkspaceSymbolProvider();

    /**
     * State shared between the two methods: null until the first processNames call and replaced by
     * each later call.
     */
    private List<AceNavigableItem> navigationItems;

    @Override
    public void processNames(
            @NotNull Processor<? super String> processor,
            @NotNull GlobalSearchScope scope,
            @Nullable IdFilter filter)
    {
        // The pattern typed in the popup is read from the project's user data; with no project, or
        // no pattern stored, the query is the empty string.
        String queryString = Optional.ofNullable(scope.getProject())
                .map(project -> project.getUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN)).orElse("");
        // The result is kept in the field so that processElementsWithName can match names against
        // it later without asking the provider again.
        navigationItems = aceWorkspaceSymbolProvider.workspaceSymbols(queryString, scope.getProject());
        // Only items whose file the scope accepts are offered. The processor's return value is not
        // checked here, so the index walk below runs even if the processor asked to stop.
        navigationItems.stream()
                .filter(ni -> scope.accept(ni.getFile()))
                .map(NavigationItem::getName)
                .forEach(processor::process);
        // Timing starts after the workspace query, so the logged time covers only the index walk.
        long beginTime = System.currentTimeMillis();
        StubIndex index = StubIndex.getInstance();
        // indexSet is a HashSet, so the order in which the keys are walked is not fixed.
        for (StubIndexKey stubIndexKey : indexSet) {
            // A false result means the processor wants no more names, so the remaining keys and
            // the timing log are skipped.
            if (!index.processAllKeys(stubIndexKey, processor, scope, filter)) {
                return;
            }
        }

        if (IS_LOG) {
            LOG.warn("AceGoToSymbolContributor:processNames cost times:" + (System.currentTimeMillis() - beginTime));
        }
    }

    @Override
    public void processElementsWithName(
            @NotNull String name,
            @NotNull Processor<? super NavigationItem> processor,
            @NotNull FindSymbolParameters parameters)
    {
        // Cached workspace items whose name equals the requested name are passed, filtered also by
        // scope. Before the first processNames call nothing is passed here.
        if (navigationItems != null) {
            // As in processNames, the processor's return value is ignored for workspace items, so
            // a stop request here does not prevent the index lookups.
            navigationItems.stream()
                    .filter(ni -> name.equals(ni.getName()))
                    .filter(ni -> parameters.getSearchScope().accept(ni.getFile()))
                    .forEach(processor::process);
        }
        // The measured time excludes the workspace items above and covers only the index lookups.
        long beginTime = System.currentTimeMillis();
        // The wrapped processor is used only for the variable-declaration key; all other keys get
        // the caller's processor directly.
        Processor<NavigationItem> processorEx = getProcessorWrap(processor);

        StubIndex index = StubIndex.getInstance();
        Project project = parameters.getProject();
        GlobalSearchScope scope = parameters.getSearchScope();
        IdFilter filter = parameters.getIdFilter();

        for (StubIndexKey stubIndexKey : indexSet) {
            // Keys are compared by identity with the shared constant, the same way getClassByKey
            // compares them.
            if (stubIndexKey == JavaScriptStubIndexKeys.VARIABLE_DECLARATION) {
                // Variable declarations are fetched as JavaScriptVariableDeclaration, and those
                // declared in a for-statement header are dropped by processorEx.
                if (!index.processElements(
                        stubIndexKey,
                        name,
                        project,
                        scope,
                        filter,
                        JavaScriptVariableDeclaration.class,
                        processorEx)) {
                    return;
                }
            } else {
                // The element class is chosen per key. Example: CssStubIndexKeys.ID_SELECTOR maps
                // to CssIdSelector.class, so only CSS id selectors are passed on.
                if (!index.processElements(stubIndexKey, name, project, scope, filter, getClassByKey(stubIndexKey),
                        processor)) {
                    return;
                }
            }
        }

        if (IS_LOG) {
            LOG.warn("AceGoToSymbolContributor:processElementsWithName cost times:" + (System.currentTimeMillis() - beginTime));
        }
    }

    /**
     * Handles the seven keys for methods, identifiers, classes and CSS selectors and passes every
     * other key to getFuncClassByKey. VARIABLE_DECLARATION is never sent here, because
     * processElementsWithName handles that key separately.
     */
    private Class getClassByKey(StubIndexKey stubIndexKey) {
        if (stubIndexKey == JavaScriptStubIndexKeys.METHOD_DEFINITION) {
            return JavaScriptMethodDefinition.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.IDENTIFIER_NAME) {
            return JavaScriptIdentifierName.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.CLASS_DECLARATION) {
            return JavaScriptClassDeclaration.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.CLASS_EXPRESSION) {
            return JavaScriptClassExpression.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.ASYNC_METHOD) {
            return JavaScriptAsyncMethod.class;
        } else if (stubIndexKey == CssStubIndexKeys.CLASS_SELECTOR) {
            return CssClassSelector.class;
        } else if (stubIndexKey == CssStubIndexKeys.ID_SELECTOR) {
            return CssIdSelector.class;
        } else {
            return getFuncClassByKey(stubIndexKey);
        }
    }

    /**
     * Handles the eight function-like keys; any key matched by neither method falls back to
     * PsiElement.class.
     */
    private Class getFuncClassByKey(StubIndexKey stubIndexKey) {
        if (stubIndexKey == JavaScriptStubIndexKeys.FUNCTION_DECLARATION) {
            return JavaScriptFunctionDeclaration.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.FUNCTION_X_DECLARATION) {
            return JavaScriptFunctionXDeclaration.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.ASYNC_FUNCTION_DECLARATION) {
            return JavaScriptAsyncFunctionDeclaration.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.ASYNC_GENERATOR_DECLARATION) {
            return JavaScriptAsyncGeneratorDeclaration.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.ASYNC_GENERATOR_EXPRESSION) {
            return JavaScriptAsyncGeneratorExpression.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.ASYNC_FUNCTION_EXPRESSION) {
            return JavaScriptAsyncFunctionExpression.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.FUNCTION_EXPRESSION) {
            return JavaScriptFunctionExpression.class;
        } else if (stubIndexKey == JavaScriptStubIndexKeys.FUNCTION_X_EXPRESSION) {
            return JavaScriptFunctionXExpression.class;
        } else {
            return PsiElement.class;
        }
    }

    /**
     * 跳过for语句中声明的变量
     */
    private Processor<NavigationItem> getProcessorWrap(Processor<? super NavigationItem> processor) {
        // Returning true for a skipped item lets the index walk go on with the remaining elements.
        return navigationItem -> {
            // Only the JavaScriptVariableDeclarationImpl class is checked, so declarations of any
            // other implementing class pass through unchanged.
            if (navigationItem instanceof JavaScriptVariableDeclarationImpl
                    && isForStatementVariable((JavaScriptVariableDeclarationImpl) navigationItem)) {
                return true;
            }
            return processor.process(navigationItem);
        };
    }

    /**
     * Walks up the parents; whichever comes first, a JavaScriptBlockStatement or a
     * JavaScriptForStatement, decides the result. Example: a chain of declaration, then some node,
     * then a for statement returns true; a chain of declaration, then a block, then a for
     * statement returns false. Reaching the root with neither also returns false.
     */
    private boolean isForStatementVariable(PsiElement element) {
        PsiElement parent = element.getParent();
        while (parent != null) {
            if (parent instanceof JavaScriptBlockStatement) {
                return false;
            } else if (parent instanceof JavaScriptForStatement) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
