/*
 * Works out the C++ type a declarator names, starting from the declaration specifiers and then
 * wrapping that type with pointer operators, array suffixes and function parameters, in that
 * order. getTypeOfDeclarator drives the work: it gets the base type from getTypeOfDeclaration,
 * which passes the specifiers to declarationSpecifiersToType. It then walks the pointer-declarator
 * chain and the abstract-declarator pointer chain. It ends with the innermost direct declarator,
 * which supplies the array and function layers. Implementations supply the parameter list, the
 * specifiers and the pointer declarator that these steps read.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.MethodType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type queries for declarators, such as {@link CPPStructDeclarator}.
 */
public interface SimplishDeclarator extends CPPPsiElement, CPPInitializer, Declarator, CPPNamedElement {
    @Override
    default CPPType getTypeOfDeclarator() {
        CPPType typeOfDeclaration = getTypeOfDeclaration();
        // A builtin type that carries its specifier flag is replaced by the initializer's type
        // when an initializer exists; otherwise the builtin type is kept.
        if (typeOfDeclaration instanceof BuiltinType && ((BuiltinType) typeOfDeclaration).hasSpecifierFlag()) {
            CPPPsiElement initializingExpression = getInitializingExpression();
            if (initializingExpression != null) {
                typeOfDeclaration = initializingExpression.getType();
            }
        }
        if (typeOfDeclaration == null) {
            if (this instanceof CPPStructDeclarator) {
                return FunctionType.fromParameters(null, getParameterList(), ((CPPStructDeclarator) this).hasVarargs());
            } else {
                return null;
            }
        }
        // Pointer operators are applied from the outermost pointer declarator inward, so each one
        // wraps the result of the one before it.
        for (CPPPointerDeclarator pointerDeclarator = getPointerDeclarator(); pointerDeclarator != null;
             pointerDeclarator = pointerDeclarator.getPointerDeclarator()) {
            typeOfDeclaration = pointerDeclarator.getPointerOperator().applyToType(typeOfDeclaration);
        }
        CPPAbstractDeclarator abstractDeclarator = getAbstractDeclarator();
        if (abstractDeclarator != null) {
            for (CPPPointerAbstractDeclarator pointerAbstractDeclarator = abstractDeclarator.getPointerAbstractDeclarator();
                 pointerAbstractDeclarator != null;
                 pointerAbstractDeclarator = pointerAbstractDeclarator.getPointerAbstractDeclarator()) {
                typeOfDeclaration = pointerAbstractDeclarator.getPointerOperator().applyToType(typeOfDeclaration);
            }
        }
        CPPDirectDeclarator directDeclarator = findInnermostDirectDeclarator(getDirectDeclarator(), getPointerDeclarator());
        if (directDeclarator == null) {
            return typeOfDeclaration;
        }
        CPPType t = typeOfDeclaration;
        // Each array suffix adds one layer, so int with two suffixes becomes
        // ArrayType(ArrayType(int)).
        for (int i = 0, e = directDeclarator.getDirectDeclaratorArrayList().size(); i < e; i++) {
            t = new ArrayType(t);
        }
        List<CPPParametersAndQualifiers> paramsAndQuals = directDeclarator.getParametersAndQualifiersList();
        // Either a parameter clause or an identifier list marks the declarator as a function.
        boolean isFn = !paramsAndQuals.isEmpty() || !directDeclarator.getIdentifierListList().isEmpty();
        if (isFn) {
            // Varargs is true if any of the parameter clauses ends in an ellipsis.
            boolean hasVarargs = ContainerUtil.exists(paramsAndQuals,
                    qualifiers -> qualifiers.getParameterTypeList().hasEllipsis());
            t = FunctionType.fromParameters(t, getParameterList(), hasVarargs);
            // The function type is bound to this declarator as its invocant.
            return MethodType.bindInvocant((FunctionType) t, this);
        }
        return t;
    }

    @Nullable
    default CPPType getTypeOfDeclaration() {
        CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        if (declarationSpecifiers == null) {
            return null;
        }
        return declarationSpecifiersToType(declarationSpecifiers);
    }

    List<CPPParameterDeclaration> getParameterList();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Override
    CPPPointerDeclarator getPointerDeclarator();

    /**
     * @return The abstract declarator, if any, part of this element.
     */
    @Nullable
    default CPPAbstractDeclarator getAbstractDeclarator() {
        return null;
    }

    @Nullable
    static CPPType declarationSpecifiersToType(@NotNull CPPDeclarationSpecifiers specifiers) {
        CPPType t = null;
        CPPNamedType namedType = specifiers.getNamedType();
        if (namedType != null) {
            t = namedType.getType2();
        }
        CPPStructSpecifier structSpecifier = specifiers.getStructSpecifier();
        if (structSpecifier != null) {
            t = structSpecifier.getType2();
        }
        CPPEnumSpecifier enumSpecifier = specifiers.getEnumSpecifier();
        if (enumSpecifier != null) {
            return enumSpecifier.getType2();
        }
        CPPDecltypeSpecifier decltypeSpecifier = specifiers.getDecltypeSpecifier();
        if (decltypeSpecifier != null) {
            t = decltypeSpecifier.getType2();
        }
        List<CPPBuiltinType> builtinTypeList = specifiers.getBuiltinTypeList();
        if (builtinTypeList.size() > 0) {
            t = BuiltinType.fromTypeList(builtinTypeList);
        }
        CPPTypenameSpecifier typenameSpecifier = specifiers.getTypenameSpecifier();
        if (typenameSpecifier != null) {
            t = typenameSpecifier.getType2();
        }
        CPPElaboratedTypeSpecifier elaboratedTypeSpecifier = specifiers.getElaboratedTypeSpecifier();
        if (elaboratedTypeSpecifier != null) {
            t = elaboratedTypeSpecifier.getType2();
        }
        return PointerOperatorOperations.applyTypeQualifiers(t, specifiers.getTypeQualifierList());
    }

    /**
     * Returns false when the declarator has no declaration specifiers.
     */
    default boolean isMutable() {
        CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        return declarationSpecifiers != null && declarationSpecifiers.isMutable();
    }
}
