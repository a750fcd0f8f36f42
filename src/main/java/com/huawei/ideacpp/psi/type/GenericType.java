/*
 * Represents a template type parameter identified by its PSI element. Compatibility compares the
 * two elements through the platform's equivalence check. Deduction records the first type matched
 * against the element in the shared map and requires every later match to agree with it.
 * Substitution looks the element up in the type-argument map.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Map;

public class GenericType extends CPPType
{
    private PsiElement element;

    public GenericType(PsiElement element)
    {
        this.element = element;
    }

    @Override
    public final boolean isCompatibleWith(CPPType other)
    {
        if (!(other instanceof GenericType))
        {
            return false;
        }

        GenericType otherGeneric = (GenericType) other;
        PsiManager manager = PsiManager.getInstance(otherGeneric.element.getProject());
        return manager.areElementsEquivalent(otherGeneric.element, this.element);
    }

    @Override
    public final boolean matchesDeduced(CPPType other, Map<PsiElement, CPPType> deducedTypes)
    {
        // Once this parameter has been deduced, each later occurrence must be equivalent to the
        // recorded type. Matching T against X and then against Y succeeds only if X is equivalent
        // to Y.
        if (deducedTypes.containsKey(element))
        {
            return deducedTypes.get(element).isEquivalentTo(other);
        }

        deducedTypes.put(element, other);
        return true;
    }

    @Override
    public final CPPType substitute(Map<PsiElement, CPPType> typeArguments)
    {
        CPPType type = typeArguments.getOrDefault(element, this);
        // getOrDefault returns null when the key is present with a null value, so this check keeps
        // the parameter unsubstituted in that case too.
        if (type == null)
        {
            return this;
        }
        return type;
    }

    @Override
    public String toString()
    {
        if (element instanceof CPPNamedElement
                && ((CPPNamedElement) element).getCPPName() != null)
        {
            return ((CPPNamedElement) element).getCPPName().getSimpleName();
        }

        return "?";
    }
}
