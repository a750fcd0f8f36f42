// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrApplicationStatement;

/** A call written without parentheses: the called name, then its command arguments. */
public class GrApplicationStatementImpl extends ASTWrapperPsiElement implements GrApplicationStatement {
    public GrApplicationStatementImpl(ASTNode node) {
        super(node);
    }
}
