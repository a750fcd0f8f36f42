/*
 * Resolves a typename-specifier by unqualified lookup of the name the specifier element carries.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of a typename-specifier, typename A::B, to the type it names.
 */
public class CPPTypenameSpecifierReference extends CPPUnqualifiedReference<CPPTypenameSpecifier> {
    public CPPTypenameSpecifierReference(@NotNull CPPTypenameSpecifier element) {
        // The range runs from 0 to the element's length, so the whole specifier text is the
        // reference.
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
