/*
 * Holds one file's symbols keyed by full rooted name and answers name lookups against them. lookup
 * tries the name under each ancestor of the context and returns the first key with symbols visible
 * to the referrer. Visibility comes from declaration offset or, for fields, from the referrer
 * sitting in a member function of the same struct.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SingleFileSymbolTable implements ISymbolTable {
	/**
	 * Several symbols can share one rooted name, so each key maps to a list kept in insertion
	 * order.
	 */
	private       Map<CPPRootName, List<ISymbol>> symbolsByKey;
	/**
	 * Compared in lookup against the referrer's original file to decide whether its offset can be
	 * used for visibility.
	 */
	private final PsiFile                         file;

	public SingleFileSymbolTable(PsiFile owner)
	{
		symbolsByKey = new HashMap<>();
		file = owner;
	}

	public final void addSymbol(CPPRootName key, ISymbol el)
	{
		// A key's list is created on first use, and a symbol already present by equals is not
		// added again.
		if (!symbolsByKey.containsKey(key))
			symbolsByKey.put(key, new ArrayList<ISymbol>());

		if (!symbolsByKey.get(key).contains(el))
			symbolsByKey.get(key).add(el);
	}

	public List<CPPName> getSymbols(){
		// Returns a copy of the keys, so changing the result leaves the table untouched, whereas
		// getEntries exposes the live map view.
		return new ArrayList<>(symbolsByKey.keySet());
	}

	@NotNull
    @Override
	public Set<java.util.Map.Entry<CPPRootName, List<ISymbol>>> getEntries()
	{
		return symbolsByKey.entrySet();
	}

	@Override
	@Nullable
    public final List<ISymbol> lookup(
		final CPPRootName context,  // the scope we're looking at
		final CPPName symbol,   // the symbol we're looking up
		@Nullable final CPPPsiElement referrer) {            // where the symbol comes from

		// Get the text offset at which the referrer appears, since symbols can't
		// be visible before they've been declared.

		int referrerOffset = referrer == null
				? Integer.MAX_VALUE
				: (referrer.getContainingFile().getOriginalFile() == file)
						? referrer.getTextOffset()
						: -1;  // referrer from another file: no local symbols

		// Various other points of data we'll want later
		CPPCompoundStatement p = PsiTreeUtil.getParentOfType(referrer, CPPCompoundStatement.class);

		// The struct owning the referrer's enclosing function, if any, lets fields declared
		// further down that struct count as visible.
		final CPPFunctionDefinition fdef =
				PsiTreeUtil.getParentOfType(p, CPPFunctionDefinition.class);
		final StructSpecifierLike containingStruct =
				(fdef == null)
						? null
						: fdef.getContainingStruct();

		// Tries the name under each ancestor of the context, in the order ancestors() yields; a
		// key whose symbols are all hidden falls through to the next ancestor.
		for (final CPPRootName contextPart : context.ancestors()) {
			final CPPRootName path = contextPart.appendToRoot(symbol);

			final List<ISymbol> symbols = symbolsByKey.get(path);

			// A referrer from another file gives -1, so the stored list is returned unfiltered; a
			// null referrer gives Integer.MAX_VALUE, which lets every symbol pass isVisibleAt.
			final List<ISymbol> result =
					symbols == null || referrerOffset == -1
							? symbols
							: getAllVisibleSymbols(referrerOffset, containingStruct, symbols);

			if (result != null)
				return result;
		}
		// Null, not an empty list, signals that no ancestor has a visible match.
		return null;
	}


	/**
	 * Returns null when nothing is visible, the original list when all are, otherwise a filtered
	 * copy; with symbols available at 10 and 90 and a referrer at 50, only the first is returned.
	 */
	private static List<ISymbol> getAllVisibleSymbols(int referrerOffset,
		StructSpecifierLike containingStruct, List<ISymbol> symbols)
	{
		final boolean any = symbols.stream().reduce(false,
			(seed,
				next) -> seed || isVisibleAt(referrerOffset, next, containingStruct),
			(val1,
				val2) -> val1 || val2);
		if (!any) return null;

		final boolean allPossible = symbols.stream().allMatch(el ->
				isVisibleAt(referrerOffset, el, containingStruct));
		return allPossible
			? symbols
			: ContainerUtil.filter(symbols, o -> isVisibleAt(referrerOffset, o, containingStruct));
	}

	private static boolean isVisibleAt(
		final int referrerOffset,
		final ISymbol el,
		final StructSpecifierLike containingStruct)
	{
		final CPPPsiElement ppe = (CPPPsiElement) el.getPsi();

		// The test is inclusive: a symbol available at offset 100 is visible to a referrer at 100.
		if (ppe.getDeclarationAvailableOffset() <= referrerOffset)
			return true;

		// Fields declared later are visible at all points inside the
		// containing struct.
		if (containingStruct == null
				|| !(ppe instanceof CPPStructDeclarator))
			return false;

		// Compares the referrer's struct with the struct enclosing the field; requireNonNull
		// throws when a struct declarator has no enclosing struct specifier.
		return PsiEquivalenceUtil.areElementsEquivalent(
				containingStruct,
				Objects.requireNonNull(PsiTreeUtil.getParentOfType(ppe, CPPStructSpecifier.class)));
	}
}
