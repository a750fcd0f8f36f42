/*
 * Reads the numeric value of an integer literal and gives it a type and an IR form. The first
 * child's token type selects the base; the prefix and any type suffix are removed, and the rest
 * goes to Integer.parseInt. Text that does not parse, or is too large for int, gives null. A
 * literal whose value is zero gets a separate zero-int type from getNonPropagatableType, and every
 * other literal gets the builtin char type. IR building loads the literal into a fresh temporary.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.ZeroIntType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * mixin
 *
 */
public abstract class CPPIntegerConstantMixin extends ASTWrapperPsiElement implements CPPIntegerConstant {
    /**
     * Constructor
     *
     * @param node node
     */
    public CPPIntegerConstantMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // Returns the builtin char type whatever the value, base or suffix.
        return BuiltinType.CHAR;
    }

    @Nullable
    @Override
    public CPPType getNonPropagatableType() {
        Integer number;
        // Any literal whose value is zero, such as `0`, `00` or `0x0`, gets ZeroIntType;
        // unparsable literals fall through to char.
        if ((number = getNumber()) != null && number == 0) {
            return ZeroIntType.INSTANCE;
        }
        return BuiltinType.CHAR;
    }

    /**
     * 解析整数常量的值
     *
     * @return 数值，无法解析时为 null
     */
    @Nullable
    public Integer getNumber() {
        // The type suffix is removed before parsing, so `42u` is parsed as `42`.
        String nodeText = CPPPsiUtils.stripNumberTypeSuffix(getText());
        final String doneBaseText;
        final int base;
        if (isDecimal()) {
            doneBaseText = nodeText;
            base = 10;
        } else if (isOctal()) {
            // This drops the leading octal `0`, so `017` becomes `17`, which is 15. One-character
            // text is kept whole, because substring(1) would leave an empty string that parseInt
            // rejects.
            doneBaseText = nodeText.length() > 1 ? nodeText.substring(1) : nodeText;
            base = 8;
        } else if (isHex()) {
            // This drops the two-character prefix: `0x1F` becomes `1F`, which is 31, and `0b101`
            // becomes `101`, which is 5.
            doneBaseText = nodeText.substring(2);
            base = 16;
        } else if (isBinary()) {
            doneBaseText = nodeText.substring(2);
            base = 2;
        } else {
            return null;
        }

        try {
            // Values beyond int range, such as `0xFFFFFFFF`, throw NumberFormatException here and
            // come back as null.
            return Integer.parseInt(doneBaseText, base);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private boolean isHex() {
        if (getFirstChild().getNode().getElementType() == CPPElementTypes.HEX_LITERAL) {
            return true;
        }

        return false;
    }

    private boolean isBinary() {
        if (getFirstChild().getNode().getElementType() == CPPElementTypes.BINARY_LITERAL) {
            return true;
        }
        return false;
    }

    /**
     * 是否为八进制常量
     *
     * @return 是或否
     */
    public boolean isOctal() {
        if (getFirstChild().getNode().getElementType() == CPPElementTypes.OCTAL_LITERAL) {
            return true;
        }
        return false;
    }

    /**
     * 是否为十进制常量
     *
     * @return 是或否
     */
    public boolean isDecimal() {
        if (getFirstChild().getNode().getElementType() == CPPElementTypes.DECIMAL_LITERAL) {
            return true;
        }
        return false;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The returned temporary index is what a caller uses as the operand holding this constant.
        int temp = builder.newTemporary();
        builder.loadConstant(temp, this);
        return temp;
    }
}
