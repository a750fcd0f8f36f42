/*
 * Defines a table column whose cells show clone, edit and delete icons for each device template
 * row and turn clicks on those icons into the matching template actions. A single inner component
 * serves as both renderer and editor, and every cell is editable, so the live editor panel
 * receives the mouse events. Each click first hands the row's device to the provider and then runs
 * a new action object against that provider. Default devices get only the clone icon.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.util.ui.AbstractTableCellEditor;
import com.intellij.util.ui.ColumnInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DeviceActionColumnInfo extends ColumnInfo<Device, String> {
    /**
     * Fixed column width, returned by getWidth.
     */
    private final int myWidth;
    /**
     * Set only by the three-argument constructor; the icon click handlers call it, so it must be
     * non-null when clicks happen.
     */
    private DeviceProvider myProvider;

    public DeviceActionColumnInfo(@NotNull String name, int width) {
        super(name);
        myWidth = width;
    }

    public DeviceActionColumnInfo(@NotNull String name, int width, DeviceProvider provider) {
        this(name,width);
        myProvider = provider;
    }

    @Override
    public String valueOf(Device info) {
        // Cells carry no text; the renderer draws the icons.
        return "";
    }

    @Override
    public boolean isCellEditable(Device device) {
        // Every row is editable, so a click installs the editor panel, and its labels then receive
        // mouse events that a Swing renderer stamp would not get.
        return true;
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(Device device) {
        // Builds a new component for each call, bound to that row's device.
        return new DeviceActionsRenderer(device, myProvider);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(Device device) {
        return new DeviceActionsRenderer(device, myProvider);
    }

    /**
     * Renders and edits one row's action cell; each rendering call builds a new panel with new
     * labels and new listeners.
     */
    private class DeviceActionsRenderer extends AbstractTableCellEditor
        implements TableCellRenderer {

        private static final long serialVersionUID = -2740855815679476L;
        private Device myDevice;
        DeviceActionsRenderer(Device device, DeviceProvider provider) {
            myDevice = device;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            final JLabel copy = new JLabel(getCloneIcon());
            final JLabel edit = new JLabel(getEditIcon());
            final JLabel delete = new JLabel(getDeleteIcon());
            copy.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            edit.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            copy.setToolTipText(HvdBundle.message("action.label.clone"));
            edit.setToolTipText(HvdBundle.message("action.label.edit"));
            delete.setToolTipText(HvdBundle.message("action.label.delete"));
            copy.setBorder(HvdUtil.createBorder(5, 3, 5, 3));
            edit.setBorder(HvdUtil.createBorder(5, 3, 5, 3));
            delete.setBorder(HvdUtil.createBorder(5, 3, 5, 3));
            final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(copy);
            // Default templates can be cloned but not edited or deleted, which matches the check
            // in DeleteDeviceTemplateAction.isEnabled.
            if (!myDevice.isDefault()) {
                panel.add(edit);
                panel.add(delete);
            }
            // The selected row takes the table's selection colours and is made opaque; other rows
            // use the table's normal colours.
            if (table.getSelectedRow() == row) {
                panel.setBackground(table.getSelectionBackground());
                panel.setForeground(table.getSelectionForeground());
                panel.setOpaque(true);
            } else {
                panel.setBackground(table.getBackground());
                panel.setForeground(table.getForeground());
            }

            // Listeners are attached on every render, but only the editor's panel is live, so its
            // listeners are the ones that handle clicks.
            addJLabelMouseListener(copy, edit, delete, myDevice);
            return panel;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
            // The editor reuses the renderer's panel with focus off, so a cell being edited looks
            // the same as a rendered one.
            return getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            // Editing never yields a value; the cell only hosts the clickable icons.
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            return true;
        }
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }

    /**
     * Each label gets a click handler and hover handlers that swap between the default and hover
     * icons. The click handler passes the row's device to setSelectedDevice before running its
     * action, because each action reads its target from getDevice().
     */
    private void addJLabelMouseListener(final JLabel copy, final JLabel edit, final JLabel delete,
        final Device myDevice) {
        copy.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                myProvider.setSelectedDevice(myDevice);
                // A null event is accepted because these actionPerformed methods never read their
                // event argument.
                new CloneDeviceTemplateAction(myProvider).actionPerformed(null);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                copy.setIcon(getCloneHoverIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                copy.setIcon(getCloneIcon());
            }
        });

        edit.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                myProvider.setSelectedDevice(myDevice);
                new EditDeviceTemplateAction(myProvider).actionPerformed(null);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                edit.setIcon(getEditHoverIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                edit.setIcon(getEditIcon());
            }
        });

        delete.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                myProvider.setSelectedDevice(myDevice);
                // DeleteDeviceTemplateAction still asks for confirmation before removing anything.
                new DeleteDeviceTemplateAction(myProvider).actionPerformed(null);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                delete.setIcon(getDeleteHoverIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                delete.setIcon(getDeleteIcon());
            }
        });
    }

    /**
     * Each default icon from HvdIconPair has a hover counterpart, shown while the pointer is over
     * the label.
     */
    private Icon getCloneIcon() {
        return HvdIconPair.DEVICE_CLONE_DEFAULT.getIcon();
    }

    private Icon getEditIcon() {
        return HvdIconPair.DEVICE_EDIT_DEFAULT.getIcon();
    }

    private Icon getDeleteIcon() {
        return HvdIconPair.DEVICE_DELETE_DEFAULT.getIcon();
    }

    private Icon getCloneHoverIcon() {
        return HvdIconPair.DEVICE_CLONE_HOVER.getIcon();
    }

    private Icon getEditHoverIcon() {
        return HvdIconPair.DEVICE_EDIT_HOVER.getIcon();
    }

    private Icon getDeleteHoverIcon() {
        return HvdIconPair.DEVICE_DELETE_HOVER.getIcon();
    }
}
