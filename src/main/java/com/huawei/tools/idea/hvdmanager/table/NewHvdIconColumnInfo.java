/*
 * Supplies an icon column that picks a device-type icon from each record's type name and draws it
 * with one shared renderer. valueOf maps the type through getDeviceClassIconPair. The renderer
 * wraps each icon in a new left-aligned label with an empty border and uses the selection colors
 * when its row is selected. The width is 50 scaled for the display unless a width is given.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * The type New hvd icon column info.
 */
public class NewHvdIconColumnInfo extends ColumnInfo<HvdInfo, Icon> {
    @SuppressWarnings("UseJBColor")
    private static final TableCellRenderer OUR_ICON_RENDERER = new DefaultTableCellRenderer() {
        private static final long serialVersionUID = -311187085581452L;

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof Icon) {
                Icon icon = (Icon) value;
                JBLabel label = new JBLabel(icon);
                // Selected rows use the table's selection colors.
                if (table.getSelectedRow() == row) {
                    label.setForeground(table.getSelectionForeground());
                    label.setBackground(table.getSelectionBackground());
                    // Required for the selection background to be painted; a non-opaque label
                    // leaves its background unfilled.
                    label.setOpaque(true);
                }
                label.setBorder(JBUI.Borders.empty(10));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                return label;
            }
            // Any value that is not an icon, null included, is drawn as an empty label.
            return new JLabel();
        }
    };
    private final int myWidth;

    /**
     * Instantiates a new New hvd icon column info.
     *
     * @param name  the name
     * @param width the width
     */
    public NewHvdIconColumnInfo(String name, int width) {
        super(name);
        myWidth = width;
    }

    /**
     * Instantiates a new New hvd icon column info.
     *
     * @param name the name
     */
    public NewHvdIconColumnInfo(String name) {
        // The default width is 50 scaled by the IDE's scale factor, e.g. 100 pixels at 200%
        // scaling.
        this(name, JBUIScale.scale(50));
    }

    /**
     * Matching is exact and case-sensitive: Phone, TV, Car and Tablet get their own icons, a null
     * type falls back to the phone icon, and any other text, e.g. phone or Wearable, gets the
     * watch icon. info must be non-null, because getDeviceType is called on it first.
     */
    Icon getDeviceClassIconPair(HvdInfo info) {
        Icon icon;
        String type = info.getDeviceType();
        if (type == null) {
            return HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
        }
        switch (type) {
            case "Phone":
                icon = HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
                break;
            case "TV":
                icon = HvdIconPair.DEVICE_TYPE_TV.getIcon();
                break;
            case "Car":
                icon = HvdIconPair.DEVICE_TYPE_CAR.getIcon();
                break;
            case "Tablet":
                icon = HvdIconPair.DEVICE_TYPE_PAD.getIcon();
                break;
            default:
                icon = HvdIconPair.DEVICE_TYPE_WATCH.getIcon();
        }
        return icon;
    }

    @Override
    public Icon valueOf(HvdInfo hvdInfo) {
        return getDeviceClassIconPair(hvdInfo);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(HvdInfo o) {
        return OUR_ICON_RENDERER;
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }
}
