// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

/** The parenthesised arguments of a Groovy call. */
public class GrArgumentListImpl extends ASTWrapperPsiElement implements GroovyPsiElement {
    public GrArgumentListImpl(ASTNode node) {
        super(node);
    }
}
