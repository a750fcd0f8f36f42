/*
 * Exposes a member declaration inside a struct both as symbols and as a navigation item.
 * getDeclaringSymbols collects the symbols of the declaration specifiers first, then one Symbol
 * for each struct declarator, in list order. getName and getPresentation use only the first
 * declarator, so a declaration such as int a, b; is named and shown as a. With no declarators,
 * both fall back to the inherited ASTWrapperPsiElement behaviour.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPStructDeclarationMixin extends ASTWrapperPsiElement implements CPPStructDeclaration, NavigationItem
{
	public CPPStructDeclarationMixin(@NotNull ASTNode node)
	{
		super(node);
	}

	@Override
	public @NotNull
	List<ISymbol> getDeclaringSymbols()
	{
		final List<ISymbol> symbols = new ArrayList<ISymbol>();

		CPPStructDeclarationMixin self = this;

		final CPPDeclarationSpecifiers declSpecs = self.getDeclarationSpecifiers();
		if(declSpecs != null)
		{
			// Specifier symbols are added first, so the list order is specifiers and then
			// declarators.
			symbols.addAll(declSpecs.getDeclaringSymbols());
		}

		addSymbols(self.getStructDeclaratorList(), symbols);

		return symbols;
	}

	private static void addSymbols(List<CPPStructDeclarator> initDeclaratorList, List<ISymbol> symbols)
	{
		for(CPPStructDeclarator dtor : initDeclaratorList)
		{
			// Each declarator is wrapped in its own Symbol, so a declaration with three
			// declarators adds three entries.
			symbols.add(new Symbol(dtor));
		}
	}

	@Override
	public String getName()
	{
		List<CPPStructDeclarator> list = getStructDeclaratorList();
		// The loop returns on its first pass; it takes the first element and moves on to the
		// fallback when the list is empty.
		for(CPPStructDeclarator decl : list)
		{
			return decl.getName();
		}
		return super.getName();
	}

	@Override
	public ItemPresentation getPresentation()
	{
		List<CPPStructDeclarator> list = getStructDeclaratorList();
		for(CPPStructDeclarator decl : list)
		{
			return decl.getPresentation();
		}
		return super.getPresentation();
	}
}
