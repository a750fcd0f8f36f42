/*
 * Struct member declaration node that can be navigated to and declares symbols in its current
 * scope. Attributes and declaration specifiers are optional and nullable, while the declarators
 * come as a non-null list that may be empty.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.intellij.navigation.NavigationItem;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPStructDeclaration extends CPPPsiElement, NavigationItem, CurrentScopeSymbolDeclarator {
    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @NotNull
    List<CPPStructDeclarator> getStructDeclaratorList();
}
