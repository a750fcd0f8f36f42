/*
 * Warns on calls to functions listed in unsafeFunctions when the callee is written as a plain
 * identifier with no namespace segments and is the direct child of a call expression.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class DeprecatedIdentifier implements Annotator
{
    /**
     * Entries are compared with equals against the simple name, so matching is exact and
     * case-sensitive.
     */
    private static String[] unsafeFunctions = { "scanf" };

    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIdExpression))  return;

        final CPPIdExpression expr = (CPPIdExpression) element;
        final CPPRootName r = expr.getNamespace();
        final CPPName n = expr.getCPPName();
        final PsiElement p = expr.getParent();

        if (r.segmentCount() == 0 &&
            n != null &&
            p instanceof CPPCallExpression) {
            final String name;
            if ((name = n.getSimpleName()) == null)  return;
            for (String e : unsafeFunctions) {
                if (name.equals(e)) {
                    holder.createWarningAnnotation(element.getNode(), name +
                            " is difficult to use safely; consider another approach");
                    // Stops after the first matching name, so each identifier gets at most one
                    // warning.
                    return;
                }
            }
        }
    }
}
