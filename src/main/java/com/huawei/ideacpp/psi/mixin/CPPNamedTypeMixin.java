package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPNamedTypeReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.UnknownType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type written as a name, such as std::string. Its type is that of the declaration the name
 * resolves to, or an UnknownType carrying the name when it resolves to nothing.
 */
public abstract class CPPNamedTypeMixin extends ASTWrapperPsiElement implements CPPNamedType {
    public CPPNamedTypeMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        return new CPPNamedTypeReference(this);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(getChildren());
    }

    @Nullable
    @Override
    public CPPType getType2() {
        CPPType type = TypeProvider.resolveType(getReference());
        if (type == null) {
            CPPName name = getCPPName();
            if (name != null) {
                type = new UnknownType(name.toString());
            }
        }
        return type;
    }
}
