// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public class AndroidPsiUtils {
    public static <T extends PsiElement> T getPsiParentOfType(PsiElement element, Class<T> parentClass, boolean strict) {
        return element == null ? null : PsiTreeUtil.getParentOfType(element, parentClass, strict);
    }
}
