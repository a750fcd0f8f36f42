// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A declaration with modifiers. */
public interface PsiModifierListOwner extends PsiElement {
    PsiModifierList getModifierList();

    default boolean hasModifier(com.intellij.lang.jvm.JvmModifier modifier) {
        return hasModifierProperty(modifier == com.intellij.lang.jvm.JvmModifier.PACKAGE_LOCAL ? PsiModifier.PACKAGE_LOCAL
                : modifier.name().toLowerCase(java.util.Locale.ROOT));
    }

    default boolean hasModifierProperty(String name) {
        PsiModifierList list = getModifierList();
        return list != null && list.hasModifierProperty(name);
    }
}
