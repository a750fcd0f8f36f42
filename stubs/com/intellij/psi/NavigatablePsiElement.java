// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.navigation.NavigationItem;

/** An element that can be listed and navigated to. */
public interface NavigatablePsiElement extends PsiElement, NavigationItem {
}
