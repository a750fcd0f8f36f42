package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for CPPFloatConstant.
 */
public abstract class CPPFloatConstantMixin extends ASTWrapperPsiElement implements CPPFloatConstant {
    /**
     * A constructor.
     *
     * @param node ASTNode
     */
    public CPPFloatConstantMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // Lowercased so that upper-case F and L suffixes also match. For example, 1.5f is float,
        // 2.0L is long double and 3.0 is double.
        String txt = getText().toLowerCase();
        if (endsWithDigitSuffix(txt, "f"))
            return BuiltinType.FLOAT;
        if (endsWithDigitSuffix(txt, "l"))
            return BuiltinType.LONG_DOUBLE;
        return BuiltinType.DOUBLE;
    }

    private static boolean endsWithDigitSuffix(String s, String suffix) {
        // True only when s ends with the suffix and the character just before it is a digit or a
        // decimal point. s must have at least two characters.
        if (!s.endsWith(suffix) || !(Character.isDigit(s.charAt(s.length() - 2))
                || s.charAt(s.length() - 2) == '.')) {
            return false;
        }
        return true;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // A fresh temporary holds the constant and is returned as the expression's result.
        int r = builder.newTemporary();
        builder.appendFloatConstant(r, this);
        return r;
    }

    @Nullable
    public Float getNumber() {
        // The type suffix is removed before parsing, and text that still fails to parse gives null
        // instead of throwing.
        String text = CPPPsiUtils.stripNumberTypeSuffix(getText());
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
