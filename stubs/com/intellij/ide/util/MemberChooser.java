// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog that lists class members to choose from. Every member starts chosen; OK keeps the
 * members still chosen, and without a screen the dialog answers cancel.
 */
public class MemberChooser<T extends ClassMember> extends DialogWrapper {
    protected T[] myElements;

    protected ArrayList<T> mySelectedElements = new ArrayList<>();

    private final JList<String> list;

    private boolean copyJavadocVisible = true;

    public MemberChooser(T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, Project project) {
        super(project, true);
        myElements = elements;
        list = new JList<>(Arrays.stream(elements).map(ClassMember::getText).toArray(String[]::new));
        list.setSelectionMode(allowMultiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        if (elements.length > 0) {
            list.setSelectionInterval(0, allowMultiSelection ? elements.length - 1 : 0);
        }
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(list);
    }

    @Override
    protected void doOKAction() {
        mySelectedElements = new ArrayList<>();
        for (int index : list.getSelectedIndices()) {
            mySelectedElements.add(myElements[index]);
        }
        super.doOKAction();
    }

    public void setCopyJavadocVisible(boolean visible) {
        copyJavadocVisible = visible;
    }

    /** The members chosen; null when the dialog was cancelled. */
    public List<T> getSelectedElements() {
        return isOK() ? mySelectedElements : null;
    }
}
