// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<T> extends JList<T> {
    public JBList() {
        super();
    }

    public JBList(ListModel<T> model) {
        super(model);
    }

    public static <T> DefaultListModel<T> createDefaultListModel(Collection<? extends T> items) {
        DefaultListModel<T> model = new DefaultListModel<>();
        items.forEach(model::addElement);
        return model;
    }
}
