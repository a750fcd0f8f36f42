package com.huawei.ideacpp.psi.symbol;

/**
 * A symbol that may stand for a declaration without a definition, such as struct S;.
 */
public interface ForwardDeclarableSymbol extends ISymbol {
    boolean isForwardDeclaration();
}
