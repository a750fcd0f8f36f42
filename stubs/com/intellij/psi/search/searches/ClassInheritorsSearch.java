// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the subclasses of a class among the classes the project's short-names caches know (the stand-in keeps no
 * index of Java sources), within the scope.
 */
public class ClassInheritorsSearch {
    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        return () -> {
            Set<PsiClass> result = new LinkedHashSet<>();
            if (aClass == null) {
                return result;
            }
            Project project = aClass.getProject();
            GlobalSearchScope searchIn = scope instanceof GlobalSearchScope ? (GlobalSearchScope) scope
                : GlobalSearchScope.allScope(project);
            PsiShortNamesCache cache = PsiShortNamesCache.getInstance(project);
            for (String name : cache.getAllClassNames()) {
                for (PsiClass candidate : cache.getClassesByName(name, searchIn)) {
                    if (candidate != aClass && candidate.isInheritor(aClass, checkDeep)
                        && PsiSearchScopeUtil.isInScope(scope, candidate)) {
                        result.add(candidate);
                    }
                }
            }
            return result;
        };
    }

    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope) {
        return search(aClass, scope, true);
    }

    public static Query<PsiClass> search(PsiClass aClass) {
        return search(aClass, GlobalSearchScope.allScope(aClass.getProject()), true);
    }
}
