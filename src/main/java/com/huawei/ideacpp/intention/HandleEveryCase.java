/*
 * A quick-fix intention that adds cases to a switch statement. The switch and the enumerators to
 * add are captured at construction. On invoke, it turns each enumerator's source text into a case
 * element through the element factory and inserts it into the switch body.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Adds a "case X: break;" statement to the switch
 * for each enumerator that is not yet covered, in order.
 */
public class HandleEveryCase implements IntentionAction {
    private CPPSwitchStatement switchStatement;
    private List<CPPEnumerator> enumerators;

    public HandleEveryCase(CPPSwitchStatement toFix, List<CPPEnumerator> toCover) {
        this.switchStatement = toFix;
        this.enumerators = toCover;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add missing case statements";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Switch statement";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Offered unconditionally: no check of the switch or the enumerator list is made here.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Each new case goes directly before the body's last child, so the list order is kept: for
        // A then B, A lands before that child, then B lands between A and it.
        for (CPPEnumerator enumerator : enumerators) {
            // The enumerator's own source text is used as written, with no spacing added, e.g.
            // "case RED:break;".
            String statementText = "case " + enumerator.getText() + ":break;";
            // The snippet becomes a CPPCaseStatement element through the factory, with the switch
            // passed as context.
            CPPCaseStatement createdStatement = CPPElementFactory.produceStatement(switchStatement, statementText, CPPCaseStatement.class);
            // The switch's last child is re-read on every pass and treated as its body.
            PsiElement compound = switchStatement.getLastChild();
            compound.addBefore(createdStatement, compound.getLastChild());
        }
    }

    @Override
    public boolean startInWriteAction() {
        // invoke edits the PSI tree, so the platform must run it inside a write action.
        return true;
    }
}
