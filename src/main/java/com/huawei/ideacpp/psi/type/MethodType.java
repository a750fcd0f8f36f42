/*
 * Models a member function type, which is a function type plus the type of its invocant.
 * bindInvocant looks for the owning struct, first among the element's PSI parents and then through
 * a definition's containing struct. It turns the function type into a method type, with a const
 * invocant when the element is a const function. substitute, isEquivalentTo and matchesDeduced
 * handle the invocant first and leave the return and parameter types to FunctionType.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The C++ type representing the member function.
 *
 */
public class MethodType
        extends FunctionType
{
    /**
     * The class type of "this" pointer
     */
    @NotNull
    private CPPType invocantType;

    protected MethodType(@NotNull CPPType invocantType,
                         @Nullable CPPType returnType,
                         @NotNull List<CPPType> parameterTypes,
                         @NotNull List<String> parameterTypeNames,
                         @NotNull List<String> parameterNames,
                         boolean hasVarargs)
    {
        super(returnType, parameterTypes, parameterTypeNames, parameterNames, hasVarargs);
        this.invocantType = invocantType;
    }

    public static FunctionType bindInvocant(FunctionType type, PsiElement element)
    {
        // Only a Functionish element that reports isConst gets a const invocant; any other element
        // keeps the plain struct type.
        boolean makeConst = element instanceof Functionish && ((Functionish)element).isConst();
        // An enclosing struct in the PSI tree is tried first, which covers functions declared
        // inside a class body.
        CPPStructSpecifier struct = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
        if (struct != null)
        {
            CPPType structType = struct.getStructType();
            if (structType != null)
            {
                return type.withInvocantType(makeConst ? structType.asConst() : structType);
            }
        }

        // This is the fallback for definitions outside the class body. If the containing struct or
        // its struct type is null, the function type is returned unbound.
        if (element instanceof FunctionishDefinition)
        {
            StructSpecifierLike containingStruct = ((FunctionishDefinition) element).getContainingStruct();
            CPPType structType = containingStruct != null
                    ? containingStruct.getUnderlyingStructSpecifier().getStructType()
                    : null;
            if (structType != null)
            {
                return type.withInvocantType(makeConst ? structType.asConst() : structType);
            }
        }

        // No enclosing struct type was found, so the function type itself is returned.
        return type;
    }

    /**
     * @return type of the invocant
     */
    @NotNull
    public CPPType getInvocantType()
    {
        return invocantType;
    }

    @Override
    public final CPPType substitute(Map<PsiElement, CPPType> typeArguments)
    {
        // The cast holds because FunctionType.substitute builds a new FunctionType.
        // withInvocantType then wraps that result back into a MethodType with the substituted
        // invocant.
        FunctionType updatedType = (FunctionType)super.substitute(typeArguments);
        return updatedType.withInvocantType(invocantType.substitute(typeArguments));
    }

    @Override
    public final boolean isEquivalentTo(CPPType other)
    {
        // A plain FunctionType is never equivalent to a MethodType, even when their signatures
        // match.
        if (!(other instanceof MethodType))
        {
            return false;
        }
        if (!invocantType.isEquivalentTo(((MethodType)other).invocantType))
        {
            return false;
        }
        return super.isEquivalentTo(other);
    }

    @Override
    public final boolean matchesDeduced(CPPType other, Map<PsiElement, CPPType> deducedTypes)
    {
        if (!(other instanceof MethodType))
        {
            return false;
        }
        // The invocant is matched first, so its deductions are already in the map when the
        // parameters and return type are matched, and those later matches must agree with them.
        if (!invocantType.matchesDeduced(((MethodType)other).invocantType, deducedTypes))
        {
            return false;
        }
        return super.matchesDeduced(other, deducedTypes);
    }
}
