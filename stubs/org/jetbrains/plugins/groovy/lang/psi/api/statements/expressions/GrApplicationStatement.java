// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

/** A call written without parentheses, such as implementation project(':lib'). */
public interface GrApplicationStatement extends GroovyPsiElement {
}
