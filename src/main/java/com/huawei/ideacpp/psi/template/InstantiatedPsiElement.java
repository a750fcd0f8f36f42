/*
 * Pairs a struct-like declaration with a map from template parameter elements to bound types, so a
 * template used with arguments can stand in wherever the declaration could. instantiate builds
 * that map from template arguments, and withTypeArguments carries bindings inward when one
 * instantiation is nested in another. Most queries pass straight to the wrapped declaration; only
 * conversions and constructors get their types substituted, and getType2 wraps this object itself
 * so the bindings travel with the type.
 */
package com.huawei.ideacpp.psi.template;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class template with its template arguments bound: the declaration it stands for, and a map from
 * each template parameter to the type given for it. It answers as the declaration does, with the
 * types it gives out substituted.
 */
public class InstantiatedPsiElement extends UserDataHolderBase
        implements StructSpecifierLike, SymbolicElement, TypeProvider {
    /**
     * Never itself an InstantiatedPsiElement, since the constructor unwraps one before storing it.
     */
    private final StructSpecifierLike raw;
    /**
     * Keys are template type parameter elements; values are the types bound to them.
     */
    private final Map<PsiElement, CPPType> typeArguments;

    public InstantiatedPsiElement(StructSpecifierLike raw, Map<PsiElement, CPPType> typeArguments) {
        // Unwrapping keeps only the inner declaration and drops the wrapper's own bindings, so
        // callers must pass an already merged map, as withTypeArguments does.
        this.raw = raw instanceof InstantiatedPsiElement ? ((InstantiatedPsiElement) raw).raw : raw;
        this.typeArguments = typeArguments;
    }

    /**
     * Binds the template's type parameters, in order, to the types of the arguments. Returns null
     * when the element is not a class or an argument is not a type.
     *
     * @param outer types already bound around the template, applied to the arguments; may be null
     */
    @Nullable
    public static InstantiatedPsiElement instantiate(CPPPsiElement raw, CPPTemplateDeclaration declaration,
                                                     CPPTemplateArgument[] arguments, @Nullable Map<PsiElement, CPPType> outer) {
        // Returns null unless the element is struct-like and the template has a parameter list.
        if (!(raw instanceof StructSpecifierLike) || declaration.getTemplateParameterList() == null) {
            return null;
        }
        Map<PsiElement, CPPType> bound = new HashMap<>();
        List<CPPTemplateParameter> parameters = declaration.getTemplateParameterList().getTemplateParameterList();
        // Pairs parameters and arguments by position up to the shorter list: for template<typename
        // T, typename U> with arguments <int>, only T is bound to int and U stays absent from the
        // map; extra arguments are ignored.
        for (int i = 0; i < parameters.size() && i < arguments.length; i++) {
            CPPTypeParameter parameter = parameters.get(i).getTypeParameter();
            CPPType type = arguments[i].getType();
            // A non-type parameter, or an argument without a type, makes the whole instantiation
            // return null rather than a partial map.
            if (parameter == null || type == null) {
                return null;
            }
            // With outer bindings, each argument type is first substituted through them, so an
            // argument that names an enclosing template's parameter picks up that enclosing
            // binding.
            bound.put(parameter, outer == null ? type : type.substitute(outer));
        }
        return new InstantiatedPsiElement((StructSpecifierLike) raw, bound);
    }

    @Nullable
    public static InstantiatedPsiElement instantiate(CPPPsiElement raw, CPPTemplateDeclaration declaration,
                                                     CPPTemplateArgument[] arguments) {
        // Same as the four-argument form with no outer bindings, so argument types are bound as
        // written.
        return instantiate(raw, declaration, arguments, null);
    }

    /**
     * The same declaration with its bound types substituted by the given map.
     */
    public InstantiatedPsiElement withTypeArguments(Map<PsiElement, CPPType> arguments) {
        Map<PsiElement, CPPType> substituted = new HashMap<>();
        // Existing bindings are substituted through the given map first; the given map's entries
        // are then added only for parameters not yet bound, so an existing binding wins over a new
        // one for the same parameter.
        typeArguments.forEach((parameter, type) -> substituted.put(parameter, type.substitute(arguments)));
        arguments.forEach(substituted::putIfAbsent);
        return new InstantiatedPsiElement(raw, substituted);
    }

    @Override
    public ASTNode getNode() {
        return raw.getNode();
    }

    @Override
    public PsiFile getContainingFile() {
        return raw.getContainingFile();
    }

    @Override
    public PsiElement getNavigationElement() {
        // Navigation lands on the real declaration in the source.
        return raw;
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Equivalent to itself, to the bare declaration it wraps, and to another instance only
        // when both wrap the same declaration with equal binding maps.
        return another == this || another == raw
                || another instanceof InstantiatedPsiElement && ((InstantiatedPsiElement) another).raw == raw
                && ((InstantiatedPsiElement) another).typeArguments.equals(typeArguments);
    }

    @Override
    public CPPType getType2() {
        // A new StructType over this object rather than the bare declaration, so the resulting
        // type keeps the bindings.
        return new StructType(this);
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        // Always Class, even when the wrapped declaration is a struct or union.
        return SymbolKind.Class;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        return raw.getCPPName();
    }

    @NotNull
    @Override
    public CPPRootName getNamespace() {
        return raw.getNamespace();
    }

    @Override
    public String getName() {
        return raw.getName();
    }

    @Override
    public boolean isStruct() {
        return raw.isStruct();
    }

    @Override
    public boolean isClass() {
        return raw.isClass();
    }

    @Override
    public boolean isUnion() {
        return raw.isUnion();
    }

    @Nullable
    @Override
    public CPPBaseClause getBaseClause() {
        return raw.getBaseClause();
    }

    @Override
    public PsiElement[] getStructChildren() {
        return raw.getStructChildren();
    }

    @Override
    public List<Pair<Functionish, CPPType>> getExplicitConversions() {
        return substitute(raw.getExplicitConversions());
    }

    @Override
    public List<Pair<Functionish, CPPType>> getImplicitConversions() {
        return substitute(raw.getImplicitConversions());
    }

    /**
     * Keeps each conversion function as is and substitutes only its type; a null type stays null.
     */
    private List<Pair<Functionish, CPPType>> substitute(List<Pair<Functionish, CPPType>> conversions) {
        List<Pair<Functionish, CPPType>> result = new ArrayList<>();
        for (Pair<Functionish, CPPType> conversion : conversions) {
            CPPType type = conversion.second;
            result.add(Pair.create(conversion.first, type == null ? null : type.substitute(typeArguments)));
        }
        return result;
    }

    @Override
    public CPPStructSpecifier getUnderlyingStructSpecifier() {
        return raw.getUnderlyingStructSpecifier();
    }

    @Override
    public List<OverloadUtil.Overload> getConstructors() {
        List<OverloadUtil.Overload> result = new ArrayList<>();
        for (OverloadUtil.Overload overload : raw.getConstructors()) {
            // The cast expects that substituting a function type yields a function type; any other
            // result throws. A null type stays null.
            CPPType type = overload.type == null ? null : overload.type.substitute(typeArguments);
            result.add(new OverloadUtil.Overload(overload.psi, (com.huawei.ideacpp.psi.type.FunctionType) type));
        }
        return result;
    }

    @Override
    public boolean isAnonymous() {
        return raw.isAnonymous();
    }

    @Override
    public Functionish getDestructor() {
        return raw.getDestructor();
    }

    /**
     * Fields, methods and the destructor come back from the declaration without substitution,
     * unlike conversions and constructors.
     */
    @Override
    public List<SimplishDeclarator> getInstanceFields() {
        return raw.getInstanceFields();
    }

    @Override
    public List<SimplishDeclarator> getStaticFields() {
        return raw.getStaticFields();
    }

    @Override
    public List<Functionish> getInstanceMethods() {
        return raw.getInstanceMethods();
    }

    @Override
    public List<Functionish> getStaticMethods() {
        return raw.getStaticMethods();
    }

    @Override
    public AccessSpecifier getLastAccessSpecifier() {
        return raw.getLastAccessSpecifier();
    }

    @Override
    public PsiElement findEnclosingElement(PsiElement base) {
        return raw.findEnclosingElement(base);
    }

    @Nullable
    @Override
    public AccessSpecifier getAccessSpecifierOf(PsiElement base) {
        return raw.getAccessSpecifierOf(base);
    }

    @NotNull
    @Override
    public String getClassKey() {
        return raw.getClassKey();
    }

    @Override
    public String toString() {
        // Shows both the wrapped declaration and the bindings, for debugging.
        return "Instantiated(" + raw + ", " + typeArguments + ")";
    }
}
