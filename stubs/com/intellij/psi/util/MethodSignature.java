// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;

import java.util.Arrays;
import java.util.Objects;

/** A method's name and parameter types: equal signatures override each other. */
public class MethodSignature {
    private final String name;
    private final PsiType[] parameterTypes;

    public MethodSignature(String name, PsiType[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    public String getName() {
        return name;
    }

    public PsiType[] getParameterTypes() {
        return parameterTypes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MethodSignature && Objects.equals(name, ((MethodSignature) other).name)
                && Arrays.equals(parameterTypes, ((MethodSignature) other).parameterTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, Arrays.hashCode(parameterTypes));
    }
}
