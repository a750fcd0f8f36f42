/*
 * Provides the forin postfix template that expands the topmost matching expression into a for...in
 * loop whose key variable name is proposed by an inline macro. The macro inspects the expression
 * once the template runs and picks a name from its kind, falling back to text derived by
 * BoolUtils.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.JavaScriptPostfixTemplateProvider;
import com.huawei.ace.language.postfix.JsPostfixTemplateExpressionCondition;
import com.huawei.ace.language.postfix.util.BoolUtils;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsForinPostfixTemplate extends JsEditablePostfixTemplate {
    public JsForinPostfixTemplate(@NotNull JavaScriptPostfixTemplateProvider provider) {
        // Defaults the template key to forin; the second constructor lets the same template be
        // registered under another alias.
        this("forin", provider);
    }

    public JsForinPostfixTemplate(String aliasKey, @NotNull JavaScriptPostfixTemplateProvider provider) {
        // The alias serves as both name and id, the forin condition limits which expressions
        // qualify, and true selects the topmost expression.
        super(aliasKey, "for (let $KEY$ in $EXPR$) {\n   $END$\n}", "for(var obj in expr)",
                Collections.singleton(new JsPostfixTemplateExpressionCondition.JsPostfixTemplateExpressionForinCondition()),
                true, provider);
    }

    @Override
    protected void addTemplateVariables(@NotNull PsiElement element, @NotNull Template template) {
        // Base variables are registered first; KEY is then added on top of them.
        super.addTemplateVariables(element, template);

        // Suggests a key name based on the kind of the iterated expression
        MacroCallNode keyNameMacro = new MacroCallNode(new Macro() {
            @Override
            public String getName() {
                return "keyNameMacro";
            }

            @Override
            public String getPresentableName() {
                return "keyNameMacro()";
            }

            @Nullable
            @Override
            public Result calculateResult(@NotNull Expression[] expressions, ExpressionContext context) {
                // Looks only at the first direct child of the expression that is a
                // JavaScriptLiteral and unwraps it to its inner expression, so the type checks
                // below apply to that inner node.
                PsiElement literal = PsiTreeUtil.getChildOfType(element, JavaScriptLiteral.class);
                if (literal instanceof JavaScriptLiteral) {
                    literal = ((JavaScriptLiteral) literal).getExpression();
                }
                // The checks run in a fixed order: a string literal gives sKey, a numeric literal
                // gives numberKey, a boolean literal or comparison gives bKey, a case reported by
                // needParExpression gives x, and anything else uses BoolUtils.getIterableText with
                // the suffix Key.
                if (literal instanceof JavaScriptStringLiteral) {
                    return new TextResult("sKey");
                }
                if (literal instanceof JavaScriptNumericLiteral) {
                    return new TextResult("numberKey");
                }
                if (literal instanceof JavaScriptBooleanLiteral || BoolUtils.isCompareExpression(element)) {
                    return new TextResult("bKey");
                }
                if (BoolUtils.needParExpression(element)) {
                    return new TextResult("x");
                }
                return BoolUtils.getIterableText(element, "Key");
            }
        });

        // The macro is used both as the expression and as the default value, and true makes the
        // caret always stop on KEY so the user can edit the proposed name.
        template.addVariable("KEY", keyNameMacro, keyNameMacro, true);
    }

    /**
     * Marks the template as built-in rather than user-defined.
     */
    @Override
    public boolean isBuiltin() {
      return true;
    }
}
