/*
 * Computes the qualified name of a class-or-decltype element. With a decltype specifier present,
 * the name is that of the struct the decltype resolves to, prefixed with the namespace of its
 * declaration. A non-struct type or an unnamed struct gives null. Without a decltype, the name is
 * assembled from the element's child PSI elements.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for the {@code CPPClassOrDecltype} psi element.
 *
 * @see CPPClassOrDecltype
 */
public abstract class CPPClassOrDecltypeMixin extends ASTWrapperPsiElement implements CPPClassOrDecltype,
        CPPNamedElement {

    public CPPClassOrDecltypeMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        CPPDecltypeSpecifier decltypeSpecifier;
        if ((decltypeSpecifier = getDecltypeSpecifier()) != null) {
            CPPType resolvedType;
            if ((resolvedType = decltypeSpecifier.getType2()) instanceof StructType) {
                StructSpecifierLike structDeclaration;
                CPPName name = (structDeclaration = ((StructType) resolvedType).getDeclaration()).getCPPName();
                CPPRootName namespace = structDeclaration.getNamespace();
                if (name != null) {
                    // Qualifies the struct's own name by its declaring namespace, so the result
                    // names the struct from the root.
                    return namespace.appendToRoot(name);
                }
            }

            return null;
        } else {
            // Without a decltype the children spell the name directly.
            return CPPName.fromPsiElements(getChildren());
        }
    }
}
