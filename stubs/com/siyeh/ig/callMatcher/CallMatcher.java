// Stand-in for the host IDE's API: only what this plug-in calls.
package com.siyeh.ig.callMatcher;

import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;
import com.intellij.psi.impl.source.tree.java.JavaResolveUtil;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Matches calls of instance methods by name, argument count and the class of the object called on. */
public class CallMatcher implements Predicate<PsiMethodCallExpression> {
    private final String className;
    private final List<String> names;
    private final int parameterCount;
    private final List<CallMatcher> alternatives;

    private CallMatcher(String className, List<String> names, int parameterCount, List<CallMatcher> alternatives) {
        this.className = className;
        this.names = names;
        this.parameterCount = parameterCount;
        this.alternatives = alternatives;
    }

    public static CallMatcher instanceCall(String className, String... methodNames) {
        return new CallMatcher(className, Arrays.asList(methodNames), -1, null);
    }

    public static CallMatcher anyOf(CallMatcher... matchers) {
        return new CallMatcher(null, null, -1, Arrays.asList(matchers));
    }

    public CallMatcher parameterCount(int count) {
        return new CallMatcher(className, names, count, alternatives);
    }

    @Override
    public boolean test(PsiMethodCallExpression call) {
        if (call == null) {
            return false;
        }
        if (alternatives != null) {
            return alternatives.stream().anyMatch(matcher -> matcher.test(call));
        }
        PsiExpressionList arguments = call.getArgumentList();
        PsiExpression qualifier = call.getMethodExpression().getQualifierExpression();
        // Unlike IntelliJ's CallMatcher, which resolves the called method and checks its declaring
        // class and declared parameter count, this stub counts the call's arguments, needs an
        // explicit qualifier and matches on the qualifier's erased type.
        if (!names.contains(call.getMethodExpression().getReferenceName()) || qualifier == null
                || parameterCount >= 0 && (arguments == null ? 0 : arguments.getExpressionCount()) != parameterCount) {
            return false;
        }
        PsiType type = qualifier.getType();
        Class<?> expected = JavaResolveUtil.loadClass(className);
        Class<?> actual = type == null ? null : JavaResolveUtil.loadClass(JavaPsiImplUtil.erasure(type));
        return expected != null && actual != null ? expected.isAssignableFrom(actual)
                : type != null && className.equals(JavaPsiImplUtil.erasure(type));
    }
}
