package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operator expression that a user-defined operator function may replace. Its name is the
 * operator's, such as operator+, and its arguments are the operands in source order.
 */
public interface OverloadableOperator extends CPPNamedElement {
    /**
     * The operator symbols that can be overloaded, longest first so that a prefix never wins.
     */
    List<String> OPERATOR_SYMBOLS = Arrays.asList("new[]", "delete[]", "new", "delete", "->*", "<<=", ">>=", "()", "[]",
            "->", "++", "--", "<<", ">>", "<=", ">=", "==", "!=", "&&", "||", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=",
            "+", "-", "*", "/", "%", "^", "&", "|", "~", "!", "=", "<", ">", ",");

    @NotNull
    PsiElement[] getArguments();

    /**
     * True for the operators that only a member function may overload, such as = and [].
     */
    default boolean isOperatorOverloadable() {
        return false;
    }

    /**
     * True when an operand has class or enum type and the operator resolves to a function.
     */
    default boolean isOverloaded() {
        boolean userType = false;
        for (PsiElement argument : getArguments()) {
            CPPType type = argument instanceof CPPPsiElement ? ((CPPPsiElement) argument).getType() : null;
            userType |= type instanceof StructType || type instanceof EnumType;
        }
        return userType && new CPPOperatorCallReference<>(this).resolve() instanceof Functionish;
    }

    /**
     * The return type of the operator function the expression resolves to, or null.
     */
    @Nullable
    default CPPType getOverloadedReturnType() {
        PsiElement target = new CPPOperatorCallReference<>(this).resolve();
        return target instanceof Functionish ? ((Functionish) target).getReturnType() : null;
    }

    /**
     * The operator symbol of a name such as "operator+" or "operator +", or null for any other name.
     */
    @Nullable
    static String toOperatorSymbol(@NotNull String name) {
        if (!name.startsWith("operator")) {
            return null;
        }
        String symbol = name.substring("operator".length()).replace(" ", "");
        return OPERATOR_SYMBOLS.contains(symbol) ? symbol : null;
    }
}
