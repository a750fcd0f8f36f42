/*
 * Feeds the go-to-symbol popup from type names and six stub indexes. getNames gathers every key
 * from these sources into one list, without deduplication. getItemsByName ignores its name
 * argument: it builds one CPPNameMatcher from the typed pattern and scans each index's keys in a
 * fixed order. It collects the matching elements into one shared list that is capped near 1000
 * entries.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.psi.stub.index.CPPEnumeratorIndex;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDeclarationIndex;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.stub.index.CPPGlobalVariableIndex;
import com.huawei.ideacpp.psi.stub.index.CPPMemberVariableIndex;
import com.huawei.ideacpp.psi.stub.index.CPPNamespaceDefinitionIndex;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contributed symbols (for go to by name)
 * Types, function definitions, function declarations, global variables, member variables,
 * enumerators and namespaces
 */
public class CPPSymbolNameContributor implements ChooseByNameContributor {

    @NotNull
    @Override
    public String[] getNames(Project project, boolean includeNonProjectItems) {
        // A name found in several indexes, such as a function both declared and defined, appears
        // once per index.
        List<String> result = new ArrayList<>();
        // 类型索引
        TypeContribution.addTypeNames(project, result);
        // 函数声明、定义索引
        result.addAll(CPPFunctionDefinitionIndex.getInstance().getAllKeys(project));
        result.addAll(CPPFunctionDeclarationIndex.getInstance().getAllKeys(project));
        // 全局变量索引
        result.addAll(CPPGlobalVariableIndex.getInstance().getAllKeys(project));
        // 类成员、结构体成员变量索引
        result.addAll(CPPMemberVariableIndex.getInstance().getAllKeys(project));
        result.addAll(CPPEnumeratorIndex.getInstance().getAllKeys(project));
        // 命名空间
        result.addAll(CPPNamespaceDefinitionIndex.getInstance().getAllKeys(project));
        return result.toArray(ArrayUtil.EMPTY_STRING_ARRAY);
    }

    @NotNull
    @Override
    public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
        List<NavigationItem> result = new ArrayList<>();

        // The match is against the pattern, not name, so one call can return items for many
        // different keys.
        CPPNameMatcher matcher = new CPPNameMatcher(pattern);

        // Types are added first, so they come before the index results in the shared list and in
        // its cap.
        TypeContribution.addTypeItems(project, result, matcher, includeNonProjectItems);
        addMatchingItems(project, result, matcher, CPPFunctionDefinitionIndex.getInstance(), includeNonProjectItems);
        addMatchingItems(project, result, matcher, CPPFunctionDeclarationIndex.getInstance(), includeNonProjectItems);
        addMatchingItems(project, result, matcher, CPPGlobalVariableIndex.getInstance(), includeNonProjectItems);
        addMatchingItems(project, result, matcher, CPPMemberVariableIndex.getInstance(), includeNonProjectItems);
        addMatchingItems(project, result, matcher, CPPEnumeratorIndex.getInstance(), includeNonProjectItems);
        addMatchingItems(project, result, matcher, CPPNamespaceDefinitionIndex.getInstance(), includeNonProjectItems);

        return result.toArray(NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY);
    }

    private static void addMatchingItems(
        Project project,
        List<NavigationItem> result,
        CPPNameMatcher matcher,
        StringStubIndexExtension<? extends NavigatablePsiElement> index,
        boolean includeNonProjectItems
    ) {
        // The flag switches between all scopes, which includes libraries, and project files only.
        GlobalSearchScope scope = includeNonProjectItems ? GlobalSearchScope.allScope(project) :
            GlobalSearchScope.projectScope(project);
        // processAllKeys stops visiting keys as soon as the processor returns false.
        index.processAllKeys(project, t -> {
            if (matcher.matches(t)) {
                result.addAll(index.get(t, project, scope));
            }
            // The cap is checked after adding, so the list can go past 1000: with 990 items and a
            // key matching 20 elements, it holds 1010 and the scan stops. The list is shared, so
            // each later index then adds at most the elements of its first key, which is matched
            // and added before the size check.
            if (result.size() < 1000) {
                return true;
            }
            return false;
        });
    }
}
