// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** An element whose text may hold code of another language, such as an XML attribute value. */
public interface PsiLanguageInjectionHost extends PsiElement {
}
