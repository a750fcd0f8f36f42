/*
 * Typed PSI view of a named, symbolic declaration with required declaration specifiers and an
 * optional attribute sequence, direct declarator or pointer declarator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPForRangeDeclaration extends CPPPsiElement, SimplishDeclarator, CPPNamedElement, SymbolicElement {

    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @NotNull
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();
}
