/*
 * Offers completion choices for the type after `instanceof` in a live template, while the
 * variable's own computed value stays empty. The lookup list is built in three stages: an optional
 * built-in type name taken from the literal just before the template, then every named element in
 * the editor's file, then a fixed keyword list. The two private helpers each read the editor and
 * PSI file again from the template context. They share no state, so the macro holds nothing
 * between calls.
 */
package com.huawei.ace.language.postfix.macro;

import com.huawei.ace.language.postfix.util.BoolUtils;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * instanceof模板，instance后变量按照数字、字符串、布尔值、已定义变量、其它类型字符等顺序排列
 *
 */
public class InstanceofVariablesMacro extends Macro {
    @Override
    public String getName() {
        return "instanceofVariablesMacro";
    }

    @Override
    public String getPresentableName() {
        return "instanceofVariablesMacro()";
    }

    @Nullable
    @Override
    public Result calculateResult(@NotNull final Expression[] expressions, final ExpressionContext expressionContext) {
        // The value is always empty, so the variable shows nothing until the user picks a lookup
        // item.
        return new TextResult("");
    }

    @Nullable
    @Override
    public LookupElement[] calculateLookupItems(@NotNull final Expression[] params, final ExpressionContext context) {
        final PsiElement[] elements = getAllNamedElement(context);
        final List<LookupElement> lookupElements = new ArrayList<>();
        String type = "";
        // Null when the text before the template start is not a literal, which leaves `type`
        // empty.
        final PsiElement element = getInstanceofExpression(context);
        // Example: for `42 instanceof` the literal is numeric, so "Number" becomes the first
        // lookup item.
        if (element instanceof JavaScriptNumericLiteral) {
            type = "Number";
        } else if (element instanceof JavaScriptStringLiteral) {
            type = "String";
        } else if (element instanceof JavaScriptBooleanLiteral) {
            type = "Boolean";
        }

        // Only a recognised literal adds an entry, so for any other expression the list starts
        // with the file's names.
        if (!"".equals(type)) {
            lookupElements.add(LookupElementBuilder.create(type));
        }
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                // Collected elements are kept only when they are also `PsiNamedElement`, because
                // `createWithIcon` needs that type to take the name and icon.
                if (elements[i] instanceof PsiNamedElement) {
                    final PsiNamedElement psiElement = (PsiNamedElement) elements[i];
                    lookupElements.add(LookupElementBuilder.createWithIcon(psiElement));
                }
            }
        }

        // These entries are appended after the names on every call, whatever the context. Entries
        // are not de-duplicated against the names.
        final String[] types = new String[] {
            "function", "new", "false", "true", "null", "this", "typeof", "undefined",
            "class", "import()", "async", "delete", "void"
        };
        for (int i = 0; i < types.length; i++) {
            lookupElements.add(LookupElementBuilder.create(types[i]));
        }

        return lookupElements.toArray(LookupElement.EMPTY_ARRAY);
    }

    private PsiElement[] getAllNamedElement(final ExpressionContext context) {
        final Project project = context.getProject();
        final Editor editor = context.getEditor();
        // A null editor yields a null file here.
        final PsiFile psiFile = editor != null ? PsiUtilBase.getPsiFileInEditor(editor, project) : null;
        // Walks the whole file tree, so names declared anywhere in the file are offered, including
        // ones after the caret. The cost grows with file size.
        final PsiElement[] elements = PsiTreeUtil.collectElements(psiFile, new PsiElementFilter() {
            @Override
            public boolean isAccepted(@NotNull final PsiElement psiElement) {
                return psiElement instanceof JavaScriptNamedElement;
            }
        });

        return elements;
    }

    /**
     * 获取instanceof前的变量
     *
     * @param context 上下文
     * @return instanceof前的变量
     */
    private static JavaScriptExpression getInstanceofExpression(final ExpressionContext context) {
        final Project project = context.getProject();
        final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(context.getEditor().getDocument());
        // The template's start offset is where the lookup for the preceding text begins.
        final PsiElement elementAtStart = file != null ? file.findElementAt(context.getStartOffset()) : null;
        // The meaning of the `false` flag comes from `BoolUtils`, not from this method.
        final PsiElement element = BoolUtils.skipWhitespace(elementAtStart, false);
        // Searches only the direct children of the element's first child. A literal nested deeper
        // is not found, and the method returns null.
        final JavaScriptLiteral expression = element != null
                ? PsiTreeUtil.getChildOfType(element.getFirstChild(), JavaScriptLiteral.class)
                : null;
        return expression != null ? expression.getExpression() : null;
    }
}
