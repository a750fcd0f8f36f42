// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.path;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

/** A Groovy call with parentheses, such as project(':lib'). */
public class GrMethodCallExpressionImpl extends ASTWrapperPsiElement implements GroovyPsiElement {
    public GrMethodCallExpressionImpl(ASTNode node) {
        super(node);
    }
}
