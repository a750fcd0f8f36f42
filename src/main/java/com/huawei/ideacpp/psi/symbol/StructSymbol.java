/*
 * Wraps a parsed struct specifier as a symbol whose equality and hashing follow the wrapped
 * element, and which reports whether it is a forward declaration.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.psi.PsiElement;

public class StructSymbol extends Symbol implements ForwardDeclarableSymbol {
    public StructSymbol(final CPPStructSpecifier psi) {
        super(psi);
    }

    @Override public int hashCode() { return ("StructSymbol#").hashCode() + getPsi().hashCode(); }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final StructSymbol symbol = (StructSymbol) o;
        return getPsi().equals(symbol.getPsi());
    }

    @Override
    public boolean isForwardDeclaration() {
        PsiElement p = getPsi();
        // A specifier that has a reference counts as a forward declaration, and one with no
        // reference counts as a definition.
        if (p.getReference() != null) return true;
        return false;
    }
}
