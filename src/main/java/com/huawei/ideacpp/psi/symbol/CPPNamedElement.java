/*
 * A named PSI element whose rooted name is its own CPPName appended to the root name from
 * getNamespace, or null when it has no name.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPNamedElement extends CPPPsiElement {
    @Nullable
    CPPName getCPPName();

    @Nullable
    default CPPRootName getCPPRootName() {
        CPPName name = getCPPName();
        if (name != null) {
            return getNamespace().appendToRoot(name);
        }

        return null;
    }
}
