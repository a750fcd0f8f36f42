/*
 * Shows the struct's members in a selection table. When OK is pressed, it runs a
 * CPPPushDownProcessor on the checked ones and closes. The table gets the same memberInfos list
 * the dialog keeps, and getSelectedMemberInfos reads each info's checked state directly from those
 * objects.
 */
package com.huawei.ideacpp.refactoring.memberPushDown;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberSelectionTable;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.ui.RefactoringDialog;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the members of a struct to push down to its subclasses; OK pushes the checked ones.
 */
public class CPPPushDownDialog extends RefactoringDialog {
    private final CPPStructSpecifier sourceClass;

    private final List<CPPMemberInfo> memberInfos;

    public CPPPushDownDialog(Project project, CPPStructSpecifier sourceClass, List<CPPMemberInfo> memberInfos) {
        super(project, true);
        this.sourceClass = sourceClass;
        this.memberInfos = memberInfos;
        setTitle("Push Members Down");
        // init builds the content through createCenterPanel, so sourceClass and memberInfos must
        // be assigned before this call.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // A struct without a name shows as <anonymous> in the label.
        String name = sourceClass.getName();
        panel.add(new JLabel("Push members from " + (name == null ? "<anonymous>" : name) + " down"),
            BorderLayout.NORTH);
        CPPMemberSelectionTable.CPPMemberInfoModel model = new CPPMemberSelectionTable.CPPMemberInfoModel(memberInfos, null);
        panel.add(new JScrollPane(new CPPMemberSelectionTable(memberInfos, model)), BorderLayout.CENTER);
        return panel;
    }

    /** The members checked in the table. */
    public List<CPPMemberInfo> getSelectedMemberInfos() {
        List<CPPMemberInfo> selected = new ArrayList<>();
        // The members are kept in the order of memberInfos; an unchecked member is skipped.
        for (CPPMemberInfo info : memberInfos) {
            if (info.isChecked()) {
                selected.add(info);
            }
        }
        return selected;
    }

    @Override
    protected void doAction() {
        // The processor gets only the checked members, and an empty list when none are checked.
        // closeOKAction then closes the dialog with the OK exit code.
        new CPPPushDownProcessor(sourceClass, getSelectedMemberInfos()).run();
        closeOKAction();
    }
}
