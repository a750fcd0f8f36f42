/*
 * Builds a SingleFileSymbolTable by walking a file's declarators top-down and recording each named
 * symbol under its full rooted name. A mutable current path is extended while descending into a
 * named container and restored afterwards, so nested members get prefixed keys. Macro definitions
 * are added after the walk, always under the root.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds a single file symbol table
 */

public class SymbolTableWalker {
	/**
	 * Receives every recorded symbol; a new walker, and so a new table, is created for each build.
	 */
	private SingleFileSymbolTable table;

	public static SingleFileSymbolTable buildTable(final CPPFile s){
		// The table is tied to the original file so that lookup's same-file test matches referrers
		// whose original file is this one.
		final SymbolTableWalker walker = new SymbolTableWalker(s.getOriginalFile());
		walker.walkChildren(s);

		//Macro definitions
		Collection<CPPPpDirective> ppds =	PsiTreeUtil.findChildrenOfType(s, CPPPpDirective.class);
		// findChildrenOfType searches all descendants, so a macro M defined inside any construct
		// is still keyed as ROOT.appendToRoot(M).
		for(CPPPpDirective ppd:ppds){
			if(ppd.isMacroDefinition()){
				walker.getTable().addSymbol(CPPRootName.ROOT.appendToRoot(ppd.getCPPName()), new Symbol(ppd));
			}
		}

		return walker.getTable();
	}


	private SymbolTableWalker(PsiFile owner){
		this.table = new SingleFileSymbolTable(owner);
	}

	/**
	 * Prefix for every recorded key; only walkContainer changes it, and it always restores it.
	 */
	private CPPRootName currentPath = CPPRootName.ROOT;

	private void walkChildren(PsiElement s){
		final CurrentScopeSymbolDeclarator[] declElements = PsiTreeUtil.getChildrenOfType(s, CurrentScopeSymbolDeclarator.class);
		if(declElements == null) return;

		// Each declarator is recorded at the current path, its flat nested declarators likewise,
		// and then it may open a new path for its own children.
		for(final CurrentScopeSymbolDeclarator el:declElements){
			recordSymbols(el);
			if(el.isFlat())	walkDeclarators(el);
			// This is reached when an element defines a path in the first place:
			// struct, namespace etc.
			walkContainer(el);
		}
	}

	private void walkContainer(CurrentScopeSymbolDeclarator el){
		// C files get no nested paths, so nested declarations in them are not walked from here.
		if(el.getContainingFile().getLanguage().is(CLanguage.INSTANCE))
			return;

		final PsiElement pathContributor = el.getPathContributor();
		if(pathContributor == null) return;

		// Any element with a path contributor is assumed to be a CPPNamedElement; an unnamed
		// container adds no path and its contents are not walked.
		final CPPName name = ((CPPNamedElement)el).getCPPName();
		if(name == null) return;

		final CPPRootName oldPath = currentPath;
		try{
			// Update the currentPath accordingly
			currentPath = currentPath.appendToRoot(name);
			// Recursively walk this
			walkChildren(pathContributor);
		}
		finally{
			// Restoring in finally keeps later siblings from inheriting a nested prefix, even when
			// the walk throws.
			currentPath = oldPath;
		}
	}

	private void walkDeclarators(PsiElement s){
		final ArrayList<CurrentScopeSymbolDeclarator> levelDeclarators =
				CurrentScopeSymbolDeclarator.collectDeclarators(s);

		for(final CurrentScopeSymbolDeclarator el : levelDeclarators)
			recordSymbols(el);
	}

	/**
	 * A symbol without a name is not recorded, but its PSI is still searched for nested
	 * declarators and containers.
	 */
	private void recordSymbols(final CurrentScopeSymbolDeclarator el){
		for(final ISymbol s : el.getDeclaringSymbols()){
			final CPPPsiElement elemPsi = (CPPPsiElement) s.getPsi();
			final CPPName name = s.getCPPName();
			if(name != null)
				table.addSymbol(
						currentPath.appendToRoot(name),
						s);

			if(elemPsi instanceof CurrentScopeSymbolDeclarator){
				// Handle inside
				if(((CurrentScopeSymbolDeclarator) elemPsi).isFlat())
					walkDeclarators(elemPsi);
				walkContainer((CurrentScopeSymbolDeclarator) elemPsi);
			}
		}
	}

	public SingleFileSymbolTable getTable() {
		return table;
	}
}
