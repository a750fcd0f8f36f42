/*
 * Opens the file that holds a PSI element in an editor, starts a live template there, and reopens
 * a given original file once the template ends. Builders other than TemplateBuilderImpl run
 * themselves. For TemplateBuilderImpl the template is built either inline or as a full template,
 * depending on the editor's in-place rename setting.
 */
package com.huawei.ideacpp.intention;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Allow the user to enter template values.
 */
public class TemplateHelper {

    public static void startTemplateEditing(Project project, TemplateBuilder templateBuilder, VirtualFile originalFile, PsiElement element) {
        final VirtualFile virtualFile = element.getContainingFile().getVirtualFile();
        OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(project, virtualFile);
        // The editor is opened with focus; if no text editor can be opened, the method does
        // nothing.
        Editor inlineEditor = FileEditorManager.getInstance(project).openTextEditor(openFileDescriptor, true);
        if (inlineEditor != null) {
            if (!(templateBuilder instanceof TemplateBuilderImpl)) {
                // The in-place rename setting is passed through, so the builder itself chooses
                // inline or full editing.
                templateBuilder.run(inlineEditor, inlineEditor.getSettings().isVariableInplaceRenameEnabled());
            } else {
                TemplateBuilderImpl impl = (TemplateBuilderImpl) templateBuilder;

                Template template;
                // An inline template edits the element's text where it stands.
                if (inlineEditor.getSettings().isVariableInplaceRenameEnabled()) {
                    template = impl.buildInlineTemplate();
                } else {
                    template = impl.buildTemplate();
                    // A full template is inserted as new text, so the element's current text is
                    // deleted first to keep it from appearing twice.
                    inlineEditor.getDocument().replaceString(element.getNode().getStartOffset(), element.getNode().getStartOffset() + element.getNode().getTextLength(), "");
                }
                // The caret goes to the element's start, which is where startTemplate places the
                // template.
                inlineEditor.getCaretModel().moveToOffset(element.getNode().getStartOffset());
                TemplateManager.getInstance(project).startTemplate(inlineEditor, template, new TemplateEditingAdapter() {
                    @Override
                    public void templateFinished(@NotNull Template template, boolean brokenOff) {
                        // Runs whether the template completed or was broken off, and returns the
                        // user to originalFile.
                        FileEditorManager.getInstance(project).openFile(originalFile, true);
                    }
                });
            }
        }
    }
}
