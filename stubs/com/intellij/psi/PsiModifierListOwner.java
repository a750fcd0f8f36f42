// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A declaration with modifiers. */
public interface PsiModifierListOwner extends PsiElement {
    PsiModifierList getModifierList();

    default boolean hasModifierProperty(String name) {
        PsiModifierList list = getModifierList();
        return list != null && list.hasModifierProperty(name);
    }
}
