package com.huawei.ideacpp.refactoring;

import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.refactoring.extract.CPPExtractDefineHandler;
import com.huawei.ideacpp.refactoring.extract.CPPIntroduceCodeBlockHandler;
import com.huawei.ideacpp.refactoring.memberPushDown.CPPPushDownHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

/**
 * The C/C++ refactoring actions of the editor: each runs its handler on the editor's file.
 */
public final class CPPRefactoringActions {
    private CPPRefactoringActions() {
    }

    /** Runs a refactoring handler in a C/C++ editor. */
    abstract static class HandlerAction extends AnAction {
        abstract RefactoringActionHandler handler();

        @Override
        public void update(AnActionEvent e) {
            e.getPresentation().setEnabledAndVisible(e.getProject() != null && e.getData(CommonDataKeys.EDITOR) != null
                && e.getData(CommonDataKeys.PSI_FILE) instanceof CPPFile);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            Editor editor = e.getData(CommonDataKeys.EDITOR);
            PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
            if (e.getProject() != null && editor != null && file instanceof CPPFile) {
                handler().invoke(e.getProject(), editor, file, e.getDataContext());
            }
        }
    }

    /** Moves the selected statements or expression into a new function. */
    public static class ExtractCodeBlock extends HandlerAction {
        @Override
        RefactoringActionHandler handler() {
            return new CPPIntroduceCodeBlockHandler();
        }
    }

    /** Moves the selected expression or statements into a #define macro. */
    public static class ExtractDefine extends HandlerAction {
        @Override
        RefactoringActionHandler handler() {
            return new CPPExtractDefineHandler();
        }
    }

    /** Pushes members of the class at the caret down to its subclasses. */
    public static class PushDown extends HandlerAction {
        @Override
        RefactoringActionHandler handler() {
            return new CPPPushDownHandler();
        }
    }
}
