/*
 * Feeds JavaScript identifier leaves to the spellchecker, split into words by IdentifierSplitter.
 * The identifier's parent and grandparent decide whether it is checked. Only leaves whose AST type
 * is IDENTIFIER are considered, and anything else produces no tokens.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class JavaScriptPsiIdentifierTokenizer extends Tokenizer<PsiElement> {
    @Override
    public void tokenize(@NotNull PsiElement element, TokenConsumer consumer) {
        if (null != element.getNode() && element.getNode().getElementType() == JavaScriptTypes.IDENTIFIER) {
            PsiElement parent = element.getParent();

            // Names inside an IdentifierName are checked only when that name belongs to a class
            // element; every other IdentifierName use is skipped.
            if (parent instanceof JavaScriptIdentifierName) {
                PsiElement grandParent = parent.getParent();

                if (grandParent instanceof JavaScriptClassElementName) {
                    consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
                }
            } else if (parent instanceof JavaScriptPrimaryExpression) {
                PsiElement grandParent = parent.getParent();
                // A primary-expression identifier is checked only when its grandparent is an arrow
                // function or arrow parameter list; references anywhere else produce no token.
                if (grandParent instanceof JavaScriptArrowFunction || grandParent instanceof JavaScriptArrowParameterList) {
                    consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
                }
            } else if (null == parent
                    || parent instanceof JavaScriptContinueStatement
                    || parent instanceof JavaScriptBreakStatement) {
                // Labels named in continue and break statements, and leaves with no parent, are
                // never checked.
                return;
            } else {
                // Any other parent kind gets the identifier checked as one name split into words.
                consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
            }
        }
    }
}
