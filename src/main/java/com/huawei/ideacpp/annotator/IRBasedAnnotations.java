/*
 * Builds an intermediate representation of each non-template function-like definition and runs a
 * fixed list of analyses over it, all reporting through the same annotation holder. If
 * construction or an analysis throws, the remaining analyses are skipped. Construction problems
 * carried by the exception become annotations with their fixes, malformed code is silently
 * ignored, and other build failures are only logged at debug level.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.CannotBuildIRException;
import com.huawei.ideacpp.ir.IRConstructionProblem;
import com.huawei.ideacpp.ir.IRConstructionProblemsException;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.ir.analyses.Analysis;
import com.huawei.ideacpp.ir.analyses.GotoIntoLoopOrTry;
import com.huawei.ideacpp.ir.analyses.MissingReturnAnalysis;
import com.huawei.ideacpp.ir.analyses.UnexpectedlyKnownValues;
import com.huawei.ideacpp.ir.analyses.UnreachableCodeAnalysis;
import com.huawei.ideacpp.ir.analyses.VariableUsage;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class IRBasedAnnotations implements Annotator {
	private static final Logger log = Logger.getInstance(IRBasedAnnotations.class);
	/**
	 * These static instances are shared by every annotated function and run in array order on one
	 * AnalysisUnit per function.
	 */
	private static final Analysis[] analyses = {
		new UnreachableCodeAnalysis(),
		new GotoIntoLoopOrTry(),
		new VariableUsage(),
		new MissingReturnAnalysis(),
		new UnexpectedlyKnownValues(),
	};
	@Override
	public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		if(!(element instanceof FunctionishDefinition)) {
			return;
		}
		// Template function definitions are skipped before any IR construction is attempted.
		if(((FunctionishDefinition)element).getTemplateDeclaration() != null) {
			return;
		}
		try {
			final AnalysisUnit ir = new AnalysisUnit((FunctionishDefinition)element);
			for (Analysis analysis : analyses) {
				analysis.perform(ir, holder);
			}
		} catch (IRConstructionProblemsException e) {
			// Each problem becomes its own annotation, with the severity, position and message the
			// problem carries.
			for(IRConstructionProblem problem : e.getProblems()) {
				Annotation annotation = holder.createAnnotation(problem.getSeverity(),
						problem.getSourcePosition(), problem.getMessage());
				for(IntentionAction fix : problem.getFixes()) {
					// Null entries in a problem's fix list are skipped, so registerFix only
					// receives actual actions.
					if(fix != null) {
						annotation.registerFix(fix);
					}
				}
			}
		} catch (MalformedCodeForIRException e) {
			// Malformed code is not analysed; nothing to report
		} catch (CannotBuildIRException e) {
			// Any other build failure is only logged at debug level, so the user sees no
			// annotation for this function.
			log.debug(e);
		}
	}
}
