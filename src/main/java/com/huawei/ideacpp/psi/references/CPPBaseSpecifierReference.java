/*
 * Resolves the class named in a base specifier, using the name held in its class-or-decltype
 * child. The highlighted range is that child's span and not the whole specifier.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.MultiRangeReference;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference for the class named in a base specifier.
 */
public class CPPBaseSpecifierReference extends CPPUnqualifiedReference<CPPBaseSpecifier> implements MultiRangeReference {

    public CPPBaseSpecifierReference(@NotNull CPPBaseSpecifier element) {
        // The whole-element range given here is narrowed by getRangeInElement below.
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    @Nullable
    protected CPPName getCPPName() {
        return myElement.getClassOrDecltype().getCPPName();
    }

    @Override
    @NotNull
    public TextRange getRangeInElement() {
        // The child's range is relative to its parent, the base specifier, which is the element
        // this reference belongs to.
        return myElement.getClassOrDecltype().getTextRangeInParent();
    }

    @Override
    @NotNull
    public List<TextRange> getRanges() {
        // Gives the same single range as getRangeInElement.
        return Collections.singletonList(myElement.getClassOrDecltype().getTextRangeInParent());
    }
}
