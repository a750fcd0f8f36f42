// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.navigation;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

/** Gives the names, and the items of a name, for Go to Class or Go to Symbol. */
public interface ChooseByNameContributorEx {
    void processNames(Processor<? super String> processor, GlobalSearchScope scope, IdFilter filter);

    void processElementsWithName(String name, Processor<? super NavigationItem> processor,
        FindSymbolParameters parameters);
}
