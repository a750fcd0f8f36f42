/*
 * Template declaration node: a template parameter list with a function definition or a simple
 * declaration, each getter nullable. It is also named, navigable, a symbol, and declares symbols
 * in its current scope.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.navigation.NavigationItem;
import org.jetbrains.annotations.Nullable;

public interface CPPTemplateDeclaration extends CPPPsiElement, CPPNamedElement, CurrentScopeSymbolDeclarator, NavigationItem, SymbolicElement {
    @Nullable
    CPPFunctionDefinition getFunctionDefinition();

    @Nullable
    CPPSimpleDeclaration getSimpleDeclaration();

    @Nullable
    CPPTemplateParameterList getTemplateParameterList();
}
