/*
 * Provides the instanceof postfix template, which places the topmost matching expression in an if
 * statement testing it against a type chosen through InstanceofVariablesMacro.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.JavaScriptPostfixTemplateProvider;
import com.huawei.ace.language.postfix.JsPostfixTemplateExpressionCondition;
import com.huawei.ace.language.postfix.macro.InstanceofVariablesMacro;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.psi.PsiElement;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class JsInstanceofExpressionPostfixTemplate extends JsEditablePostfixTemplate {
    public JsInstanceofExpressionPostfixTemplate(@NotNull JavaScriptPostfixTemplateProvider provider) {
        // The text has EXPR and TYPE placeholders and ends with the caret inside the block; the
        // condition is built with the argument instanceof, and true selects the topmost
        // expression.
        super("instanceof", "if ($EXPR$ instanceof $TYPE$) {\n    $END$\n}", "if (x instanceof X)",
                Collections.singleton(
                        new JsPostfixTemplateExpressionCondition.JsPostfixTemplateExpressionFqnCondition("instanceof")),
                true, provider);
    }

    @Override
    protected void addTemplateVariables(@NotNull PsiElement element, @NotNull Template template) {
        super.addTemplateVariables(element, template);

        // Reformatting is turned off, so the expanded text keeps the layout given in the template
        // text.
        template.setToReformat(false);

        // TYPE uses the macro as both its expression and its default, and true makes the caret
        // stop there for editing.
        MacroCallNode typesMacro = new MacroCallNode(new InstanceofVariablesMacro());
        template.addVariable("TYPE", typesMacro, typesMacro, true);
    }

    @Override
    public boolean isBuiltin() {
      return true;
    }
}
