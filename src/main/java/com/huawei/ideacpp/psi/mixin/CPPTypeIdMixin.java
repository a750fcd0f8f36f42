/*
 * Computes the semantic type of a C++ type-id node by taking a base type from whichever specifier
 * lists the generated accessors return, applying const/volatile qualifiers, and then applying the
 * abstract declarator. The specifier lists are checked in a fixed order, and each non-empty one
 * overwrites the previous result, so the last kind present wins.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.PointerOperatorOperations;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPTypeIdMixin extends ASTWrapperPsiElement implements CPPTypeId, TypeProvider {
    public CPPTypeIdMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public final CPPType computeType() {
        CPPType cppType = null;
        // The whole builtin list is passed at once because several keywords can form one builtin
        // type, as in unsigned long.
        final List builtinTypeList = getBuiltinTypeList();
        if (!builtinTypeList.isEmpty()) {
            cppType = BuiltinType.fromTypeList(builtinTypeList);
        }

        final List<CPPDecltypeSpecifier> decltypeSpecifierList = getDecltypeSpecifierList();
        if (decltypeSpecifierList.size() > 0) {
            cppType = decltypeSpecifierList.get(0).getType2();
        }

        final List<CPPNamedType> namedTypeList = getNamedTypeList();
        if (namedTypeList.size() > 0) {
            cppType = namedTypeList.get(0).getType2();
        }

        final List<CPPStructSpecifier> structSpecifierList = getStructSpecifierList();
        if (structSpecifierList.size() > 0) {
            cppType = structSpecifierList.get(0).getType2();
        }

        // Typename specifiers are checked last, so they take precedence over every other kind;
        // only the first element of any list is used.
        final List<CPPTypenameSpecifier> typenameSpecifierList = getTypenameSpecifierList();
        if (typenameSpecifierList.size() > 0) {
            cppType = typenameSpecifierList.get(0).computeType();
        }

        // Qualifiers are applied before the null check. For const int * the builtin list gives
        // int, the qualifier makes it const, and the abstract declarator * is applied afterwards.
        cppType = PointerOperatorOperations.applyTypeQualifiers(cppType, getTypeQualifierList());
        if (cppType == null) {
            return null;
        }
        return TypeProvider.applyAbstractDeclarator(cppType, getAbstractDeclarator());
    }
}
