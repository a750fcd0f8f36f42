// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.Collections;

/** The references to a method; this host keeps no index of references, so it finds none. */
public class MethodReferencesSearch {
    public static Query<PsiReference> search(PsiMethod method, SearchScope scope, boolean strictSignatureSearch) {
        return Collections::emptyList;
    }
}
