// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Renders list cells as labels that a customizer fills. */
public abstract class SimpleListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
    private final DefaultListCellRenderer colors = new DefaultListCellRenderer();

    public abstract void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected,
            boolean hasFocus) {
        Component base = colors.getListCellRendererComponent(list, value, index, selected, hasFocus);
        setOpaque(true);
        setBackground(base.getBackground());
        setForeground(base.getForeground());
        setText(null);
        customize(list, value, index, selected, hasFocus);
        return this;
    }

    public static <T> SimpleListCellRenderer<T> create(Customizer<? super T> customizer) {
        return new SimpleListCellRenderer<T>() {
            @Override
            public void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
                customizer.customize(this, value, index);
            }
        };
    }

    /** A renderer showing the text the function gives, or the null text for a null value. */
    public static <T> SimpleListCellRenderer<T> create(String nullValue, Function<? super T, String> getText) {
        return create((label, value, index) -> label.setText(value == null ? nullValue : getText.apply(value)));
    }

    /** Fills the label of a cell. */
    @FunctionalInterface
    public interface Customizer<T> {
        void customize(JLabel label, T value, int index);
    }
}
