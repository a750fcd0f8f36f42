// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;

/** A string, number, boolean or null literal; its references come from the registered reference contributors. */
public class GrLiteralImpl extends ASTWrapperPsiElement implements GrLiteral {
    public GrLiteralImpl(ASTNode node) {
        super(node);
    }

    /** A string without its quotes (escapes as written), a number, a boolean, or null. */
    @Override
    public Object getValue() {
        String text = getText();
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        if (text.startsWith("'") || text.startsWith("\"")) {
            int quotes = text.startsWith("'''") || text.startsWith("\"\"\"") ? 3 : 1;
            String quote = text.substring(0, quotes);
            String body = text.substring(quotes, text.endsWith(quote) && text.length() >= 2 * quotes
                ? text.length() - quotes : text.length());
            return body;
        }
        try {
            return text.contains(".") ? (Object) new java.math.BigDecimal(text) : (Object) Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
}
