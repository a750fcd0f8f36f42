/*
 * Reports assignment expressions whose operands cannot be assigned. It first resolves an
 * overloaded assignment operator and accepts the expression when
 * OverloadUtil.getSingleValidElement yields a function-like element. Otherwise it rejects const
 * targets, accepts equivalent types and lets an implicit conversion annotate itself. Only when no
 * implicit conversion exists is an error raised, with fixes chosen by processConversion.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.intention.AddAssignOperator;
import com.huawei.ideacpp.intention.AddCast;
import com.huawei.ideacpp.intention.AddExplicitCoercionAndExplicitCast;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Annotates unapplicable/invalid assignment expressions such as:
 *
 * 0 = 1;
 * "aaa" = "bbb";
 * etc.
 *
 */
public class InvalidAssignType implements Annotator {

	@Override
	public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		if (element instanceof CPPAssignExpression) {
			final PsiElement[] children = element.getChildren();
			// Only the plain two-operand form with PSI operands is checked; any other shape is
			// left alone.
			if(children.length == 2 && children[0] instanceof CPPPsiElement && children[1] instanceof CPPPsiElement) {
				final CPPType lhsType = ((CPPPsiElement) children[0]).getType();
				final CPPType rhsType = ((CPPPsiElement) children[1]).getNonPropagatableType();
				if(lhsType == null || rhsType == null) {
					return;
				}
				final PsiReference reference = element.getReference();
				if(reference instanceof PsiPolyVariantReference) {
					final ResolveResult[] resolveResults = ((PsiPolyVariantReference) reference).multiResolve(false);
					PsiElement valid = OverloadUtil.getSingleValidElement(resolveResults);
					if(valid instanceof Functionish) {
						return;
					}
					// Candidates exist but none was chosen as the single valid one, so the
					// operator call itself is the error; with no candidates, the built-in checks
					// below apply.
					if(resolveResults.length > 0) {
						holder.createErrorAnnotation(element, "No viable assignment operator");
						return;
					}
				}
				if(lhsType.isConst()) {
					holder.createErrorAnnotation(element,
							String.format(Locale.ENGLISH, "Assigning to a %s", lhsType.toString()));
					return;
				}
				// Equivalent types, e.g. int assigned to int, need no conversion and produce no
				// annotation.
				if(lhsType.isEquivalentTo(rhsType)) {
					return;
				}
				final Conversion conversion = ConversionUtil.findImplicitConversion(rhsType, lhsType);
				if(conversion != null) {
					// The conversion itself decides what, if anything, to annotate on the
					// expression.
					conversion.annotate(holder, element);
					return;
				}
				// No viable conversion
				processConversion(holder, children, element, rhsType, lhsType);
			}
		}
	}

	private void processConversion(AnnotationHolder holder, PsiElement[] children, @NotNull PsiElement element,
								   CPPType rhsType, CPPType lhsType) {
		Annotation annotation = holder.createErrorAnnotation(element,
				String.format("Assigning a %s to a %s", rhsType.toString(), lhsType.toString()));
		// When an explicit conversion exists, only a cast to the target type is offered and the
		// struct-related fixes are skipped.
		final Conversion explicitConversion = ConversionUtil.findExplicitConversion(rhsType, lhsType);
		if(explicitConversion != null) {
			annotation.registerFix(new AddCast(children[1], lhsType));
			return;
		}
		// Struct source into a non-struct target: offer an explicit coercion plus cast built from
		// the struct's declaration.
		if(!(lhsType instanceof StructType) && rhsType instanceof StructType) {
			annotation.registerFix(
					new AddExplicitCoercionAndExplicitCast(lhsType, children[1], ((StructType) rhsType).getDeclaration()));
		}
		// Struct target from a non-struct, non-enum source: offer adding an assignment operator to
		// the struct's declaration. This and the previous check exclude each other, so at most one
		// of these fixes is added.
		if(lhsType instanceof StructType && !(rhsType instanceof StructType) && !(rhsType instanceof EnumType)) {
			annotation.registerFix(
					new AddAssignOperator(rhsType, ((StructType) lhsType).getDeclaration()));
		}
	}
}
