package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.Nullable;

/**
 * Arithmetic and pointer type helpers for operator typing. Each returns null when the operands do
 * not qualify.
 */
public class TypeUtil {

    /**
     * The widest floating type wins in the order long double, double, float. Two integer operands
     * go to commonIntegerType. For example, float and int give float, and int and double give
     * double.
     */
    public static CPPType commonArithmeticType(CPPType lft, CPPType rght) {
        if (!(lft instanceof BuiltinType) || !(rght instanceof BuiltinType))
            return null;
        if (((BuiltinType) lft).isLongDouble() || ((BuiltinType) rght).isLongDouble())
            return BuiltinType.LONG_DOUBLE;
        else if (((BuiltinType) lft).isDouble() || ((BuiltinType) rght).isDouble())
            return BuiltinType.DOUBLE;
        else if (((BuiltinType) lft).isFloat() || ((BuiltinType) rght).isFloat())
            return BuiltinType.FLOAT;
        else
            return commonIntegerType((BuiltinType) lft, (BuiltinType) rght);
    }

    public static CPPType commonIntegralType(CPPType lft, CPPType rght) {
        if (!(lft instanceof BuiltinType) || !(rght instanceof BuiltinType))
            return null;
        // Any floating operand makes the result null.
        if (((BuiltinType) lft).isFloatingPoint() || ((BuiltinType) rght).isFloatingPoint()) {
            return null;
        } else
            return commonIntegerType((BuiltinType) lft, (BuiltinType) rght);
    }

    private static CPPType commonIntegerType(BuiltinType unpromotedLft, BuiltinType unpromotedRght) {
        // Both operands are promoted before ranks are compared.
        BuiltinType lft = unpromotedLft.promote();
        BuiltinType rght = unpromotedRght.promote();

        BuiltinType biggerType;
        int lftRank = lft.getIntegerRank();
        boolean lftUnsigned = lft.isUnsigned();
        int rghtRank = rght.getIntegerRank();
        boolean rghtUnsigned = rght.isUnsigned();
        if (lftUnsigned == rghtUnsigned) {
            // When the ranks are equal, rght is returned.
            biggerType = lftRank > rghtRank ? lft : rght;
        } else {
            BuiltinType unsigned = lftUnsigned ? lft : rght;
            BuiltinType signed = lftUnsigned ? rght : lft;
            // For example, an unsigned type of rank 3 with a signed type of rank 3 gives the
            // unsigned type. With a signed type of rank 4, the signed type wins.
            if (unsigned.getIntegerRank() >= signed.getIntegerRank()) {
                biggerType = unsigned;
            } else {
                biggerType = signed;
            }
        }
        return biggerType;
    }

    /**
     * Returns the promoted type of the left operand if both operands
     * are integral builtin types, otherwise null.
     */
    public static CPPType commonIntegralBase(CPPType lft, CPPType rght) {
        if (!(lft instanceof BuiltinType) || !(rght instanceof BuiltinType))
            return null;
        if (((BuiltinType) lft).isFloatingPoint() || ((BuiltinType) rght).isFloatingPoint()) {
            return null;
        } else
            return ((BuiltinType) lft).promote();
    }

    /**
     * Returns the default result type of the given operator,
     * depending on whether it is in a C or a C++ file.
     */
    public static CPPType defaultOperatorType(CPPPsiElement operator) {
        PsiFile containingFile = operator.getContainingFile();
        // Only files whose language is exactly CLanguage.INSTANCE get CHAR. Every other language
        // gets BOOL.
        return (containingFile.getLanguage() == CLanguage.INSTANCE)
                ? BuiltinType.CHAR : BuiltinType.BOOL;
    }

    public static CPPType promotedType(CPPType type) {
        if (type instanceof BuiltinType) {
            return ((BuiltinType) type).promote();
        } else
            return null;
    }

    public static CPPType integralPromotion(CPPType type) {
        return (type instanceof BuiltinType && !((BuiltinType) type).isFloatingPoint()) ?
                ((BuiltinType) type).promote() : null;
    }

    public static CPPType pointerOrIntegralOperand(CPPType type) {
        // Pointers pass through. Builtins pass only if they have no specifier flag and are not
        // void. Anything else gives null.
        return type instanceof PointerType ? type : (type instanceof BuiltinType && !((BuiltinType) type).hasSpecifierFlag() && !type.isEquivalentTo(BuiltinType.VOID)) ? type : null;
    }

