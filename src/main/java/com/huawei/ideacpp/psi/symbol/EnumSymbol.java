/*
 * Wraps a parsed enum specifier as a symbol that can report whether it is only a forward
 * declaration, with equality and hashing tied to the wrapped element.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;

public class EnumSymbol extends Symbol implements ForwardDeclarableSymbol {
    public EnumSymbol(final CPPEnumSpecifier psi) {
        super(psi);
    }

    @Override
    public boolean isForwardDeclaration() {
        // An enum with no enumerators in its list counts as a forward declaration.
        return ((CPPEnumSpecifier) getPsi()).getEnumeratorList().isEmpty();
    }

    @Override public int hashCode() { return ("EnumSymbol#").hashCode() + getPsi().hashCode(); }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final EnumSymbol symbol = (EnumSymbol) o;
        return getPsi().equals(symbol.getPsi());
    }
}
