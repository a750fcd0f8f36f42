// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;

/** Visibility helpers. */
public class VisibilityUtil {
    /** public, protected, private or packageLocal. */
    public static String getVisibilityModifier(PsiModifierList list) {
        if (list == null) {
            return PsiModifier.PACKAGE_LOCAL;
        }
        for (String modifier : new String[] {PsiModifier.PUBLIC, PsiModifier.PROTECTED, PsiModifier.PRIVATE}) {
            if (list.hasModifierProperty(modifier)) {
                return modifier;
            }
        }
        return PsiModifier.PACKAGE_LOCAL;
    }
}
