/*
 * Feeds type names and matching type elements from three stub indexes, for structs, enums and
 * typedefs, into symbol search. addTypeNames gathers every key of each index for listing.
 * addTypeItems walks the keys again, keeps those the matcher accepts, and loads their elements
 * within the chosen scope until the item cap is reached.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.psi.stub.index.CPPEnumTypeIndex;
import com.huawei.ideacpp.psi.stub.index.CPPStructTypeIndex;
import com.huawei.ideacpp.psi.stub.index.CPPTypedefIndex;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;

import java.util.Arrays;
import java.util.List;

/**
 * The types contributed to "go to symbol": structs, classes and unions, enums and typedefs.
 */
final class TypeContribution {
    /**
     * Cap on collected items; a key walk stops once the result holds this many or more.
     */
    private static final int MAX_ITEMS = 1000;

    private TypeContribution() {
    }

    /**
     * The order fixes search order: struct types come first, so a capped result favours them.
     */
    private static List<StringStubIndexExtension<? extends NavigatablePsiElement>> typeIndexes() {
        return Arrays.asList(CPPStructTypeIndex.getInstance(), CPPEnumTypeIndex.getInstance(),
            CPPTypedefIndex.getInstance());
    }

    /**
     * Appends keys without removing duplicates, so a name present in two indexes appears twice.
     */
    static void addTypeNames(Project project, List<String> result) {
        for (StringStubIndexExtension<? extends NavigatablePsiElement> index : typeIndexes()) {
            result.addAll(index.getAllKeys(project));
        }
    }

    static void addTypeItems(Project project, List<NavigationItem> result, CPPNameMatcher matcher,
        boolean includeNonProjectItems) {
        // Including non-project items widens the search from project files to everything,
        // libraries included.
        GlobalSearchScope scope = includeNonProjectItems ? GlobalSearchScope.allScope(project) :
            GlobalSearchScope.projectScope(project);
        for (StringStubIndexExtension<? extends NavigatablePsiElement> index : typeIndexes()) {
            index.processAllKeys(project, key -> {
                if (matcher.matches(key)) {
                    // One key may map to several elements, all added, so the result can pass the
                    // cap by that many.
                    result.addAll(index.get(key, project, scope));
                }
                // Returning false stops only this index's walk; the outer loop still starts the
                // next index, which then stops after its first key once the result is full.
                return result.size() < MAX_ITEMS;
            });
        }
    }
}
