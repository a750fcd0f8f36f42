// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A structure view model over a file, with a root element, sorters and the classes the caret is matched to. */
public class StructureViewModelBase implements StructureViewModel {
    private final PsiFile psiFile;
    private final Editor editor;
    private final StructureViewTreeElement root;
    private final List<Class<?>> suitableClasses = new ArrayList<>();
    private Sorter[] sorters = new Sorter[0];

    public StructureViewModelBase(PsiFile psiFile, Editor editor, StructureViewTreeElement root) {
        this.psiFile = psiFile;
        this.editor = editor;
        this.root = root;
    }

    public StructureViewModelBase(PsiFile psiFile, StructureViewTreeElement root) {
        this(psiFile, null, root);
    }

    public PsiFile getPsiFile() {
        return psiFile;
    }

    public Editor getEditor() {
        return editor;
    }

    @Override
    public StructureViewTreeElement getRoot() {
        return root;
    }

    public StructureViewModelBase withSorters(Sorter... sorters) {
        this.sorters = sorters;
        return this;
    }

    /**
     * The classes are only stored here and nothing looks up the element at the caret with them, so
     * getCurrentEditorElement stays null, unlike the IDE's model, which matches the caret's
     * element against these classes.
     */
    public StructureViewModelBase withSuitableClasses(Class<?>... classes) {
        suitableClasses.addAll(Arrays.asList(classes));
        return this;
    }

    public List<Class<?>> getSuitableClasses() {
        return suitableClasses;
    }

    @Override
    public Sorter[] getSorters() {
        return sorters;
    }
}
