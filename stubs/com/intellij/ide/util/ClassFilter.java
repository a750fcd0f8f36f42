// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface ClassFilter {
    boolean isAccepted(PsiClass aClass);
}
