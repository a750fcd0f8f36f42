/*
 * Builds Swing editors for settings fields annotated with Property and writes each edit back into
 * a bound object through reflection. createComponent picks a combo box for enum fields, a check
 * box for boolean or Boolean fields and a filtered text field for int fields, and records each
 * editor against its field. setInput stores the target object and copies each recorded field's
 * value into its editor. After that, the listeners on each editor push user changes back into that
 * same object. While no input is set, every commit method returns early, so edits go nowhere.
 */
package com.huawei.codecomplete.app.ui;

import com.huawei.codecomplete.contributors.settings.Property;
import com.huawei.codecomplete.contributors.settings.Title;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.EnumComboBoxModel;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;

import java.awt.Component;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicSettingsComponentManager implements ISettingsComponentManager {

    /**
     * setInput fills only the editors recorded here; a Field passed to createComponent twice
     * replaces its earlier editor.
     */
    Map<Field, JComponent> createdComponents = new HashMap<>();
    /**
     * Holds the object being edited; it stays null until setInput is called with a non-null value.
     */
    private Object input;

    @Override
    public JComponent createLabel(@Nonnull Field field) {
        Objects.requireNonNull(field);
        Property[] propertyAnnotations = field.getAnnotationsByType(Property.class);
        // Uses the title of the first Property annotation; a field without Property gets a null
        // label.
        if (propertyAnnotations.length > 0) {
            String title = propertyAnnotations[0].title();
            return new JBLabel(title);
        }
        return null;
    }

    @Override
    public JComponent createComponent(@Nonnull Field field) {
        Objects.requireNonNull(field);
        JComponent component = doCreateComponent(field);
        // Only non-null editors are recorded, so fields of unsupported types are never touched by
        // setInput.
        if (component != null) {
            createdComponents.put(field, component);
        }

        return component;
    }

    @Nullable
    private JComponent doCreateComponent(Field field) {
        // A field without Property, or of any type other than an enum, boolean, Boolean or int,
        // yields null; Integer, for example, is not handled.
        if (field.isAnnotationPresent(Property.class)) {
            Class<?> fieldType = field.getType();
            if (fieldType.isEnum()) {
                JComboBox enumCombo = new ComboBox<>(new EnumComboBoxModel(fieldType));
                enumCombo.setRenderer(new BasicComboBoxRenderer() {
                    private static final long serialVersionUID = -2853801152291494633L;

                    @Override
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        // When the constant has a Title annotation, its value replaces the default
                        // text; otherwise the default text stays.
                        if (value instanceof Enum && getEnumConstantTitle((Enum) value) != null) {
                            component.setText(getEnumConstantTitle((Enum) value));
                        }
                        return component;
                    }

                });
                // Each item event re-reads the current selection, and commitSelection writes only
                // when it differs from the field, so repeated events cause no extra writes.
                enumCombo.addItemListener(e -> commitSelection(enumCombo, field));
                return enumCombo;
            } else if (fieldType.equals(boolean.class) || fieldType.equals(Boolean.class)) {
                JBCheckBox checkBox = new JBCheckBox();
                // Calling setSelected from setInput fires no action event, so only user clicks
                // reach commitSelection.
                checkBox.addActionListener(e -> commitSelection(checkBox, field));
                return checkBox;
            } else if (fieldType.equals(int.class)) {
                JTextField textField = new JTextField();
                // The cast relies on JTextField's default document being a PlainDocument, and
                // IntFilter intercepts edits before they change the text.
                PlainDocument doc = (PlainDocument) textField.getDocument();
                DocumentFilter filter = new IntFilter();
                doc.setDocumentFilter(filter);
                // Every text change fires this listener, including setText in setInput. For
                // setText("30"), the removal of the old text leaves an empty string, which fails
                // parsing and is skipped. The insert then gives 30, which equals the field, so
                // nothing is written.
                textField.getDocument().addDocumentListener(new DocumentAdapter() {
                    @Override
                    protected void textChanged(@NotNull DocumentEvent e) {
                        BasicSettingsComponentManager.this.commitIntSelection(textField, field);
                    }
                });

                return textField;
            }
        }
        return null;
    }

    private void commitSelection(JCheckBox checkBox, Field field) {
        if (input != null) {
            // setAccessible lets reflection read and write private settings fields.
            field.setAccessible(true);
            try {
                // A null Boolean field counts as false, so with an unchecked box nothing is
                // written and the field stays null; a checked box writes TRUE.
                boolean value = Boolean.TRUE.equals(field.get(input));
                if (checkBox.isSelected() != value) {
                    // The autoboxed Boolean is unboxed by Field.set when the field is a primitive
                    // boolean.
                    field.set(input, checkBox.isSelected());
                }
            } catch (IllegalAccessException e) {
                Logger.getInstance(getClass()).error("Error committing combo selection", e);
            }
        }
    }

    private void commitIntSelection(JTextField textField, Field field) {
        if (input != null) {
            field.setAccessible(true);
            try {
                String textFieldText = textField.getText();
                int newValue = 0;
                // Empty text, or a number outside the int range such as 3000000000, throws
                // NumberFormatException. That exception is ignored below, so the field keeps its
                // previous value.
                if (textFieldText != null) {
                    newValue = Integer.parseInt(textFieldText);
                }

                // The unboxing cast holds because text fields are created only for int fields.
                int value = (int) field.get(input);
                if (newValue != value) {
                    field.set(input, newValue);
                }
            } catch (NumberFormatException e) {
                // ignore
            } catch (IllegalAccessException e) {
                Logger.getInstance(getClass()).error("Error committing combo selection", e);
            }
        }
    }

    private void commitSelection(JComboBox enumCombo, Field field) {
        if (input != null) {
            field.setAccessible(true);
            try {
                Object value = field.get(input);
                Object selectedItem = enumCombo.getSelectedItem();
                // A null selection is never written, so the field cannot be cleared from the UI.
                if (selectedItem != null && !selectedItem.equals(value)) {
                    field.set(input, selectedItem);
                }
            } catch (IllegalAccessException e) {
                Logger.getInstance(getClass()).error("Error committing combo selection", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private String getEnumConstantTitle(Enum constant) {
        Class<? extends Enum> enumClass = constant.getClass();
        Field declaredField = null;
        try {
            // Finds the static field that declares the constant, because that field carries the
            // Title annotation.
            declaredField = enumClass.getDeclaredField(constant.name());
        } catch (NoSuchFieldException e) {
            // After a failed lookup the method returns null, and the renderer keeps its default
            // text.
            Logger.getInstance(getClass()).error(e);
        }

        if (declaredField != null) {
            Title annotation = declaredField.getAnnotation(Title.class);
            if (annotation != null) {
                return annotation.value();
            }
        }

        return null;
    }

    @Override
    public void setInput(@Nullable Object input) {
        this.input = input;
        // A null input unbinds the object, and the editors keep showing their last values.
        if (input == null) {
            return;
        }
        for (Map.Entry<Field, JComponent> componentEntry : createdComponents.entrySet()) {
            try {
                setAccessible(componentEntry.getKey());
                Class<?> componentType = componentEntry.getKey().getType();
                // A Boolean wrapper is read with get, and null shows as unchecked; a primitive
                // boolean is read with getBoolean.
                if (componentType.equals(Boolean.class)) {
                    Object value = componentEntry.getKey().get(input);

                    JCheckBox checkBox = (JCheckBox) componentEntry.getValue();
                    checkBox.setSelected(Boolean.TRUE.equals(value));
                } else if (componentType.equals(boolean.class)) {
                    boolean value = componentEntry.getKey().getBoolean(input);

                    JCheckBox checkBox = (JCheckBox) componentEntry.getValue();
                    checkBox.setSelected(value);
                } else if (componentType.equals(int.class)) {
                    int value = componentEntry.getKey().getInt(input);

                    JTextField inputField = (JTextField) componentEntry.getValue();
                    // This setText fires the document listener, which compares the parsed value
                    // with the field before writing.
                    inputField.setText(value + "");
                } else if (componentType.isEnum()) {
                    JComboBox combo = (JComboBox) componentEntry.getValue();
                    Object value = componentEntry.getKey().get(input);
                    // A null enum value leaves the combo's current selection unchanged.
                    if (value instanceof Enum) {
                        combo.setSelectedItem(value);
                    }
                }
            } catch (IllegalAccessException e) {
                // A failure on one field is logged, and the loop continues with the remaining
                // fields.
                Logger.getInstance(getClass()).error("Error setting object to the UI", e);
            }
        }
    }

    private void setAccessible(Field field) {
        // Inside doPrivileged, a security manager checks this code's own permissions for
        // setAccessible, not those of its callers.
        AccessController.doPrivileged((PrivilegedAction<?>) () -> {
            field.setAccessible(true);
            return null;
        });
    }
}
