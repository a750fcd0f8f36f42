/*
 * Defines how a value already in the IR is turned into another type, and two ways of reporting
 * that conversion to the user. convert emits any IR the conversion needs and returns the slot that
 * holds the result. getMessage and getFixes describe the conversion, and annotate or addWarning
 * turn that description into an editor weak warning or an IR problem. A conversion without a
 * message reports nothing.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public interface Conversion
{
    /**
     * Takes the IR value sourceIR computed for original and returns the IR value holding the
     * converted result, which may be sourceIR itself when no instructions are needed.
     */
    int convert(AnalysisUnit.Builder irBuilder, CPPPsiElement original, int sourceIR);

    /**
     * Human readable description of this conversion, if any. If none, return `null`.
     */
    @Nullable
    default String getMessage()
    {
        return null;
    }

    default void annotate(AnnotationHolder holder, final PsiElement expr)
    {
        final String message = getMessage();

        if (message == null) {
            return;
        }

        final Annotation annotation = holder.createWeakWarningAnnotation(expr, message);

        // Each factory gets the annotated element; a factory that returns null adds no fix.
        for (final Function<PsiElement, IntentionAction> fixFactory : getFixes()) {
            final IntentionAction fix = fixFactory.apply(expr);

            if (fix != null) {
                annotation.registerFix(fix);
            }
        }
    }

    default void addWarning(AnalysisUnit.Builder irBuilder, final PsiElement expr)
    {
        final String message = getMessage();

        if (message == null) {
            return;
        }

        final List<IntentionAction> fixes = getFixes().stream()
                .map(factory -> factory.apply(expr))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        irBuilder.addProblem(expr.getTextRange(), message, HighlightSeverity.WEAK_WARNING,
                fixes.toArray(IntentionAction.EMPTY_ARRAY));
    }

    /**
     * IntentionActions associated with this conversion.
     *
     * Each {@link Function} will be applied to a {@link PsiElement} being examined, and may return an instance
     * of {@link IntentionAction} or `null` if not applicable.
     */
    default List<Function<PsiElement, IntentionAction>> getFixes()
    {
        return Collections.emptyList();
    }
}
