// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

/** A node of Groovy code of no kind the plug-in asks for: a closure, a list, an operation, a named argument. */
public class GroovyPsiElementImpl extends ASTWrapperPsiElement implements GroovyPsiElement {
    public GroovyPsiElementImpl(ASTNode node) {
        super(node);
    }
}
