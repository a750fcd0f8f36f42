/*
 * Works out which symbols a referring element can see by walking outward from its nearest
 * enclosing scope and passing candidates to a SymbolCollector. The walk stops as soon as the
 * collector reports it is satisfied. Struct bodies go to StructWalker, which applies struct access
 * rules. Other scopes contribute several kinds of symbols: declarators available before the
 * referrer, template parameters, condition, for, range-for and catch declarations, function
 * parameters and captures, members of a function's containing struct, and symbols from
 * preprocessor directives. If the collector is still unsatisfied, the file symbol table and the
 * file's top-level directives are consulted last.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.mixin.CPPTemplateDeclarationMixin;
import com.huawei.ideacpp.psi.query.Ambiguous;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.ConditionalDeclarationScope;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Scope;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ScopeWalker {

	/**
	 * Collect symbols into the collector, starting from the current scope and
	 * walking up.
	 *
	 * @param referrer
	 *            The element from whose point of view things will be taken
	 * @param collector
	 *            The symbol collector
	 */
	public static void walkScopes(
		final CPPPsiElement referrer,
		final SymbolCollector collector)
	{
		// The scope chain is walked only when shouldContinue() returns false; when it returns true
		// the method goes straight to the file-level lookup below.
		if (!collector.shouldContinue()) {
			// The search starts at the referrer's parent, non-strictly, so that parent counts when
			// it is a scope, struct body or template declaration, while the referrer itself never
			// does.
			PsiElement currentScope = PsiTreeUtil.getNonStrictParentOfType(
					referrer.getParent(),
					Scope.class,
					CPPStructBody.class,
					CPPTemplateDeclaration.class);

			// Each pass handles one scope and then climbs to the next enclosing one; the loop ends
			// at the top of the tree or by a break taken after a struct walk or a for-statement
			// declaration.
			while (currentScope != null) {
				// Struct bodies are searched with struct member rules; private
				// members are visible when the referrer sits in a compound statement
				if ((currentScope instanceof CPPStructBody)
						&& (currentScope.getParent() instanceof CPPStructSpecifier))
				{
					final CPPStructSpecifier struct = (CPPStructSpecifier)
							currentScope.getParent();
					// True when a compound statement is nearer to the referrer than any struct
					// specifier, as for a reference inside a member function body written in the
					// class, so private members are collected; a reference sitting directly in the
					// class body gets public access only.
					final boolean isInside = PsiTreeUtil.getParentOfType(
							referrer,
							CPPCompoundStatement.class,
							CPPStructSpecifier.class) instanceof CPPCompoundStatement;
					StructWalker.walkStruct(
							collector,
							new StructType(struct),
							isInside,
							referrer);

					// Unlike the breaks inside the inner loops below, this one leaves the whole
					// scope walk.
					if (collector.isSatisfied())
						break;
				}
				else {
					// Plain declarators and resolved ambiguous ones are merged so both are fed to
					// the collector in one pass, plain ones first.
					final List<CurrentScopeSymbolDeclarator> declarators2 = new ArrayList<>();
					final CurrentScopeSymbolDeclarator[] declarators =
							PsiTreeUtil.getChildrenOfType(
									currentScope, CurrentScopeSymbolDeclarator.class);

					// The offset filter is strict: a declarator available at offset 40 is skipped
					// for a referrer at offset 40.
					if (declarators != null) {
						// Only declarators that are available before the referrer
						declarators2.addAll(Arrays.stream(declarators)
								.filter(el -> el.getDeclarationAvailableOffset() < referrer.getTextOffset())
								.collect(Collectors.toList()));
					}
					Ambiguous[] ambiguousDeclarators = PsiTreeUtil.getChildrenOfType(
							currentScope, Ambiguous.class);
					if (ambiguousDeclarators != null) {
						// Ambiguous children are filtered by their own available offset, then
						// replaced by the element they resolve to, and those that do not resolve
						// to a declarator are dropped.
						declarators2.addAll(Arrays.stream(ambiguousDeclarators)
								.filter(el -> el.getDeclarationAvailableOffset() < referrer.getTextOffset())
								.map(Ambiguous::getDisambiguatedElement)
								.filter(el -> (el instanceof CurrentScopeSymbolDeclarator))
								.map(el -> (CurrentScopeSymbolDeclarator) el)
								.collect(Collectors.toList()));
					}

					// A break here only ends this declarator loop, so the template, condition and
					// later checks still run even when the collector is already satisfied.
					for (final CurrentScopeSymbolDeclarator declarator : declarators2) {
						collectDeclaringSymbols(collector, declarator, referrer);
						if (collector.isSatisfied())
							break;
						// A flat declarator holds nested declarators whose symbols belong to this
						// same scope, so those are collected as well.
						if (declarator.isFlat())
							collectFromDeclarators(collector, (PsiElement) declarator, referrer);
						if (collector.isSatisfied())
							break;
					}

					if (currentScope instanceof CPPTemplateDeclaration) {
						final CPPTemplateDeclarationMixin templateDecl =
								(CPPTemplateDeclarationMixin) currentScope;

						// Template parameters are collected without any offset check.
						for (final Symbol symbol : templateDecl.getTemplateParameters()) {
							collector.collect(symbol);
							if (collector.isSatisfied())
								break;
						}
					}

					// Condition, range-for and catch declarations are each wrapped as a single
					// Symbol and collected without an offset check.
					if (currentScope instanceof ConditionalDeclarationScope) {
						final CPPConditionDeclaration condDecl =
								((ConditionalDeclarationScope) currentScope).getConditionDeclaration();
						if (condDecl != null)
							collector.collect(new Symbol(condDecl));
					}

					// The for statement's init declaration is expanded into its declarators, each
					// filtered by offset; satisfaction here exits the whole scope walk.
					if (currentScope instanceof CPPForStatement) {
						final CPPForStatement forStmt = (CPPForStatement) currentScope;
						final CPPSimpleDeclaration simpleDecl = forStmt.getSimpleDeclaration();
						if (simpleDecl != null) {
							collectFromDeclarators(collector, simpleDecl, referrer);
							if (collector.isSatisfied())
								break;
						}
					}

					if (currentScope instanceof CPPForRangeStatement) {
						final CPPForRangeStatement forStmt = (CPPForRangeStatement) currentScope;

						// Just wrap the whole thing in a symbol so we can collect
						// it much like a simple decl.
						final CPPForRangeDeclaration rangeDecl =
								forStmt.getForRangeDeclaration();
						collector.collect(new Symbol(rangeDecl));
					}

					if (currentScope instanceof CPPCatchHandler) {
						final CPPCatchHandler catchHandler = (CPPCatchHandler) currentScope;
						final CPPExceptionDeclaration exdecl =
								catchHandler.getExceptionDeclaration();
						if (exdecl != null)
							collector.collect(new Symbol(exdecl));
					}

					// Parameters and captures pass through the offset check in
					// collectDeclaringSymbols, and the containing struct is walked as from inside,
					// so its private members are visible.
					if (currentScope instanceof FunctionishDefinition) {
						List<CPPParameterDeclaration> parameters;
						List<CPPCapture> captures;
						StructSpecifierLike struct;

						if (((parameters =
								((FunctionishDefinition) currentScope)
								.getParameterList()))
								!= null)
						{
							for (final CPPParameterDeclaration param : parameters) {
								collectDeclaringSymbols(collector, param, referrer);
								if (collector.isSatisfied())
									break;
							}
						}

						if (((captures =
								((FunctionishDefinition) currentScope)
								.getCaptureList()))
								!= null)
						{
							for (final CPPCapture capt : captures) {
								collectDeclaringSymbols(collector, capt, referrer);
								if (collector.isSatisfied())
									break;
							}
						}

						if (((struct =
								((FunctionishDefinition) currentScope)
								.getContainingStruct()))
								!= null)
						{
							StructWalker.walkStruct(
									collector,
									new StructType(struct),
									true,
									referrer);
						}
					}

					// Directives directly under this scope add their symbols after all of the
					// scope's declarators.
					collectFromDirectives(collector, referrer, currentScope);
				}

				// A strict parent lookup, so the walk always moves up, using the same three types
				// as the first lookup to decide what counts as a scope.
				currentScope = PsiTreeUtil.getParentOfType(currentScope,
						Scope.class,
						CPPStructBody.class,
						CPPTemplateDeclaration.class);
			}
		}

		// Reached both after the scope walk and when it was skipped; a satisfied collector never
		// sees the file table.
		if (!collector.isSatisfied()) {
			final PsiElement file = PsiTreeUtil.getParentOfType(referrer, CPPFile.class);
			if (file != null) {
				if (file instanceof CPPFile) {
					// File-wide symbols are offered only after every enclosing scope has been
					// searched.
					collector.visitSymbolTable(((CPPFile) file).getFileSymbolTable(), referrer);
					collectFromDirectives(collector, referrer, file);
				}
			}
		}
	}

	/**
	 * Only immediate directive children of the scope are asked; each directive decides what it
	 * contributes for the referrer, and satisfaction is not checked between them.
	 */
	private static void collectFromDirectives(
		final SymbolCollector collector,
		final CPPPsiElement referrer,
		final PsiElement currentScope)
	{
		CPPPpDirective[] directives = PsiTreeUtil.getChildrenOfType(currentScope,
				CPPPpDirective.class);
		if (directives != null) {
			for (CPPPpDirective d : directives)
				d.collectSymbols(collector, referrer);
		}
	}

	/**
	 * Collect symbols from all contained declarators.
	 */
	private static void collectFromDeclarators(
		final SymbolCollector collector,
		final PsiElement psi,
		final CPPPsiElement referrer)
	{
		// Declarators found inside psi are processed in the order collectDeclarators returns them,
		// stopping once the collector is satisfied.
		final ArrayList<CurrentScopeSymbolDeclarator> levelDeclarators =
				CurrentScopeSymbolDeclarator.collectDeclarators(psi);

		for (final CurrentScopeSymbolDeclarator levelDeclarator : levelDeclarators) {
			collectDeclaringSymbols(collector, levelDeclarator, referrer);
			if (collector.isSatisfied())
				return;
		}
	}

	private static void collectDeclaringSymbols(
		@NotNull final SymbolCollector collector,
		@NotNull final CurrentScopeSymbolDeclarator declarator,
		final CPPPsiElement referrer)
	{
		// Each declared symbol is offered only when available strictly before the referrer, but a
		// flat symbol's nested declarators are examined either way, each with its own offset
		// check.
		for (final ISymbol symbol : declarator.getDeclaringSymbols()) {
			// Every declaring symbol's PSI must be a CPPPsiElement; any other type throws
			// ClassCastException.
			final CPPPsiElement psi = (CPPPsiElement) symbol.getPsi();

			if (psi.getDeclarationAvailableOffset() < referrer.getTextOffset()) {
				collector.collect(symbol);
				if (collector.isSatisfied())
					return;
			}

			// If the declared entity is itself containing more symbols, we need to collect
			// from those too.
			if ((psi instanceof CurrentScopeSymbolDeclarator)
					&& ((CurrentScopeSymbolDeclarator) psi).isFlat())
			{
				collectFromDeclarators(collector, psi, referrer);
			}

			if (collector.isSatisfied())
				break;
		}
	}
}
