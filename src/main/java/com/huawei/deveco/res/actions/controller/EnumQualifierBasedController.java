/*
 * Builds a titled drop-down for one qualifier and translates between the chosen enum constant and
 * a qualifier through subclass hooks. getComponent wires the combo box to the model from
 * createModel, a renderer that shows short display values, and a listener that asks the owning
 * view to reapply its editors. reset pushes a qualifier's value into the combo box, and apply
 * turns the current selection back into a qualifier. The combo box is created once per controller,
 * so reset and apply work on the same widget getComponent lays out.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.actions.InvalidValueException;
import com.huawei.deveco.res.common.config.ResourceEnum;
import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.ui.EnumComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;

/**
 * A qualifier controller which contains an {@link JComboBox} component to display a list of enum-based values.
 *
 * @param <T> Resource qualifier class
 * @param <E> Enum of supported values
 */
abstract class EnumQualifierBasedController<T extends ResourceQualifier, E extends Enum<E>>
        extends BaseQualifierController<T> {
    private static final com.intellij.openapi.diagnostic.Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(EnumQualifierBasedController.class);

    /**
     * Pixel gap above the etched frame; PADDING is the left and right inset inside it, and V_GAP
     * is both the top inset and the space between label and combo box.
     */
    private static final int TOP_MARGIN = 47;
    private static final int PADDING = 16;
    private static final int V_GAP = 8;

    private final JComboBox<E> myComboBox = new ComboBox();
    private final Class<E> myEnumClass;
    private final QualifierOperateView mQualifierChoosePanel;

    protected EnumQualifierBasedController(@NotNull QualifierOperateView panel,
                                           @NotNull Class<E> enumClass) {
        myEnumClass = enumClass;
        mQualifierChoosePanel = panel;
    }

    @Override
    JComponent getComponent() {
        JPanel topPanel = new JPanel(new GridLayout(1, 1));
        //Add a custom border
        EmptyBorder topLeftEmptyBorder = new EmptyBorder(TOP_MARGIN, 0, 0, 0);
        topPanel.setBorder(
            BorderFactory.createCompoundBorder(topLeftEmptyBorder, new CustomEtchedBorder()));

        // Create view properties, such as control spacing, left boundary spacing, right boundary spacing, etc
        JPanel panel = new JPanel(new VerticalFlowLayout(0, V_GAP));
        // Set the spacing of the panel to the left and right    16dp
        panel.setBorder(BorderFactory.createEmptyBorder(V_GAP, PADDING, 0, PADDING));
        JBLabel label = new JBLabel(getTitle());
        label.setLabelFor(myComboBox);
        // Subclasses may override createModel to filter the choices; the default lists every
        // constant of the enum class.
        myComboBox.setModel(createModel());
        panel.add(label);
        panel.add(myComboBox);

        myComboBox.setRenderer(SimpleListCellRenderer.create((jbLabel, value, index) -> {
            if (value instanceof ResourceEnum) {
                // Traverse the enumeration type to obtain the short display value of the current value
                jbLabel.setText(((ResourceEnum) value).getShortDisplayValue());
            }
        }));

        // Each action event on the combo box, whether from a user pick or a selection set in
        // reset, makes the owning view reapply all editors.
        myComboBox.addActionListener(ev -> mQualifierChoosePanel.applyEditors());

        topPanel.add(panel);
        return topPanel;
    }

    protected ComboBoxModel<E> createModel() {
        return new EnumComboBoxModel<>(myEnumClass);
    }

    protected abstract @NotNull String getTitle();

    @Override
    void reset(@NotNull T qualifier) {
        // A qualifier without a value falls back to the first entry; only an empty combo box
        // leaves the selection untouched and logs at debug level.
        E value = getValue(qualifier);
        if (value != null) {
            myComboBox.setSelectedItem(value);
        } else if (myComboBox.getItemCount() > 0) {
            myComboBox.setSelectedIndex(0);
        } else {
            LOG.debug("reset value is null.");
        }
    }

    protected abstract E getValue(@NotNull T qualifier);

    protected abstract @NotNull T getQualifier(@NotNull E value);

    protected abstract @NotNull String getErrorMessage();

    @Override
    @NotNull
    T apply() throws InvalidValueException {
        // No selection is reported with the subclass's message; otherwise the item is cast to E,
        // which holds while the model contains only constants of the enum.
        Object selectedItem = myComboBox.getSelectedItem();
        if (selectedItem == null) {
            throw new InvalidValueException(getErrorMessage());
        }
        //noinspection unchecked
        return getQualifier((E) selectedItem);
    }
}
