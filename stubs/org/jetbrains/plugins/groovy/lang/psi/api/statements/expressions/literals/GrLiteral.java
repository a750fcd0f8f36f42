// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

/** A Groovy literal, such as ':module'. */
public interface GrLiteral extends GroovyPsiElement {
}
