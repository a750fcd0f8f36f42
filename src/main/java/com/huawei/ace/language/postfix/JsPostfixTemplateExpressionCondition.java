package com.huawei.ace.language.postfix;

import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Conditions on the expression a JavaScript postfix template applies to.
 */
public interface JsPostfixTemplateExpressionCondition extends PostfixTemplateExpressionCondition<PsiElement> {
    /**
     * True for an expression whose value can have properties: any expression but a number, boolean or string
     * literal.
     */
    static boolean holdsObject(PsiElement element) {
        if (!(element instanceof JavaScriptExpression)) {
            return false;
        }
        JavaScriptLiteral literal = PsiTreeUtil.getChildOfType(element, JavaScriptLiteral.class);
        PsiElement value = literal == null ? element : literal.getExpression();
        return !(value instanceof JavaScriptNumericLiteral || value instanceof JavaScriptBooleanLiteral
            || value instanceof JavaScriptStringLiteral);
    }

    /**
     * For ".forin": the expression's properties can be iterated.
     */
    class JsPostfixTemplateExpressionForinCondition implements JsPostfixTemplateExpressionCondition {
        @NotNull
        @Override
        public String getId() {
            return "forin";
        }

        @NotNull
        @Override
        public String getPresentableName() {
            return "iterable";
        }

        @Override
        public boolean value(@NotNull PsiElement element) {
            return holdsObject(element);
        }
    }

    /**
     * A condition named by its operator, such as "instanceof": the expression can be its left operand.
     */
    class JsPostfixTemplateExpressionFqnCondition implements JsPostfixTemplateExpressionCondition {
        private final String fqn;

        public JsPostfixTemplateExpressionFqnCondition(@NotNull String fqn) {
            this.fqn = fqn;
        }

        @NotNull
        @Override
        public String getId() {
            return fqn;
        }

        @NotNull
        @Override
        public String getPresentableName() {
            return fqn;
        }

        @Override
        public boolean value(@NotNull PsiElement element) {
            return holdsObject(element);
        }
    }
}
