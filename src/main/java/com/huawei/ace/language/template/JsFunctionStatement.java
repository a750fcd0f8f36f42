/*
 * Statement template context under JsGeneric. It accepts any JavaScript position except one nested
 * somewhere inside an export default assignment.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class JsFunctionStatement extends JsContextType {

    public JsFunctionStatement() {
        super("JS_FUNCTION_STATEMENT", "FunctionStatement", JsGeneric.class);
    }

    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        if (isInExport(element)) {
            return false;
        }

        return true;
    }

    private boolean isInExport(@NotNull PsiElement element) {
        // Starts at the parent and walks up to the root, so the whole ancestor chain is checked,
        // not just the nearest statement.
        PsiElement parentElement = element == null ? null : element.getParent();
        while (null != parentElement) {
            ASTNode node = parentElement.getNode();
            // Ancestors without an AST node give a null type and are simply passed over.
            IElementType parentElementType = node != null ? node.getElementType() : null;
            if (parentElementType == JavaScriptTypes.EXPORT_DEFAULT_ASSIGNMENT) {
                return true;
            }

            parentElement = parentElement.getParent();
        }

        return false;
    }
}
