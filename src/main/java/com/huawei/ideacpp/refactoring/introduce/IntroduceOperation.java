/*
 * Holds the state that one introduce refactoring passes between its steps. The project, editor and
 * file are fixed at construction. The element, initializer, occurrences, replace-all flag and name
 * are filled in later through setters. CPPIntroduceVariableHandler.performIntroduce reads the name
 * after setupName, then the flag, occurrences, element and initializer.
 */
package com.huawei.ideacpp.refactoring.introduce;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * The state of one "introduce" refactoring: where it runs, the element it starts from, the
 * initializer of the new declaration, the occurrences to replace and the chosen name.
 */
public class IntroduceOperation {
    private final Project project;
    private final Editor editor;
    private final PsiFile file;
    private PsiElement element;
    private PsiElement initializer;
    /**
     * Starts as the shared empty array rather than null, so a loop over the occurrences does
     * nothing until they are set.
     */
    private PsiElement[] occurrences = PsiElement.EMPTY_ARRAY;
    private boolean replaceAll;
    /**
     * Null until set; performIntroduce rejects a null or empty name after setupName has run.
     */
    private String name;

    public IntroduceOperation(Project project, Editor editor, PsiFile file) {
        this.project = project;
        this.editor = editor;
        this.file = file;
    }

    public Project getProject() {
        return project;
    }

    public Editor getEditor() {
        return editor;
    }

    public PsiFile getFile() {
        return file;
    }

    public PsiElement getElement() {
        return element;
    }

    public void setElement(PsiElement element) {
        this.element = element;
    }

    public PsiElement getInitializer() {
        return initializer;
    }

    public void setInitializer(PsiElement initializer) {
        this.initializer = initializer;
    }

    public PsiElement[] getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(PsiElement[] occurrences) {
        // The array is stored as given, without a copy, so later changes to its slots show here
        // too.
        this.occurrences = occurrences;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
