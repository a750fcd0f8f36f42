/*
 * Works out which variables a loop involves: the loop's own variable, the variable a for-each
 * iterates over, and the collection variable behind a `size()` bound. For the bound, view calls
 * such as keySet or descendingMap are stripped off until the underlying collection expression
 * remains, which must then resolve to a variable.
 */
package com.huawei.codecomplete.psi;

import com.huawei.codecomplete.compatibility.CompatibilityPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiForeachStatement;
import com.intellij.psi.PsiLoopStatement;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.ObjectUtils;
import com.siyeh.ig.callMatcher.CallMatcher;
import com.siyeh.ig.psiutils.CountingLoop;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoopUtil {
    /**
     * Matches no-argument size() calls on any Collection or Map.
     */
    private static final CallMatcher COLLECTION_MAP_SIZE = CallMatcher.anyOf(
            CallMatcher.instanceCall("java.util.Collection", "size").parameterCount(0),
            CallMatcher.instanceCall("java.util.Map", "size").parameterCount(0));

    /**
     * Calls returning a view whose contents come from the qualifier, so the qualifier is the real
     * collection being iterated.
     */
    public static final CallMatcher DERIVED_COLLECTION = CallMatcher.anyOf(
            CallMatcher.instanceCall("java.util.Map", "keySet", "values", "entrySet").parameterCount(0),
            CallMatcher.instanceCall("java.util.NavigableMap", "descendingKeySet", "descendingMap", "navigableKeySet").parameterCount(0),
            CallMatcher.instanceCall("java.util.NavigableSet", "descendingSet").parameterCount(0));

    @Contract("null -> null")
    @Nullable
    static PsiVariable getVariable(PsiLoopStatement loop) {
        if (loop instanceof PsiForeachStatement) {
            return ((PsiForeachStatement)loop).getIterationParameter();
        }

        if (loop instanceof PsiForStatement) {
            CountingLoop countingLoop = CountingLoop.from((PsiForStatement)loop);
            if (countingLoop != null) {
                return countingLoop.getCounter();
            }
        }
        return null;
    }

    /**
     * Only for-each loops have an iterated value here; its expression is resolved to a variable
     * through VariableUtil.
     */
    static PsiVariable getIteratedValue(PsiLoopStatement loop) {
        if (loop instanceof PsiForeachStatement) {
            PsiExpression iteratedValue = ((PsiForeachStatement)loop).getIteratedValue();
            return VariableUtil.resolveVariable(iteratedValue);
        }
        return null;
    }

    /**
     * Example: for `map.keySet().size()` the keySet call is stripped and `map` resolves to its
     * variable. Anything but a Collection or Map size() call, or a size() with no qualifier, gives
     * null.
     */
    static PsiVariable getIteratedValue(@Nullable PsiExpression expression) {
        PsiMethodCallExpression sizeCall = ObjectUtils.tryCast(PsiUtil.skipParenthesizedExprDown(expression), PsiMethodCallExpression.class);
        if (!COLLECTION_MAP_SIZE.test(sizeCall)) return null;
        PsiExpression sizeQualifier = sizeCall.getMethodExpression().getQualifierExpression();
        if (sizeQualifier == null) return null;
        sizeQualifier = getBaseCollection(sizeQualifier);
        if (sizeQualifier != null) {
            PsiReference reference = sizeQualifier.getReference();
            if (reference != null) {
                PsiElement resolved = reference.resolve();
                return resolved instanceof PsiVariable ? (PsiVariable) resolved : null;
            }
        }
        return null;
    }

    @Nullable
    private static PsiExpression getBaseCollection(@NotNull PsiExpression derivedCollection) {
        while (true) {
            PsiMethodCallExpression derivedCall = ObjectUtils.tryCast(PsiUtil.skipParenthesizedExprDown(derivedCollection), PsiMethodCallExpression.class);
            if (!DERIVED_COLLECTION.test(derivedCall)) return derivedCollection;
            derivedCollection = CompatibilityPsiUtil.getEffectiveQualifier(derivedCall.getMethodExpression());
        }
    }
}
