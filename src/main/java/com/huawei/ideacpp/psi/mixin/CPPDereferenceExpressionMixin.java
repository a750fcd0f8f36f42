/*
 * Handles the unary * operator for typing, references and IR. When isOverloaded() holds, the
 * reference is a CPPOperatorCallReference and the type is the overload's return type. Otherwise
 * the type is the pointee of the operand's pointer type. Lowering goes through
 * compileUnaryOperator, and assignment through *p is emitted as a store through the pointer.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDereferenceExpressionMixin extends ASTWrapperPsiElement implements CPPDereferenceExpression {

    /**
     * 构造函数
     * <p>
     *     基类的构造，不做实现
     * </p>
     *
     * @param node AST节点
     */
    public CPPDereferenceExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        else {
            // A built-in dereference gets no reference, so null is returned.
            return null;
        }
    }

    @Override
    @Nullable
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        } else {
            PointerType pointerType = getPointerType();
            // For an operand of type int* the result is int. A missing operand or a non-pointer
            // operand gives null.
            return pointerType == null ? null : pointerType.getPointee();
        }
    }

    private PointerType getPointerType() {
        CPPExpression expr = this.getExpression();
        if (expr == null) return null;
        CPPType operandType = expr.getType();
        // Any non-pointer operand type, including a null type, maps to null here.
        return (operandType instanceof PointerType ? (PointerType)operandType : null);
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("*");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // The array always has one slot, which holds null when the operand is missing.
        return new PsiElement[] { getExpression() };
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The lambda gets the operand type and two IR values from compileUnaryOperator. If
        // compileThisAccess does not handle them, a dereference is emitted only for a pointer to a
        // non-void type.
        return IRCompilationUtil.compileUnaryOperator(builder, this, (type, rVal, aVal)-> {
            if ( ! IRCompilationUtil.compileThisAccess(builder, this, rVal, aVal)) {
                if (type instanceof PointerType &&
                    ! BuiltinType.VOID.isEquivalentTo(((PointerType)type).getPointee())) {
                    builder.appendDereference(rVal, this, aVal);
                } else {
                    // Dereferencing void* or a non-pointer reports the operator as inapplicable,
                    // anchored at the * token.
                    IRCompilationUtil.reportInapplicableUnaryOperator(builder, getNode().findChildByType(CPPElementTypes.MUL), type);
                }
            }
        });
    }

    /**
     * For `*p = v`, the value is stored at the address `p` evaluates to, and the stored value is
     * returned. A non-pointer or void-pointer operand goes to the interface's default handling.
     */
    @Override
    public final int emitAssign(AnalysisUnit.Builder builder, CPPPsiElement e, int value) {
        PointerType pt = getPointerType();
        if (pt != null && ! BuiltinType.VOID.isEquivalentTo(pt.getPointee())) {
            // The pointer operand is lowered only on this path, after the caller has produced
            // value. Its result is the address the store writes to.
            int ptr = getExpression().buildIR(builder);
            builder.appendStoreThroughPointer(e, ptr, value);
            return value;
        }
        return CPPDereferenceExpression.super.emitAssign(builder, e, value);
    }
}
