package com.huawei.ideacpp;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolderImpl;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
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
import java.util.stream.Collectors;

/**
 * The host's part for the C/C++ tests: plugin.xml loaded once, a project over a folder, C and C++
 * files written to it, the registered annotators run over them, and editors over their documents.
 */
public final class CppFixture {
    private final Path dir;
    public final Project project;

    public CppFixture(Path dir) throws Exception {
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        this.project = ProjectManager.getInstance().openProject(dir);
    }

    /** The PSI of a file written to the project folder. */
    public PsiFile file(String name, String text) throws IOException {
        Path path = dir.resolve(name);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
    }

    /** The messages of the annotations that the registered C/C++ annotators make on the file. */
    public List<String> annotate(PsiFile file) {
        return annotations(file).stream().map(Annotation::getMessage).collect(Collectors.toList());
    }

    public List<Annotation> annotations(PsiFile file) {
        AnnotationHolderImpl holder = new AnnotationHolderImpl();
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.annotator")) {
            if (file.getLanguage().isKindOf(registered.attributes.get("language"))) {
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
    public Editor editor(PsiFile file, int caret) {
        Editor editor = EditorFactory.getInstance().createEditor(
            FileDocumentManager.getInstance().getDocument(file.getVirtualFile()), project);
        editor.getCaretModel().moveToOffset(caret);
        return editor;
    }
}
