// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.scope.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

/** Walks the scopes around a place. */
public class PsiScopesUtil {
    /**
     * Asks the place and each element around it, inside out up to maxScope, for the declarations visible at the place;
     * false once the processor wants no more.
     */
    public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement place, PsiElement maxScope) {
        PsiElement lastParent = place;
        for (PsiElement scope = place; scope != null; scope = scope.getContext()) {
            if (!scope.processDeclarations(processor, ResolveState.initial(), lastParent, place)) {
                return false;
            }
            if (scope == maxScope) {
                break;
            }
            lastParent = scope;
        }
        return true;
    }
}
