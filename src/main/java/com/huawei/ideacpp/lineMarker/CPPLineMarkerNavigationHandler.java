/*
 * Holds its own copy of the targets, and popup list positions index straight into that copy. With
 * two or more targets, each row is labelled by the target's name, or its text when it has no name.
 * Choosing a row opens the target at that position.
 */
package com.huawei.ideacpp.lineMarker;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Opens the targets of a C/C++ line marker: a single target directly, several through a list
 * titled with the marker's tooltip, where choosing one opens it.
 */
public class CPPLineMarkerNavigationHandler implements GutterIconNavigationHandler<PsiElement> {
    private final String title;

    private final List<? extends NavigatablePsiElement> targets;

    public CPPLineMarkerNavigationHandler(String title, List<? extends NavigatablePsiElement> targets) {
        this.title = title;
        // Copying means later changes to the caller's list do not alter what the popup lists or
        // opens.
        this.targets = new ArrayList<>(targets);
    }

    @Override
    public void navigate(MouseEvent e, PsiElement elt) {
        if (targets.isEmpty()) {
            return;
        }
        if (targets.size() == 1) {
            targets.get(0).navigate(true);
            return;
        }
        List<String> names = new ArrayList<>();
        for (NavigatablePsiElement target : targets) {
            String name = target.getName();
            names.add(name != null ? name : target.getText());
        }
        JList<String> list = new JList<>(names.toArray(new String[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setToolTipText(title);
        list.addListSelectionListener(event -> {
            int index = list.getSelectedIndex();
            // Acting only once the selection has settled avoids opening targets while it is still
            // changing.
            if (!event.getValueIsAdjusting() && index >= 0) {
                targets.get(index).navigate(true);
            }
        });
        Component owner = e != null ? e.getComponent() : null;
        // Without a mouse event or its component there is nothing to anchor the popup to, so
        // nothing is shown.
        if (owner != null) {
            JBPopupFactory.getInstance().createComponentPopupBuilder(list, list).setTitle(title).createPopup().showUnderneathOf(owner);
        }
    }

    public List<? extends NavigatablePsiElement> getTargets() {
        // Returns the held copy itself, so callers see exactly the list the popup indexes.
        return targets;
    }
}
