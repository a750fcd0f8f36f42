/*
 * Checks a switch over an enum-typed expression against that enum's enumerators. A tree walk over
 * the switch collects its own case labels and stops at its own default label. Each collected case
 * is then resolved and removed from the enumerator list, which also catches labels that repeat an
 * enumerator or do not belong to this enum. When there is no default and enumerators remain
 * unhandled, the switch head gets a warning with fixes to add a default or to handle every case.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.HandleEveryCase;
import com.huawei.ideacpp.intention.MakeDefaultSwitch;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This annotator statically checks whether all the enum values are handled in a switch.
 */
public class IncompleteSwitch implements Annotator {
	@Override
	public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		if(!(element instanceof CPPSwitchStatement)) {
			return;
		}
		final CPPSwitchStatement switchStatement = (CPPSwitchStatement) element;
		final CPPExpression tmpExpr = switchStatement.getExpression();
		if(tmpExpr == null) {
			return;
		}
		final CPPType type = tmpExpr.getType();
		if(!(type instanceof EnumType)) {
			return;
		}
		final EnumType enumType = (EnumType) type;
		// Collects case labels and signals a default through its return value: returning false
		// aborts the walk, which processElements then reports as false.
		final PsiElementProcessor.CollectElements<PsiElement> processor =
				new PsiElementProcessor.CollectElements<PsiElement>() {
			@Override
			public boolean execute(@NotNull PsiElement each) {
				if(each instanceof CPPDefaultStatement) {
					final CPPSwitchStatement parentSwitch =
							PsiTreeUtil.getParentOfType(each, CPPSwitchStatement.class);
					// Labels of nested switches are ignored: a label counts only if its nearest
					// enclosing switch is equivalent to this one.
					if(parentSwitch != null && PsiEquivalenceUtil.areElementsEquivalent(
							switchStatement, parentSwitch)) {
						// Stopping here leaves any case labels that follow the default
						// uncollected.
						return false;
					}
				}
				else if(each instanceof CPPCaseStatement) {
					final CPPSwitchStatement parentSwitch =
							PsiTreeUtil.getParentOfType(each, CPPSwitchStatement.class);
					if(parentSwitch != null && PsiEquivalenceUtil.areElementsEquivalent(
							switchStatement, parentSwitch)) {
						super.execute(each);
					}
				}
				return true;
			}
		};
		// processElements returns false only when the processor aborted, that is, when this
		// switch's own default was reached.
		final boolean isDefaultFound = !PsiTreeUtil.processElements(switchStatement, processor);
		final Collection<CPPCaseStatement> caseStatements = ContainerUtil.filterIsInstance(
				processor.getCollection(), CPPCaseStatement.class);
		// Enumerators are removed from this list as cases match them, so after the loop it holds
		// the ones no case handled.
		final List<CPPEnumerator> enumerators = enumType.getSpecifier().getEnumeratorList();
		for(CPPCaseStatement caseStatement : caseStatements) {
			final CPPExpression expression = caseStatement.getExpression();
			if(expression == null) {
				continue;
			}
			final PsiReference reference = expression.getReference();
			// A label with no reference cannot resolve to an enumerator and is reported as a wrong
			// value.
			if(reference == null) {
				annotateWrong(holder, expression, caseStatement, enumType);
				continue;
			}
			final PsiElement resolved = reference.resolve();
			// Labels that resolve to something other than an enumerator are passed over without a
			// warning.
			if(resolved instanceof CPPEnumerator) {
				// Removal succeeds only the first time an enumerator of this enum is met; e.g. for
				// enum {A, B}, the first case A: removes A, and a second case A: fails the
				// removal.
				if(enumerators.remove(resolved)) {
					continue;
				}
				annotateDuplicateOrWrong(holder, (CPPEnumerator) resolved, caseStatement, enumType);
				// After the first duplicate or foreign enumerator the method returns, so later
				// labels and the missing-cases warning are skipped.
				return;
			}
		}
		// A default makes the switch complete, and an empty remainder means every enumerator has a
		// case.
		if(isDefaultFound || enumerators.size() == 0) {
			return;
		}
		annotateMissing(holder, switchStatement, enumType, enumerators);
	}

	private void annotateMissing(@NotNull AnnotationHolder holder, @NotNull CPPSwitchStatement switchStatement,
								 @NotNull EnumType type, @NotNull List<CPPEnumerator> enumerators) {
		final Annotation annotation = holder.createWarningAnnotation(createHeadSwitchTextRange(switchStatement),
				"Missing cases for enum type '" + type.getSpecifier().getName() + "'");
		annotation.registerFix(new MakeDefaultSwitch(switchStatement));
		annotation.registerFix(new HandleEveryCase(switchStatement, enumerators));
	}

	private void annotateDuplicateOrWrong(@NotNull AnnotationHolder holder, @NotNull CPPPsiElement intruder,
										  @NotNull CPPCaseStatement caseStatement, @NotNull EnumType type) {
		// An enumerator of this enum that could not be removed was already handled by an earlier case
		final List<CPPEnumerator> enumerators = type.getSpecifier().getEnumeratorList();
		// Membership in the enum's enumerator list tells a repeated enumerator apart from one
		// belonging to a different enum.
		if(enumerators.contains(intruder)) {
			annotateDuplicate(holder, intruder, caseStatement);
			return;
		}
		annotateWrong(holder, intruder, caseStatement, type);
	}

	private void annotateDuplicate(@NotNull AnnotationHolder holder, @NotNull CPPPsiElement enumerator,
								   @NotNull CPPCaseStatement caseStatement) {
		holder.createWarningAnnotation(getCaseStatementRange(caseStatement),
				"Value '" + enumerator.getText() + "' is already handled by a case statement");
	}

	private void annotateWrong(@NotNull AnnotationHolder holder, @NotNull CPPPsiElement intruder,
							   @NotNull CPPCaseStatement caseStatement, @NotNull EnumType type) {
		holder.createWarningAnnotation(getCaseStatementRange(caseStatement),
				"Enum type '" + type.getSpecifier().getName() + "' doesn't have a '" +
						intruder.getText() + "' value");
	}

	private static TextRange getCaseStatementRange(@NotNull CPPCaseStatement caseStatement) {
		// The range runs from the statement's text offset up to and including the colon, e.g.
		// "case A:" without the statements that follow; with no colon the whole statement is used.
		final ASTNode theColon = caseStatement.getNode().findChildByType(CPPElementTypes.COLON);
		return theColon == null
				? caseStatement.getTextRange()
				: new TextRange(caseStatement.getTextOffset(), theColon.getStartOffset() + 1);
	}

	private static TextRange createHeadSwitchTextRange(@NotNull CPPSwitchStatement switchStatement) {
		final CPPCompoundStatement compoundStatement = switchStatement.getCompoundStatement();
		// The warning spans the switch head up to where its body begins, e.g. "switch (e) "; with
		// no body it spans the whole statement.
		return compoundStatement == null ? switchStatement.getTextRange() :
				TextRange.create(switchStatement.getTextOffset(), compoundStatement.getTextOffset());
	}
}
