package com.huawei.ideacpp.psi.query;

import com.intellij.psi.NavigatablePsiElement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that is, or may be, a function: a definition, a declaration, a member declarator or a
 * lambda. The defaults work the answers out from the declaration specifiers, the parameter clause
 * and the declarator's type.
 */
public interface Functionish extends Declarator, CPPNamedElement, NavigatablePsiElement {
    @Nullable
    List<CPPParameterDeclaration> getParameterList();

    @Nullable
    CPPParametersAndQualifiers getParametersAndQualifiers();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    boolean isMethod();

    boolean isConstructor();

    boolean isDestructor();

    boolean isDeclaredVirtual();

    boolean isPure();

    boolean isDeclaredOverride();

    boolean isExplicit();

    boolean isResolvedVirtually();

    void visitAttributes(Consumer<Attribute> visitAttribute);

    /**
     * Declarators may declare a variable instead; definitions and lambdas always are functions.
     */
    default boolean isFunction() {
        return true;
    }

    default boolean isStatic() {
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        return specifiers != null && specifiers.isStatic();
    }

    /**
     * A const member function: const among the qualifiers after the parameter clause.
     */
    default boolean isConst() {
        CPPParametersAndQualifiers qualifiers = getParametersAndQualifiers();
        if (qualifiers == null) {
            return false;
        }
        for (CPPTypeQualifier qualifier : qualifiers.getTypeQualifierList()) {
            if (qualifier.isConst()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Declared never to return: a noreturn attribute, or the _Noreturn specifier.
     */
    default boolean isNoReturn() {
        boolean[] found = {false};
        visitAttributes(attribute -> found[0] |= attribute.getSimpleAttributeName().replace("_", "").equals("noreturn"));
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        return found[0] || specifiers != null && specifiers.getNode().findChildByType(CPPElementTypes.NORETURN) != null;
    }

    /**
     * The virtual specifier among the declaration specifiers, or null.
     */
    @Nullable
    default CPPFunctionSpecifier getVirtualSpecifier() {
        CPPDeclarationSpecifiers specifiers = getDeclarationSpecifiers();
        if (specifiers != null) {
            for (CPPFunctionSpecifier specifier : specifiers.getFunctionSpecifierList()) {
                if (specifier.isVirtual()) {
                    return specifier;
                }
            }
        }
        return null;
    }

    /**
     * The override keyword written after the declarator, or null.
     */
    @Nullable
    default ASTNode getOverrideSpecifier() {
        return getNode().findChildByType(CPPElementTypes.OVERRIDE);
    }

    @Nullable
    default CPPNoexceptSpecification getNoexcept() {
        CPPParametersAndQualifiers qualifiers = getParametersAndQualifiers();
        return qualifiers == null ? null : qualifiers.getNoexceptSpecification();
    }

    /**
     * The return type, from the declarator's function type.
     */
    @Nullable
    default CPPType getReturnType() {
        CPPType type = getTypeOfDeclarator();
        return type instanceof FunctionType ? ((FunctionType) type).getReturnType() : null;
    }

    /**
     * The parameter types, from the declarator's function type, else one entry a parameter.
     */
    @NotNull
    default List<CPPType> getParameterTypes() {
        CPPType type = getTypeOfDeclarator();
        if (type instanceof FunctionType) {
            return ((FunctionType) type).getParameterTypes();
        }
        List<CPPParameterDeclaration> parameters = getParameterList();
        if (parameters == null) {
            return Collections.emptyList();
        }
        List<CPPType> types = new ArrayList<>();
        for (CPPParameterDeclaration parameter : parameters) {
            types.add(parameter.getTypeOfDeclarator());
        }
        return types;
    }

    /**
     * The return type as shown to the user; empty when unknown.
     */
    default String getReturnTypeText() {
        CPPType type = getReturnType();
        return type == null ? "" : type.toString();
    }

    /**
     * The parameter types as shown to the user, comma separated.
     */
    default String getParamTypesText() {
        List<CPPParameterDeclaration> parameters = getParameterList();
        if (parameters == null) {
            return "";
        }
        String text = parameters.stream().map(parameter -> {
            CPPType type = parameter.getTypeOfDeclarator();
            return type == null ? parameter.getText() : type.toString();
        }).collect(Collectors.joining(", "));
        CPPParametersAndQualifiers qualifiers = getParametersAndQualifiers();
        if (qualifiers != null && qualifiers.getParameterTypeList() != null && qualifiers.getParameterTypeList().hasEllipsis()) {
            text = text.isEmpty() ? "..." : text + ", ...";
        }
        return text;
    }
}
