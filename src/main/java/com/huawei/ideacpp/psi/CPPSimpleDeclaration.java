/*
 * Simple declaration node that declares symbols in its current scope; its attributes, declaration
 * specifiers and init declarator list each return null when not written.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import org.jetbrains.annotations.Nullable;

public interface CPPSimpleDeclaration extends CPPPsiElement, CurrentScopeSymbolDeclarator {
    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Nullable
    CPPInitDeclaratorList getInitDeclaratorList();
}
