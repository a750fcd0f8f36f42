// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

/** Class look-ups by name. */
public class ClassUtil {
    /** The class of this qualified name (inner classes with '$' or '.'), anywhere in the project; null if none. */
    public static PsiClass findPsiClass(PsiManager manager, String name) {
        JavaPsiFacade facade = JavaPsiFacade.getInstance(manager.getProject());
        GlobalSearchScope scope = GlobalSearchScope.allScope(manager.getProject());
        PsiClass found = facade.findClass(name.replace('$', '.'), scope);
        if (found == null && name.indexOf('$') > 0) {
            PsiClass outer = facade.findClass(name.substring(0, name.indexOf('$')), scope);
            String[] inner = name.substring(name.indexOf('$') + 1).split("\\$");
            for (int i = 0; outer != null && i < inner.length; i++) {
                PsiClass next = null;
                for (PsiClass candidate : outer.getInnerClasses()) {
                    if (inner[i].equals(candidate.getName())) {
                        next = candidate;
                    }
                }
                outer = next;
            }
            found = outer;
        }
        return found;
    }
}
