/*
 * Flags a comparison between two different enum types as a likely mistake. annotate handles only
 * elements CPPPsiUtils treats as comparisons, takes the first and last child as the two operands,
 * and returns silently unless both are enum types that are not equivalent; it then adds a weak
 * warning naming both enums.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class EnumComparison implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (CPPPsiUtils.isComparisonExpression(element)) {
            CPPType type1 = CPPPsiUtils.getTypeOfExpression(element.getFirstChild());
            if (!(type1 instanceof EnumType)) {
                return;
            }
            CPPType type2 = CPPPsiUtils.getTypeOfExpression(element.getLastChild());
            if (!(type2 instanceof EnumType)) {
                return;
            }
            // Equivalent enum types, such as the same enum on both sides, are an ordinary
            // comparison.
            if (type1.isEquivalentTo(type2)) {
                return;
            }

            holder.createWeakWarningAnnotation(
                    element.getNode(),
                    "Comparison between enum types " + ((EnumType) type1).getSpecifier().getName()
                            + " and " + ((EnumType) type2).getSpecifier().getName() + " is probably a mistake");
        }
    }
}