    /**
     * computes the composite pointer type of two operands
     * <p>
     * https://en.cppreference.com/w/c/language/operator_comparison#Compatible_and_composite_types
     * https://en.cppreference.com/w/cpp/language/operator_comparison#Composite_pointer_type
     */
    @Nullable
    public static CPPType compositePointerType(CPPType lhs_, CPPType rhs_) {
        // stripQualifiers removes only the outer pointer's qualifiers, so this check matches
        // single-level void pointers only.
        PointerType VOID_POINTER = new PointerType(BuiltinType.VOID);

        CPPType typeA = lhs_;
        CPPType typeB = rhs_;

        // both are null pointer types
        boolean aNil = (lhs_ instanceof CPPNullPointerType || lhs_ instanceof CNullPointerType);
        boolean bNil = (rhs_ instanceof CPPNullPointerType || rhs_ instanceof CNullPointerType);
        if (aNil && bNil) {
            // Two null pointer types give the C++ null pointer type, even when both are C null
            // pointers.
            return CPPNullPointerType.INSTANCE;
        }

        // if one is a null pointer type and either is a pointer, we get the other type
        if (aNil || bNil) {
            if (lhs_ instanceof PointerType || rhs_ instanceof PointerType) {
                // A null pointer paired with a non-pointer falls through and returns null below.
                return (aNil ? rhs_ : lhs_);
            }
        }

        if (!(typeA instanceof PointerType) || !(typeB instanceof PointerType)) {
            return null;
        }
        PointerType a = (PointerType) typeA;
        PointerType b = (PointerType) typeB;
        // if one is a void pointer, return a void pointer with the combined pointee qualifiers
        if (a.stripQualifiers().isEquivalentTo(VOID_POINTER) || b.stripQualifiers().isEquivalentTo(VOID_POINTER)) {
            CPPType type = BuiltinType.VOID;
            if (a.getPointee().isConst() || b.getPointee().isConst()) {
                type = type.asConst();
            }
            if (a.getPointee().isVolatile() || b.getPointee().isVolatile()) {
                type = type.asVolatile();
            }
            // For example, const int* with void* gives const void*.
            return new PointerType(type);
        }

        // unroll the indirection levels of both types for comparison
        Deque<Integer> depthStack = new ArrayDeque<>();
        // The outermost level is pushed first, so it is popped last.
        CPPType depthType = typeA;
        CPPType t = typeB;
        int depth = 0;
        while (depthType instanceof PointerType && t instanceof PointerType) {
            // record the combined qualifiers of this level: 1 = const, 2 = volatile
            depthStack.push((depthType.isConst() || t.isConst() ? 1 : 0) + (depthType.isVolatile() || t.isVolatile() ? 2 : 0));
            depthType = ((PointerType) depthType).getPointee();
            t = ((PointerType) t).getPointee();
            depth++;
        }

        // both must have the same depth of indirection
        if (depthType instanceof PointerType || t instanceof PointerType) {
            return null;
        }

        // For example, int** with long** gives null.
        if (!depthType.stripQualifiers().isEquivalentTo(t.stripQualifiers())) {
            return null;
        }

        // combined qualifiers of both base types
        int qualsMask = (depthType.isConst() || t.isConst() ? 1 : 0) + (depthType.isVolatile() || t.isVolatile() ? 2 : 0);

        // if the qualifiers of the base do not match the combined ones, the base gets the combined ones
        boolean needQualifiedBase = ((qualsMask == 1 || qualsMask == 3) ^ depthType.isConst() ||
                (qualsMask == 2 || qualsMask == 3) ^ depthType.isVolatile());

        CPPType currentParent = depthType;
        if (needQualifiedBase) {
            if (qualsMask == 1 || qualsMask == 3) {
                currentParent = currentParent.asConst();
            }
            if (qualsMask == 2 || qualsMask == 3) {
                currentParent = currentParent.asVolatile();
            }
        }

        // rebuild the pointer levels from the innermost outwards
        while (depth != 0) {
            qualsMask = depthStack.pop();

            currentParent = new PointerType(currentParent);

            // the outermost level does not get the recorded qualifiers applied
            if (depth != 1) {
                // Once a deeper level has needed a qualifier, every level above it except the
                // outermost is made const.
                if (qualsMask == 1 || qualsMask == 3 || needQualifiedBase) {
                    currentParent = currentParent.asConst();
                }
                if (qualsMask == 2 || qualsMask == 3) {
                    currentParent = currentParent.asVolatile();
                }
            }

            // At the outermost level this makes the result pointer const when either operand's own
            // pointer was const or volatile.
            if ((qualsMask == 1 || qualsMask == 3) ^ currentParent.isConst() ||
                    (qualsMask == 2 || qualsMask == 3) ^ currentParent.isVolatile()) {
                currentParent = currentParent.asConst();
                needQualifiedBase = true;
            }
            depth--;
        }
        return currentParent;
    }

}
