/*
 * Lists the categories of program entity that a symbol can stand for.
 */
package com.huawei.ideacpp.psi.symbol;

public enum SymbolKind {
    File,
    Namespace,
    Function,
    Constructor,
    Class,
    Enum,
    EnumValue,
    Variable,
    Member,
    Alias,
    TypeParameter,
    Macro,
    Friend,
}
