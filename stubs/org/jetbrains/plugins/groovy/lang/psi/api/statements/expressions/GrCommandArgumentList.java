// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

/** The arguments of a call written without parentheses. */
public interface GrCommandArgumentList extends GroovyPsiElement {
}
