/*
 * Extends the coercion fix by also wrapping the offending expression in a static cast to the
 * target type before the operator's body template runs. Once the template finishes, the expression
 * inside the cast is selected so the user can edit or retype it.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.CaretState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.Collections;

public class AddExplicitCoercionAndExplicitCast extends AddExplicitCoercion {
    public AddExplicitCoercionAndExplicitCast(CPPType type, PsiElement element, StructSpecifierLike structSpecifier) {
        this(type, element, structSpecifier, "");
    }

    public AddExplicitCoercionAndExplicitCast(CPPType type, PsiElement element,
                                              StructSpecifierLike structSpecifier, String suffix) {
        super(type, element, structSpecifier, suffix);
    }

    @Override
    protected final void applyCoercion(CPPFunctionDefinition fieldDecl, VirtualFile originalFile, Editor editor) {
        // replace returns the new cast element, and the original element has left the tree
        // afterwards. All later work therefore uses the returned element and a smart pointer to
        // it.
        PsiElement newElFinal = element.replace(CPPElementFactory.produceStaticCast(element,
                type.toString(), element.getText()));
        final SmartPsiElementPointer<PsiElement> newElPointer =
                SmartPointerManager.createPointer(newElFinal);

        applyCoercionTemplate(fieldDecl, originalFile, editor, () -> {
            PsiElement newEl;
            if (newElFinal.isValid()) {
                newEl = newElFinal;
            } else {
                newEl = newElPointer.getElement();
            }

            // The selection is set only when the re-resolved element is still a static cast with
            // an inner expression; otherwise the caret stays where the template left it.
            if (newEl instanceof CPPStaticCastExpression &&
                    ((CPPStaticCastExpression) newEl).getExpression() != null) {
                PsiElement expr = ((CPPStaticCastExpression) newEl).getExpression();
                ASTNode node = expr.getNode();
                LogicalPosition logicalStartPosition = editor.offsetToLogicalPosition(
                        node.getStartOffset());
                LogicalPosition logicalEndPosition = editor.offsetToLogicalPosition(
                        node.getStartOffset() + node.getTextLength());
                // Places the caret at the expression's start and selects from its start offset to
                // its end offset, both converted to logical positions for CaretState.
                CaretState caretState = new CaretState(logicalStartPosition, logicalStartPosition,
                        logicalEndPosition);

                editor.getCaretModel().setCaretsAndSelections(Collections.singletonList(caretState));
            }
        });
    }
}
