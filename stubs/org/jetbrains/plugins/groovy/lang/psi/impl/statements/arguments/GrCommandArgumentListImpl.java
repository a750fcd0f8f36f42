// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrCommandArgumentList;

/** The arguments of a call written without parentheses: an argument list without its parentheses. */
public class GrCommandArgumentListImpl extends GrArgumentListImpl implements GrCommandArgumentList {
    public GrCommandArgumentListImpl(ASTNode node) {
        super(node);
    }
}
