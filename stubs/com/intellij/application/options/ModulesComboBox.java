// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options;

import com.intellij.openapi.module.Module;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/** A combo box of modules, shown by name; with an empty selection allowed, null stands first under its text. */
public class ModulesComboBox extends JComboBox<Module> {
    private String emptySelectionText;

    public ModulesComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Object text = value instanceof Module ? ((Module) value).getName()
                        : (value == null ? emptySelectionText : value);
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }

    public void allowEmptySelection(String emptySelectionText) {
        this.emptySelectionText = emptySelectionText;
        if (getItemCount() == 0 || getItemAt(0) != null) {
            insertItemAt(null, 0);
        }
    }

    public void setModules(Collection<Module> modules) {
        removeAllItems();
        if (emptySelectionText != null) {
            addItem(null);
        }
        for (Module module : modules) {
            addItem(module);
        }
    }

    public Module getSelectedModule() {
        return (Module) getSelectedItem();
    }

    public void setSelectedModule(Module module) {
        setSelectedItem(module);
    }

    /**
     * Ignored in this stub, unlike IntelliJ, where it chooses between a plain Swing popup and the
     * IDE's own popup.
     */
    public void setSwingPopup(boolean swingPopup) {
    }
}
