/*
 * Flags integer and floating-point literals as weak warnings that suggest a named constant, and
 * attaches an ExtractDefine quick fix to each warning. Other elements are ignored. Literals are
 * also skipped when they sit anywhere inside an init declarator, initializer list, member
 * initializer or enumerator, when their numeric value comes back null, or when they equal -1, 0 or
 * 1.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.ExtractDefine;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.mixin.CPPFloatConstantMixin;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class MagicNumberConstant implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPIntegerConstant) && !(element instanceof CPPFloatConstant)) {
            return;
        }

        // Don't hint constants in the following contexts:
        // * initializer list;
        // * default initializer list for member initialization;
        // * initializer list of enumerator constants, like:
        //      enum {
        //          CONST_NUM = 2,
        //          PI = 3.14159
        //      };
        Class[] skipParentTypes = new Class[] {
                CPPInitDeclarator.class,
                CPPInitializerList.class,
                CPPMemInitializer.class,
                CPPEnumerator.class
        };
        // getParentOfType walks up through every ancestor, not only the direct parent, so in `int
        // x = a * 60;` the literal is still skipped because a CPPInitDeclarator encloses it
        // somewhere above.
        PsiElement initDeclarator = PsiTreeUtil.getParentOfType(element, skipParentTypes);
        if (initDeclarator != null) {
            return;
        }

        if (element instanceof CPPIntegerConstant) {
            // The cast relies on every CPPIntegerConstant being a CPPIntegerConstantMixin. A null
            // number suppresses the warning rather than failing.
            Integer num = ((CPPIntegerConstantMixin) element).getNumber();
            // The comparisons unbox the Integer, so they test numeric values and are not affected
            // by Integer identity caching.
            if (num == null || num == 1 || num == -1 || num == 0) {
                // Do not consider -1, 0 and 1 as magic numbers.
                return;
            }
        } else {
            Float num = ((CPPFloatConstantMixin) element).getNumber();
            // Exact float equality after unboxing: 0.5 or 2.0 is reported, while 1.0, -1.0 and 0.0
            // are not.
            if (num == null || num == 1.f  || num == -1.f || num == 0.f) {
                // Same as previous.
                return;
            }
        }
        // The warning covers only the literal's own range.
        holder.createWeakWarningAnnotation(element, "Consider extracting value into a named constant")
                .registerFix(new ExtractDefine(element));
    }
}
