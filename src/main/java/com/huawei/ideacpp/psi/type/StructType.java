/*
 * Represents a struct, class or union type by its declaration. Two such types are compatible only
 * when both resolve to underlying struct specifiers that the PsiManager deems equivalent, whatever
 * their qualifiers. Substitution wraps the declaration in an InstantiatedPsiElement that carries
 * the type arguments.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Map;

/**
 * The type for a CPP/C struct, class, or union.
 */
public class StructType extends CPPType {
    private final StructSpecifierLike declaration;

    public StructType(StructSpecifierLike declaration) {
        this.declaration = declaration;
    }

    /**
     * Returns the declaration for this type.
     */
    public StructSpecifierLike getDeclaration() {
        return declaration;
    }

    @Override
    public final boolean isCompatibleWith(CPPType other) {
        if (!(other instanceof StructType))
            return false;

        // struct types are basically compatible iff they're the same declaration
        StructType otherStruct = (StructType) other;
        CPPStructSpecifier thisDefn = declaration.getUnderlyingStructSpecifier();
        CPPStructSpecifier otherDefn = otherStruct.declaration.getUnderlyingStructSpecifier();

        // A declaration without an underlying specifier is never compatible, not even with itself.
        if (thisDefn == null || otherDefn == null)
            return false;

        PsiManager psiManager = PsiManager.getInstance(thisDefn.getProject());
        return psiManager.areElementsEquivalent(thisDefn, otherDefn);
    }

    @Override
    public String toString() {
        CPPName structName = declaration.getCPPName();
        if (structName == null) {
            // Unnamed structs print as <anon>, followed by the template parameters and qualifiers.
            structName = CPPName.fromString("<anon>");
        }
        return declaration.getNamespace().append(structName).getSimpleName() + declaration.getTemplateParamString() + qualifierSuffix();
    }

    @Override
    public final CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
        // An already instantiated declaration is re-instantiated with the new arguments instead of
        // being wrapped a second time.
        if (declaration instanceof InstantiatedPsiElement) {
            return new StructType(((InstantiatedPsiElement) declaration).withTypeArguments(typeArguments));
        } else {
            return new StructType(new InstantiatedPsiElement(declaration, typeArguments));
        }
    }
}
