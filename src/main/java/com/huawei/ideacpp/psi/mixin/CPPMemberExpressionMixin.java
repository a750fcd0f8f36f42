/*
 * Handles member access expressions: it resolves the member, types the access with the object's
 * qualifiers, and emits IR loads and stores. getReference returns a call reference when the parent
 * is a call expression and a member reference otherwise, and getType resolves through it to a
 * declarator. buildIR and emitAssign instead resolve through a plain member reference. They
 * evaluate the object expression first, then choose a static or an instance field operation based
 * on the resolved member.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.references.CPPMemberExpressionCallReference;
import com.huawei.ideacpp.psi.references.CPPMemberReference;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPMemberExpressionMixin extends ASTWrapperPsiElement
        implements CPPMemberExpression {
    public CPPMemberExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // Anything other than exactly two children gets no reference, and getType then returns
        // null.
        if (getChildren().length != 2) {
            return null;
        }
        PsiElement parent = getParent();
        if (parent instanceof CPPCallExpression) {
            return new CPPMemberExpressionCallReference(this, (CPPCallExpression) parent);
        } else {
            return new CPPMemberReference(this);
        }
    }

    @Override
    @Nullable
    public CPPType getType() {
        PsiReference ref = getReference();
        if (ref == null) { return null; }
        PsiElement target = ref.resolve();
        // A target that is unresolved, or that is not a Declarator, gives the expression no type.
        if (!(target instanceof Declarator)) { return null; }
        CPPType targetType = ((Declarator) target).getTypeOfDeclarator();
        if (targetType != null) {
            CPPType ourType = getExpression().getType();
            // A const object makes the member const unless the member is a mutable
            // SimplishDeclarator. For a const object, an `int x` member types as const int, while
            // a `mutable int y` member stays int.
            if ((ourType != null) && (ourType.isConst())) {
                if (!((target instanceof SimplishDeclarator) && (((SimplishDeclarator) target).isMutable()))) {
                    targetType = targetType.asConst();
                }
            }
            // Volatile carries over from the object with no mutable exception.
            if ((ourType != null) && (ourType.isVolatile())) {
                targetType = targetType.asVolatile();
            }
        }
        return targetType;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder ir) {
        // The object expression is built even for a static member, so its IR is emitted in either
        // case.
        int expr = getExpression().buildIR(ir);
        CPPNamedElement member = resolveMember();
        int output = ir.newTemporary();
        if (member instanceof CPPStructDeclarator && ((CPPStructDeclarator) member).isStatic()) {
            ir.appendStaticFieldLoad(output, this, member);
        } else {
            ir.appendFieldLoad(output, this, expr, member);
        }
        return output;
    }

    @Override
    public final int emitAssign(AnalysisUnit.Builder ir, CPPPsiElement value, int valueIR) {
        int expr = getExpression().buildIR(ir);
        CPPNamedElement member = resolveMember();
        // Assigning to a function member only records an error and emits no store; valueIR is
        // still returned to the caller.
        if (member instanceof Functionish && ((Functionish) member).isFunction()) {
            ir.addError(getTextRange(), "Assigning to a function");
        } else if (member instanceof CPPStructDeclarator && ((CPPStructDeclarator) member).isStatic()) {
            ir.appendStaticFieldStore(this, valueIR, member);
        } else {
            ir.appendFieldStore(this, expr, valueIR, member);
        }
        return valueIR;
    }

    private CPPNamedElement resolveMember() {
        // A plain member reference is used instead of getReference, so a member whose parent is a
        // call expression still resolves as a member. A result that is unresolved or not a
        // CPPNamedElement aborts IR building.
        PsiElement member = new CPPMemberReference(this).resolve();
        if (!(member instanceof CPPNamedElement)) {
            throw new MalformedCodeForIRException();
        }
        return (CPPNamedElement) member;
    }
}
