/*
 * Models a pointer to a pointee type, itself possibly qualified, and answers the type system's
 * questions about it. Equivalence, compatibility and deduction recurse into the pointees. Binding
 * accepts null-pointer and zero-integer sources, and pointers whose pointee qualifiers the target
 * can absorb, as checked by isQualifierCompatible.
 */
package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PointerType extends CPPType {
    private final CPPType pointee;

    public PointerType(@NotNull CPPType toType) {
        this.pointee = toType;
    }

    /**
     * Returns the pointed-to type that results from dereferencing this value.
     */
    @NotNull
    public final CPPType getPointee() {
        return pointee;
    }

    @Override
    public CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
        return new PointerType(pointee.substitute(typeArguments));
    }

    @Override
    public final boolean isCompatibleWith(CPPType other) {
        if (!(other instanceof PointerType))
            return false;

        PointerType otherPointer = (PointerType) other;
        // The receiver is swapped, so the other pointee is asked about this one.
        return otherPointer.pointee.isCompatibleWith(pointee);
    }

    @Override
    public final boolean isEquivalentTo(CPPType other) {
        if (!(other instanceof PointerType))
            return false;

        PointerType otherPointer = (PointerType) other;
        return otherPointer.pointee.isEquivalentTo(pointee);
    }

    @Override
    public final boolean matchesDeduced(CPPType other, Map<PsiElement, CPPType> deducedTypes) {
        if (!(other instanceof PointerType))
            return false;

        PointerType otherPointer = (PointerType) other;
        // Deduction recurses on the pointees and records template arguments in the shared map.
        return CPPType.matchTypes(pointee, otherPointer.pointee, deducedTypes);
    }

    @Override
    public final boolean canBindTo(CPPType other) {
        // This object is the target: overload matching calls it on the parameter type, with the
        // argument type as other.
        return super.canBindTo(other) && (
                other instanceof CNullPointerType ||
                        other instanceof CPPNullPointerType ||
                        other instanceof ZeroIntType ||
                        other instanceof PointerType
                                && isQualifierCompatible(((PointerType) other).pointee));
    }

    @Override
    public final boolean isBindableReferenceFrom(CPPType other) {
        return super.isBindableReferenceFrom(other) && (
                other instanceof CNullPointerType ||
                        other instanceof CPPNullPointerType ||
                        other instanceof ZeroIntType ||
                        other instanceof PointerType
                                && isQualifierCompatible(((PointerType) other).pointee));
    }

    /**
     * Are two pointer types compatible w.r.t. qualifiers?
     */
    private boolean isQualifierCompatible(CPPType otherPointee) {
        // Past one level of indirection, the pointees must match exactly, or the target's pointee
        // may be the source's pointee made const. At a single level, the target may add const or
        // volatile but never drop them. Example: const int* accepts int*, while int* rejects const
        // int*.
        if (pointee instanceof PointerType || otherPointee instanceof PointerType) {
            return pointee.isEquivalentTo(otherPointee)
                    || pointee.isEquivalentTo(otherPointee.asConst());
        } else {
            if (!pointee.isConst() && otherPointee.isConst()) {
                return false;
            }
            return pointee.isVolatile() || !otherPointee.isVolatile();
        }
    }

    @Override
    public String toString() {
        return pointee.toString() + "*" + qualifierSuffix();
    }
}
