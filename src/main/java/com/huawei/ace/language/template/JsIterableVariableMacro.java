/*
 * Template macro that offers variables from the current editor file whose initializer looks
 * iterable. getVariables scans the whole file for variable declarations that isJsIterable accepts,
 * and isJsIterable asks isIterable about each child of the declaration's initializer.
 * calculateLookupItems turns every match into a lookup entry. calculateResult takes the first
 * match in tree order and falls back to the text array when there is none.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;

import org.jetbrains.annotations.NotNull;

public class JsIterableVariableMacro extends MacroBase {
    public JsIterableVariableMacro() {
        super("JsIterableVariable", "JsIterableVariable()");
    }

    private JsIterableVariableMacro(String name, String description) {
        super(name, description);
    }

    @Override
    public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
        PsiElement[] vars = getVariables(params, context);
        if (vars == null || vars.length == 0) {
            // Returns an empty array, not null, when no declaration qualifies.
            return new LookupElement[0];
        }

        final LookupElement[] items = new LookupElement[vars.length];
        for (int i = 0; i < vars.length; i++) {
            LookupElementBuilder builder = LookupElementBuilder.createWithIcon((PsiNamedElement)vars[i]);
            // All entries share priority 0.0, so this macro ranks none of them above the others.
            items[i] = PrioritizedLookupElement.withPriority(builder, 0.0);
        }

        return items;
    }

    @Override
    protected Result calculateResult(@NotNull Expression[] params, ExpressionContext context, boolean quick) {
        final PsiElement[] vars = getVariables(params, context);
        if ((vars == null) || (vars.length == 0)) {
            // Default text used when nothing qualifies, so the template still inserts a name.
            return new TextResult("array");
        }

        // Uses the same lookup string the popup shows, so the default matches the first
        // suggestion.
        final String var = LookupElementBuilder.createWithIcon((PsiNamedElement)vars[0]).getLookupString();

        return new TextResult(var);
    }

    protected PsiElement[] getVariables(Expression[] params, ExpressionContext context) {
        Project project = context.getProject();
        Editor editor = context.getEditor();
        // Without an editor there is no file to scan, and psiFile is passed on as null.
        final PsiFile psiFile = editor != null ? PsiUtilBase.getPsiFileInEditor(editor, project) : null;

        // collectElements walks the whole file tree, so declarations from any scope are offered,
        // not only those visible at the caret.
        PsiElement[] vars = PsiTreeUtil.collectElements(psiFile, new PsiElementFilter() {
            @Override
            public boolean isAccepted(PsiElement e) {
                return e instanceof JavaScriptVariableDeclaration && isJsIterable(e);
            }
        });

        return vars;
    }

    protected boolean isJsIterable(PsiElement element) {
        if (null == element) {
            return true;
        }

        PsiElement psiElement = element.getFirstChild();
        // Scans the declaration's direct children for its initializer. A declaration without one,
        // such as let items;, counts as iterable.
        while (null != psiElement && !(psiElement instanceof JavaScriptInitializer)) {
            psiElement = psiElement.getNextSibling();
        }
        if (null == psiElement || !(psiElement instanceof JavaScriptInitializer)) {
            return true;
        }

        boolean flag = false;
        // A single iterable child of the initializer is enough. For example, an initializer
        // holding an array literal child is accepted at once.
        psiElement = psiElement.getFirstChild();
        while (null != psiElement) {
            if (isIterable(psiElement)) {
                flag = true;
                break;
            }
            psiElement = psiElement.getNextSibling();
        }
        return flag;
    }

    protected boolean isIterable(PsiElement psiElement) {
        // Array literals, object literals and function expressions count as iterable outright.
        if (psiElement instanceof JavaScriptArrayLiteral 
                || psiElement instanceof JavaScriptObjectLiteral
                || psiElement instanceof JavaScriptFunctionExpression) {
            return true;
        }

        if (psiElement instanceof JavaScriptPrimaryExpression) {
            PsiElement child = psiElement.getFirstChild();
            // A primary expression whose first grandchild is a string literal is treated as
            // iterable.
            if (child != null && child.getFirstChild() instanceof JavaScriptStringLiteral) {
                return true;
            }
        }

        if (psiElement instanceof JavaScriptNewExpression) {
            // Plain substring test on the whole expression text. new Map() and new Set(x) match,
            // and so do new WeakMap() and new ArrayBuffer(8).
            return psiElement.getText().contains("Array")
                || psiElement.getText().contains("Set")
                || psiElement.getText().contains("Map");
        }

        return false;
    }
}
