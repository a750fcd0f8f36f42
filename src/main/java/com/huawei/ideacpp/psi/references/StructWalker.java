package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Collects the members of a struct type and of its base classes, honouring member and inheritance
 * access.
 */
public class StructWalker {

	/**
	 * Collect symbols into the collector based on struct containment rules.
	 *
	 * @param collector
	 *            The symbol collector
	 * @param type
	 *            A type (usually a StructType) to resolve
	 * @param isInside
	 *            Whether the search is taking place inside the struct or not.
	 */
	public static void walkStruct(
		final SymbolCollector collector,
		final CPPType type,
		final boolean isInside,
		@Nullable final PsiElement referrer)
	{
		final AccessSpecifier level = isInside
				? AccessSpecifier.PRIVATE
				: AccessSpecifier.PUBLIC;

		// For type providers and declaration specifiers only members declared
		// before the referrer are collected; otherwise there is no offset limit.
		int referrerOffset = (referrer instanceof TypeProvider)
				|| (referrer instanceof CPPDeclarationSpecifiers)
				? referrer.getTextOffset()
				: -1;

		walkType(collector, type, level, referrerOffset, new ArrayList<>());
	}

	/**
	 * Walk a type that we know to be a struct type.
	 * @param collector Collector
	 * @param type Type to walk
	 * @param level Access level, all symbols matching this access will be collected
	 * @param walking The types whose bases are being walked, outermost first
	 */
	private static void walkType(
			final SymbolCollector collector,
			final CPPType type,
			final AccessSpecifier level,
			int referrerOffset,
			final List<CPPType> walking)
	{
		if(!(type instanceof StructType)) {
			return;
		}
		final StructSpecifierLike struct = ((StructType)type).getDeclaration();

		// Class members default to private access, struct members to public.
		final AccessSpecifier initialMemberSpecifier = struct.isClass()
				? AccessSpecifier.PRIVATE
				: AccessSpecifier.PUBLIC;

		// Members are collected before bases. Unions never have their bases walked.
		walkMembers(collector, struct, level, initialMemberSpecifier, referrerOffset);
		if (struct.isUnion())
			return;

		final CPPBaseClause baseClause = struct.getBaseClause();
		if(baseClause == null) {
			return;
		}

		walking.add(type);
		for (final CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
			// Recursively walk the base specifiers. Each base specifier has
			// its own access level which we must compose with our current
			// access level for a new level.
			final CPPAccessSpecifier accessSpecifier = baseSpecifier.getAccessSpecifier();
			// A base without an explicit access specifier gets the struct's default: private for a
			// class, public for a struct.
			final AccessSpecifier baseLevel = accessSpecifier == null
					? initialMemberSpecifier
					: accessSpecifier.getAccessSpecifier();

			final CPPType baseType = TypeProvider.resolveType(new CPPBaseSpecifierReference(baseSpecifier));

			// Skips bases that do not resolve, a base equivalent to this type or to one being walked
			// (which stops self and cyclic inheritance), and bases not visible at the current level.
			if (baseType == null || walking.stream().anyMatch(baseType::isEquivalentTo) || !level.canSee(baseLevel)) {
				continue;
			}

			// Members of a base class are searched with at most protected
			// visibility.
			walkType(collector, baseType, level.laxest(AccessSpecifier.PROTECTED), -1, walking);
		}
		walking.remove(walking.size() - 1);
	}

	private static void walkMembers(
			final SymbolCollector collector,
			final StructSpecifierLike struct,
			final AccessSpecifier maxAllowedAccess,
			AccessSpecifier lax,
			int referrerOffset)
	{
		// A struct with no child list contributes nothing, and its bases are still walked.
		final PsiElement[] children = struct.getStructChildren();
		if(children == null) {
			return;
		}

		final ArrayList<ISymbol> symbols = new ArrayList<>();

		for (final PsiElement child : children) {
			// A child is judged by the latest access specifier before it. Before the first one,
			// the class or struct default applies.
			if ((child instanceof CurrentScopeSymbolDeclarator)
					&& (maxAllowedAccess.canSee(lax)))
			{
				for (final ISymbol symbol : ((CurrentScopeSymbolDeclarator) child).getDeclaringSymbols()) {
					// If an offset limit is set, ignore members declared at or
					// after it.
					if ( referrerOffset == -1
							|| getDeclarationOffset(symbol.getPsi()) < referrerOffset)
					{
						symbols.add(symbol);
					}
				}
			}

			if (child instanceof CPPStructAccessSpecifier) {
				lax = ((CPPStructAccessSpecifier) child).getAccessSpecifier()
						.getAccessSpecifier();
			}
		}

		// Call to the collector once for each agglutinated list
		for (final Map.Entry<CPPName, Collection<ISymbol>> bucket
				: ContainerUtil.groupBy(symbols, ISymbol::getCPPName).entrySet())
		{
			final List<ISymbol> symbolBucket = new ArrayList<>(bucket.getValue());
			if (symbolBucket.size() != 0)
				collector.addNamedSymbols(bucket.getKey(), symbolBucket);

			if (collector.isSatisfied())
				break;
		}
	}

	/**
	 * Elements that are not C++ PSI fall back to their plain text offset.
	 */
	private static int getDeclarationOffset(PsiElement psi) {
		if (psi instanceof CPPPsiElement)
			return ((CPPPsiElement) psi).getDeclarationAvailableOffset();
		else
			return psi.getTextOffset();
	}
}
