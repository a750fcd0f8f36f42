// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;

/** A name, or a qualified one such as rootProject.name. */
public class GrReferenceExpressionImpl extends ASTWrapperPsiElement implements GrReferenceExpression {
    public GrReferenceExpressionImpl(ASTNode node) {
        super(node);
    }
}
