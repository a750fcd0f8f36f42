/*
 * Applies one pointer operator node to a type: a star wraps the type in a pointer type, an
 * ampersand makes it a reference and a double ampersand an rvalue reference. Any type qualifiers
 * attached to the operator are applied last.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.huawei.ideacpp.psi.query.PointerOperatorOperations;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPPointerOperatorMixin extends ASTWrapperPsiElement implements CPPPointerOperator {
    public CPPPointerOperatorMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final CPPType applyToType(CPPType type) {
        ASTNode node = getNode();
        if (node.findChildByType(CPPElementTypes.STAR) != null) {
            type = new PointerType(type);
        }
        if (node.findChildByType(CPPElementTypes.AMPERSAND) != null) {
            type = type.asReference();
        }
        if (node.findChildByType(CPPElementTypes.DOUBLE_AMPERSAND) != null) {
            type = type.asRvalueReference();
        }
        // Qualifiers apply after the pointer or reference is formed, so in int * const the const
        // qualifies the pointer, not the int.
        type = PointerOperatorOperations.applyTypeQualifiers(type, getTypeQualifierList());
        return type;
    }
}
