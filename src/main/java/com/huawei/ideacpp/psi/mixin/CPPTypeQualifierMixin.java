/*
 * Reports which cv- and restrict keywords appear as direct children of a type-qualifier node and
 * applies them to a type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPTypeQualifierMixin extends ASTWrapperPsiElement implements CPPTypeQualifier {

    public CPPTypeQualifierMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public final CPPType applyQualifiers(CPPType cppType) {
        if (isConst()) {
            cppType = cppType.asConst();
        }
        if (isVolatile()) {
            cppType = cppType.asVolatile();
        }
        return cppType;
    }

    @Override
    public boolean isConst() {
        // Each check looks only at direct children of this node, so keywords elsewhere in the tree
        // are not counted.
        return findChildByType(CPPElementTypes.CONST_KEYWORD) != null;
    }

    @Override
    public boolean isVolatile() {
        return findChildByType(CPPElementTypes.VOLATILE_KEYWORD) != null;
    }

    @Override
    public boolean isRestrict() {
        return findChildByType(CPPElementTypes.RESTRICT_KEYWORD) != null;
    }
}
