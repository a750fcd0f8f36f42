/*
 * Typed PSI view of a named, symbolic declaration. Every child getter is nullable, including the
 * declaration specifiers, and it offers an abstract declarator next to the direct and pointer
 * ones.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;

import org.jetbrains.annotations.Nullable;

public interface CPPExceptionDeclaration extends CPPPsiElement, SimplishDeclarator, CPPNamedElement, SymbolicElement {

    @Nullable
    CPPAbstractDeclarator getAbstractDeclarator();

    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();
}
