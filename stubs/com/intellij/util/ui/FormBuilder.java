// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Lays out a form: one row a component, with its label on the left. */
public class FormBuilder {
    private final JPanel panel = new JPanel(new GridBagLayout());
    private int row;

    public static FormBuilder createFormBuilder() {
        return new FormBuilder();
    }

    public FormBuilder addLabeledComponent(JComponent label, JComponent component) {
        panel.add(label, constraints(0, 1, 0));
        panel.add(component, constraints(1, 1, 1));
        row++;
        return this;
    }

    public FormBuilder addComponent(JComponent component) {
        panel.add(component, constraints(0, 2, 1));
        row++;
        return this;
    }

    /** A last row that takes the height left, so the rows above stay at the top. */
    public FormBuilder addComponentFillVertically(JComponent component, int topInset) {
        GridBagConstraints constraints = constraints(0, 2, 1);
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(topInset, 0, 0, 0);
        panel.add(component, constraints);
        row++;
        return this;
    }

    public JPanel getPanel() {
        return panel;
    }

    private GridBagConstraints constraints(int column, int width, double weightx) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.weightx = weightx;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 0, 2, 8);
        return constraints;
    }
}
