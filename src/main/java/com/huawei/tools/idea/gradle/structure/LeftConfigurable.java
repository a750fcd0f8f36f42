/*
 * Shows module pages as a single-selection list and tells the owning ModuleConfigurable whenever
 * one is picked; reset fills the list, and showConfigurable selects a page, which goes through the
 * same listener.
 */
package com.huawei.tools.idea.gradle.structure;

import com.intellij.openapi.options.Configurable;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 * The list of module pages on the left of the Modules page; choosing one shows it on the right.
 */
public class LeftConfigurable {
    private final JBList<Configurable> myConfigurableList = new JBList<>();

    /**
     * The scroll pane wraps the list and is what getComponent returns for layout.
     */
    private final JBScrollPane myComponent = new JBScrollPane(myConfigurableList);

    public LeftConfigurable(@NotNull ModuleConfigurable owner) {
        myConfigurableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myConfigurableList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
                // Shows each page by its display name rather than its toString; any other value is
                // shown unchanged.
                Object text = value instanceof Configurable ? ((Configurable) value).getDisplayName() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        myConfigurableList.addListSelectionListener(event -> {
            Configurable selected = myConfigurableList.getSelectedValue();
            // Events while the selection is still changing are skipped, so the owner is called
            // once per choice; a cleared selection gives null and is ignored.
            if (!event.getValueIsAdjusting() && selected != null) {
                owner.selectModuleConfigurable(selected);
            }
        });
    }

    @NotNull
    public JComponent getComponent() {
        return myComponent;
    }

    @NotNull
    public JBList<Configurable> getConfigurableJBList() {
        return myConfigurableList;
    }

    /**
     * Lists these pages, in this order.
     */
    public void reset(@NotNull List<? extends Configurable> configurables) {
        // Setting a new model drops the selection without calling the owner.
        myConfigurableList.setModel(JBList.createDefaultListModel(configurables));
    }

    /**
     * Selects the page, which shows it.
     */
    public void showConfigurable(@NotNull Configurable configurable) {
        // true scrolls the page into view; choosing a page that is already selected, or one not in
        // the list, fires no selection event.
        myConfigurableList.setSelectedValue(configurable, true);
    }
}
