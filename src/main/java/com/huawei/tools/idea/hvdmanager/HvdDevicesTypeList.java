/*
 * Shows a list of device-type strings as a one-column, single-selection table, optionally with an
 * icon for each type. The constructor builds the model from the given list and selects the first
 * row when there is one. A custom renderer turns each string into a padded label with a type icon
 * and draws selection colours itself. setTypeListToLocal and setTypeListToRemote refill the held
 * list, and setItems hands a list to the model.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * 构建设备类型列表 ui 组件
 */
public class HvdDevicesTypeList extends TableView<String> {
    private static final long serialVersionUID = -27400413567947676L;

    /**
     * 设备类型的列表
     */
    private final List<String> typeList;

    /**
     * 表格模型
     */
    private ListTableModel<String> myTableModel;

    /**
     * 表格列名
     */
    private final String columnName;

    /**
     * 是否显示icon的标志
     */
    private final boolean isIcon;

    /**
     * setTypeListToLocal and setTypeListToRemote clear and refill this same list, so the caller
     * must pass a mutable one.
     */
    public HvdDevicesTypeList(final String columnName, final boolean isIcon, final List<String> typeList) {
        this.columnName = columnName;
        this.typeList = typeList;
        this.isIcon = isIcon;
        initTypeTable();
    }

    private void initTypeTable() {
        myTableModel = new ListTableModel<>();
        myTableModel.setColumnInfos(getColumnInfo());
        myTableModel.setItems(typeList);
        // The model must be installed before row 0 is selected below, because selection indexes
        // into the model's rows.
        setModelAndUpdateColumns(myTableModel);

        // 设置renderer
        setDefaultRenderer(Object.class, getTableCellRenderer());

        // 隐藏垂直线
        setShowVerticalLines(false);

        // Selection happens only for a non-empty list, since Swing rejects a row interval on a
        // table with no rows.
        if (typeList.size() != 0) {
            setRowSelectionInterval(0, 0);
        }
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * 更新表内容
     */
    public void setItems(final List<String> typeList) {
        if (myTableModel != null) {
            // Replaces only the model's rows; the typeList field kept by this table stays as it
            // was.
            myTableModel.setItems(typeList);
        }
    }

    /**
     * 设置表头
     */
    private ColumnInfo[] getColumnInfo() {
        // The single column shows each type string as it is, under the given column name.
        return new ColumnInfo[]{new ColumnInfo<String, String>(columnName) {
            @Nullable
            @Override
            public String valueOf(String type) {
                return type;
            }
        }
        };
    }

    /**
     * 设置Table cell的Component
     */
    @Nullable
    private TableCellRenderer getTableCellRenderer() {
        return new DefaultTableCellRenderer() {
            private static final long serialVersionUID = -2479276L;

            @Override
            public JComponent getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                                                            final boolean hasFocus, final int row, final int column) {
                if (value == null) {
                    // A null cell value yields a null component instead of a label.
                    return null;
                }
                String type = value.toString();
                JBLabel label = new JBLabel("  " + type);
                // The width is this renderer component's own getWidth, and the height is fixed at
                // 40 pixels. Together with the two leading spaces and the 15-pixel left border,
                // this sets the row's look.
                label.setPreferredSize(new Dimension(getWidth(), 40));
                if (isIcon) {
                    label.setIcon(getIcon(type));
                }
                label.setBorder(HvdUtil.createBorder(0, 15, 0, 0));
                // The highlight depends on table.getSelectedRow() and not on isSelected.
                // Unselected labels stay non-opaque, so the table background shows through.
                if (table.getSelectedRow() == row) {
                    label.setBackground(table.getSelectionBackground());
                    label.setForeground(table.getSelectionForeground());
                    label.setOpaque(true);
                }
                return label;
            }

            // Compares the text with each icon pair's code in order and returns the first match.
            // Any text that matches none of those codes gets the custom icon.
            private Icon getIcon(final String type) {
                if (HvdIconPair.DEVICE_TYPE_ALL.getCode().equals(type)) {
                    return HvdIconPair.DEVICE_TYPE_ALL.getIcon();
                }

                if (HvdIconPair.DEVICE_TYPE_CAR.getCode().equals(type)) {
                    return HvdIconPair.DEVICE_TYPE_CAR.getIcon();
                }

                if (HvdIconPair.DEVICE_TYPE_PAD.getCode().equals(type)) {
                    return HvdIconPair.DEVICE_TYPE_PAD.getIcon();
                }

                if (HvdIconPair.DEVICE_TYPE_PHONE.getCode().equals(type)) {
                    return HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
                }

                if (HvdIconPair.DEVICE_TYPE_TV.getCode().equals(type)) {
                    return HvdIconPair.DEVICE_TYPE_TV.getIcon();
                }

                if (HvdIconPair.DEVICE_TYPE_WATCH.getCode().equals(type)) {
                    return HvdIconPair.DEVICE_TYPE_WATCH.getIcon();
                }

                return HvdIconPair.DEVICE_TYPE_CUSTOM.getIcon();
            }
        };
    }

    /**
     * 本地仿真仅支持 Phone，All
     */
    public void setTypeListToLocal() {
        // Both setters change only the held list and notify nothing; refreshing the shown rows is
        // left to the caller.
        this.typeList.clear();
        this.typeList.addAll(Arrays.asList(HvdConstants.DEVICE_TYPE_ALL, HvdConstants.DEVICE_TYPE_PHONE));
    }

    /**
     * 远程仿真支持所有类型：Phone，TV，Tablet，Wearable，Car，All
     */
    public void setTypeListToRemote() {
        this.typeList.clear();
        // Custom is not among the remote types, while All stays first as in local mode.
        this.typeList.addAll(Arrays.asList(HvdConstants.DEVICE_TYPE_ALL, HvdConstants.DEVICE_TYPE_PHONE,
            HvdConstants.DEVICE_TYPE_TV, HvdConstants.DEVICE_TYPE_PAD, HvdConstants.DEVICE_TYPE_SMART_WATCH,
            HvdConstants.DEVICE_TYPE_CAR_OS));
    }
}
