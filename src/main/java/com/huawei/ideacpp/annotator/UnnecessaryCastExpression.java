/*
 * Flags casts that cannot change anything: a cast to a type compatible with auto, or to the type
 * the operand already has. Each case gets a weak warning on the cast's first child node with a
 * remove-cast fix. annotateUnused then shows all the cast's child nodes but one in the
 * unused-element style.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.highlighter.CPPHighlighter;
import com.huawei.ideacpp.intention.RemoveCast;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.AutoType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class UnnecessaryCastExpression implements Annotator {

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CastExpression))
            return;
        CastExpression castExpression = (CastExpression) element;
        CPPType type = castExpression.getType();
        CPPExpression expression = castExpression.getExpression();
        // Nothing is reported when either the target type or the operand is missing.
        if (type != null && expression != null) {
            // The warning covers only the cast's first child node, not the whole expression.
            final TextRange errTextRange = castExpression.getNode().getChildren(TokenSet.ANY)[0].getTextRange();
            // The auto check runs first, so a cast to an auto-compatible type gets only the
            // invalid-type warning, even if the types also match.
            if (AutoType.INSTANCE.isCompatibleWith(type)) {
                Annotation annotation = holder.createWeakWarningAnnotation(
                        errTextRange, "Invalid type to cast to");
                annotation.registerFix(new RemoveCast(castExpression));
                annotateUnused(holder, castExpression);
            } else if (CPPType.matchTypes(type, expression.getType(),
                    new HashMap<>())) {
                Annotation annotation = holder.createWeakWarningAnnotation(
                        errTextRange, "The expression is already of the type it's being cast to");
                annotation.registerFix(new RemoveCast(castExpression));
                annotateUnused(holder, castExpression);
            }
        }
    }

    private static void annotateUnused(@NotNull AnnotationHolder holder, CastExpression castExpression) {
        CPPTypeId typeId = castExpression.getTypeId();
        // With no type id nothing is greyed, though the warning stays.
        if (typeId == null) {
            return;
        }
        ASTNode[] nodes = castExpression.getNode().getChildren(TokenSet.ANY);
        for (int i = 0; i < nodes.length; i++) {
            // Every child node except the second-to-last is greyed; with five children, indexes 0,
            // 1, 2 and 4 are greyed.
            if (i != nodes.length - 2) {
                holder.createInfoAnnotation(nodes[i], null)
                        .setTextAttributes(CPPHighlighter.unusedElement);
            }
        }
    }
}
