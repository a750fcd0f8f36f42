/*
 * Template context for positions inside a function body. It is active only when the file has no
 * parse errors. The leaf must not be inside a string, variable declaration, member access, call or
 * parameter list, nor in a statement's header outside its block, nor right after a dot. It must
 * have a function declaration, method definition or function expression among its ancestors.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsStatement extends JsContextType {

    /**
     * Ancestor types that mark a function body; reaching any of them while walking up accepts the
     * position.
     */
    private final Set<IElementType> iElementTypes = new HashSet<IElementType>(Arrays
            .asList(JavaScriptTypes.FUNCTION_DECLARATION, JavaScriptTypes.METHOD_DEFINITION, JavaScriptTypes.FUNCTION_EXPRESSION));

    public JsStatement() {
        super("JS_STATEMENT", "Statement",JsGeneric.class);
    }

    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        // A parse error anywhere in the file disables this context, not only one near the caret.
        if (null != element && !PsiTreeUtil.hasErrorElements(element.getContainingFile())) {
            return isStatementContext(element);
        }

        return false;
    }

    private boolean isStatementContext(@NotNull PsiElement element) {
        if(null == element || null == element.getText() || element.getText().length() < 1) {
            return false;
        }

        if (isNotAllowedContext(element)) {
            return false;
        }

        // Takes the grandparent's text. If the parent or grandparent is missing, the chain yields
        // null and the context is rejected.
        String parentText = Optional.ofNullable(element).map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getText)
                .orElse(null);

        if(parentText == null) {
            return false;
        }
        // Index of the character just before the element, assuming the element's text ends its
        // grandparent's text. For grandparent obj.foo (7 chars) and element foo (3 chars), preIdx
        // is 3, which holds the dot, so the position is rejected.
        int preIdx = parentText.length() - element.getText().length() - 1;
        if(preIdx >= 0 && parentText.charAt(preIdx) == '.') {
            return false;
        }

        PsiElement parentElement = element.getParent();
        while (null != parentElement) {
            ASTNode node = parentElement.getNode();
            IElementType parentElementType = node != null ? node.getElementType() : null;
            if (iElementTypes.contains(parentElementType)) {
                return true;
            }

            parentElement = parentElement.getParent();
        }

        return false;
    }

    private boolean isNotAllowedContext(PsiElement element) {
        // getNonStrictParentOfType also matches the element itself, so a leaf that is one of these
        // types is excluded too.
        return null != PsiTreeUtil.getNonStrictParentOfType(element,
                JavaScriptStringLiteral.class,
                JavaScriptVariableDeclaration.class,
                JavaScriptMemberExpression.class,
                JavaScriptCallExpression.class,
                JavaScriptParameterList.class) || isStatementExpression(element);
    }

    private boolean isStatementExpression(PsiElement element) {
        PsiElement statementElement = PsiTreeUtil.getNonStrictParentOfType(element, JavaScriptStatement.class);
        // findChildOfType searches all descendants of the statement and returns the first block
        // found.
        PsiElement blockElement = null != statementElement
                ? PsiTreeUtil.findChildOfType(statementElement, JavaScriptBlockStatement.class) : null;
        if(null == blockElement) {
            return false;
        }else {
            // True when the element lies wholly before the block or starts after it. In if (a) {
            // }, the a ends before the brace, so no statement is offered in the condition.
            return element.getTextRange().getEndOffset() < blockElement.getTextRange().getStartOffset()
                    || element.getTextRange().getStartOffset() > blockElement.getTextRange().getEndOffset();
        }
    }
}
