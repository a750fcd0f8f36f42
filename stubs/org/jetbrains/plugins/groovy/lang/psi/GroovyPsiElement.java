// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiElement;

/** An element of a Groovy file. */
public interface GroovyPsiElement extends PsiElement {
}
