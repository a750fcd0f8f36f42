/*
 * Adapts a code-generation handler to an IntelliJ code-insight action for C++ source files. The
 * handler supplies the menu text, decides enablement through its ContextAwareActionHandler
 * interface, and does the work when the action runs. The action itself only checks the file kind
 * and gathers the project, editor and file from the event.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.fileTypes.CCodeFile;
import com.huawei.ideacpp.psi.CPPFile;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.codeInsight.generation.actions.GenerateActionPopupTemplateInjector;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for code generation actions.
 */
public class CppBaseGenerateAction extends CodeInsightAction implements GenerateActionPopupTemplateInjector {
    /**
     * This handler must also implement ContextAwareActionHandler, since update casts it; otherwise
     * update throws ClassCastException.
     */
    private final CppBaseGenerateHandler handler;

    public CppBaseGenerateAction(CppBaseGenerateHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void update(@NotNull Presentation presentation, @NotNull Project project,
                          @NotNull Editor editor, @NotNull PsiFile file,
                          @NotNull DataContext dataContext, @Nullable String actionPlace) {
        presentation.setText(this.handler.getChooserTitle());
        // The base update runs before setEnabled, so the handler's answer replaces whatever
        // enabled state the base class set.
        super.update(presentation, project, editor, file, dataContext, actionPlace);
        presentation.setEnabled(((ContextAwareActionHandler) this.handler).isAvailableForQuickList(editor, file, dataContext));
    }

    @Override
    public boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        return isCFileWithClassesSupport(file);
    }

    /**
     * Accepts only CPPFile instances that are not compiled elements and whose file type is not
     * CCodeFile.INSTANCE.
     */
    public static boolean isCFileWithClassesSupport(@NotNull PsiFile file) {
        if (!(file instanceof CPPFile)) {
            return false;
        } else {
            FileType fileType = file.getFileType();
            if (file instanceof PsiCompiledElement) {
                return false;
            } else {
                return fileType != CCodeFile.INSTANCE;
            }
        }
    }

    @NotNull
    @Override
    protected CodeInsightActionHandler getHandler() {
        return this.handler;
    }

    @Nullable
    public AnAction createEditTemplateAction(DataContext dataContext) {
        return null;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Project, editor and file are all required; if the event lacks any of them,
        // requireNonNull throws NullPointerException instead of reaching the handler.
        Project project = Objects.requireNonNull(e.getProject());
        this.getHandler().invoke(project, Objects.requireNonNull(e.getData(CommonDataKeys.EDITOR)), Objects.requireNonNull(e.getData(CommonDataKeys.PSI_FILE)));
    }
}
