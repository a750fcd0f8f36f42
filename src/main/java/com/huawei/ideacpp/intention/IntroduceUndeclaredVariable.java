/*
 * Offers, as an editor intention, to declare a variable that is used but not declared, with a
 * title such as "Declare variable 'count'". It stays available while the element is still valid
 * and hands the work to IntroduceUndeclaredVariableHandler.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Intention that declares a variable which is used but not declared, through
 * IntroduceUndeclaredVariableHandler.
 */
public class IntroduceUndeclaredVariable implements IntentionAction {
    private final CPPNamedElement variable;

    public IntroduceUndeclaredVariable(CPPNamedElement variable) {
        this.variable = variable;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        // The element's text is its source as written, so the title shows the name exactly as the
        // user typed it.
        return "Declare variable '" + variable.getText() + "'";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Declare variable";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // A PSI element that was edited away or removed after the intention was made is no longer
        // valid, so the intention is hidden instead of acting on a stale element.
        return variable.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        new IntroduceUndeclaredVariableHandler(variable).invoke(project, editor, file, null);
    }

    @Override
    public boolean startInWriteAction() {
        // The handler runs its own write command.
        return false;
    }
}
