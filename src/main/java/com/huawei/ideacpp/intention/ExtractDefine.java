/*
 * Hands one expression element to CPPExtractDefineHandler so it can be extracted into a
 * preprocessor constant. invoke packs the project, editor, file, enclosing function definition and
 * the element into a CPPCodeBlock, and any ExecutionException from the handler is logged as a
 * warning, not thrown. Only in unit test mode does the action start inside a write action.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock;
import com.huawei.ideacpp.refactoring.extract.CPPExtractDefineHandler;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Extract define from expressions.
 */
public class ExtractDefine implements IntentionAction {
    private final PsiElement element;

    public ExtractDefine(PsiElement element) {
        this.element = element;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Extract preprocessor constant";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Extract";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        CPPCodeBlock codeBlock = new CPPCodeBlock(project, editor, file);
        // Stays null when the element is not inside a function definition.
        codeBlock.function = PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class);
        // The element must be a CPPPsiElement; any other element makes this cast throw
        // ClassCastException.
        codeBlock.expression = (CPPPsiElement) element;
        CPPExtractDefineHandler handler = new CPPExtractDefineHandler();
        try {
            // Target choice and extraction both happen inside the handler; this class only
            // assembles its input.
            handler.chooseTargetAndExtract(codeBlock);
        } catch (ExecutionException failure) {
            // A failure is only logged, so the user gets no error and the file keeps whatever
            // state the handler left.
            Logger.getInstance(ExtractDefine.class).warn(failure);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // Outside tests the handler runs without an enclosing write action.
        return ApplicationManager.getApplication().isUnitTestMode();
    }
}
