package com.huawei.ace.language;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolderImpl;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The host's part for the language tests: plugin.xml loaded once, a project over a folder, files written to it and
 * editors over their documents.
 */
final class AceLanguageFixture {
    private final Path dir;
    private final Project project;

    AceLanguageFixture(Path dir) throws Exception {
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        this.project = ProjectManager.getInstance().openProject(dir);
    }

    Project project() {
        return project;
    }

    /** The PSI of a file written to the project folder. */
    PsiFile file(String name, String text) throws IOException {
        Path path = dir.resolve(name);
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
    }

    /** The annotations the registered annotators of the file's language make on each of its elements. */
    List<Annotation> annotate(PsiFile file) {
        AnnotationHolderImpl holder = new AnnotationHolderImpl();
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.annotator")) {
            if (file.getLanguage().getID().equals(registered.attributes.get("language"))) {
                annotate(file, (Annotator) registered.instance, holder);
            }
        }
        return holder;
    }

    private static void annotate(PsiElement element, Annotator annotator, AnnotationHolderImpl holder) {
        holder.setCurrentElement(element);
        annotator.annotate(element, holder);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            annotate(child, annotator, holder);
        }
    }

    /** An editor over the file's document, its caret at the offset. */
    Editor editor(PsiFile file, int caret) {
        Editor editor = EditorFactory.getInstance().createEditor(
            FileDocumentManager.getInstance().getDocument(file.getVirtualFile()), project);
        editor.getCaretModel().moveToOffset(caret);
        return editor;
    }
}
