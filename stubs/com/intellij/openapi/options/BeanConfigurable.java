// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.util.Getter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Settings of a bean shown as check boxes; apply writes them to the bean, reset reads them back. */
public abstract class BeanConfigurable<T> {
    private final T instance;
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    protected BeanConfigurable(T beanInstance) {
        instance = beanInstance;
    }

    protected T getInstance() {
        return instance;
    }

    protected void checkBox(String title, Getter<Boolean> getter, Consumer<Boolean> setter) {
        checkBoxes.add(new CheckBox(title, getter, setter));
    }

    /**
     * The IDE's BeanConfigurable implements UnnamedConfigurable, but this one implements no
     * interface, so it can't be passed where a configurable is expected.
     */
    public JComponent createComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (CheckBox box : checkBoxes) {
            panel.add(box.component);
        }
        reset();
        return panel;
    }

    public boolean isModified() {
        for (CheckBox box : checkBoxes) {
            if (box.component.isSelected() != box.getter.get()) {
                return true;
            }
        }
        return false;
    }

    public void apply() {
        for (CheckBox box : checkBoxes) {
            box.setter.accept(box.component.isSelected());
        }
    }

    public void reset() {
        for (CheckBox box : checkBoxes) {
            box.component.setSelected(box.getter.get());
        }
    }

    private static final class CheckBox {
        private final JCheckBox component;
        private final Getter<Boolean> getter;
        private final Consumer<Boolean> setter;

        CheckBox(String title, Getter<Boolean> getter, Consumer<Boolean> setter) {
            this.component = new JCheckBox(title);
            this.getter = getter;
            this.setter = setter;
        }
    }
}
