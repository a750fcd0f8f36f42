package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.hvdaction.NewHvdActionPanel;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.AbstractTableCellEditor;
import com.intellij.util.ui.ColumnInfo;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * The type New hvd actions column info.
 */
public class NewHvdActionsColumnInfo extends ColumnInfo<HvdInfo, HvdInfo> {
    /**
     * Each HvdInfo gets one ActionRenderer, which serves as both renderer and editor for its row,
     * so the same action panel keeps its state across repaints and edits. Lookup uses HvdInfo
     * equality. This class adds entries but never removes them.
     */
    private final Map<HvdInfo, ActionRenderer> ourActionPanelRendererEditor = Maps.newHashMap();
    private int myWidth;
    private int myNumVisibleActions;
    private HvdInfoProvider myHvdInfoProvider;

    private NewHvdDisplayList.Mode myMode;

    /**
     * Instantiates a new New hvd actions column info.
     *
     * @param name              the name
     * @param hvdInfoProvider   the hvd info provider
     * @param mode              the mode
     * @param numVisibleActions the num visible actions
     */
    public NewHvdActionsColumnInfo(String name,
                                   HvdInfoProvider hvdInfoProvider,
                                   NewHvdDisplayList.Mode mode,
                                   int numVisibleActions) {
        super(name);
        this.myHvdInfoProvider = hvdInfoProvider;
        this.myMode = mode;
        this.myNumVisibleActions = numVisibleActions;
        // A value of -1 means no fixed width. Otherwise the width is 20 scaled pixels per visible
        // action plus 100 scaled pixels, e.g. 3 actions at scale 1 give 20*3+100 = 160.
        this.myWidth = (numVisibleActions == -1) ? -1 : (JBUIScale.scale(20) * numVisibleActions) + JBUIScale.scale(100);
    }

    /**
     * Instantiates a new New hvd actions column info.
     *
     * @param infoProvider      the info provider
     * @param mode              the mode
     * @param numVisibleActions the num visible actions
     */
    public NewHvdActionsColumnInfo(HvdInfoProvider infoProvider, NewHvdDisplayList.Mode mode, int numVisibleActions) {
        this(HvdBundle.message("hvddisplaylist.table.actions.column.name"), infoProvider, mode, numVisibleActions);
    }

    /**
     * Instantiates a new New hvd actions column info.
     *
     * @param hvdInfoProvider the hvd info provider
     * @param mode            the mode
     */
    public NewHvdActionsColumnInfo(HvdInfoProvider hvdInfoProvider, NewHvdDisplayList.Mode mode) {
        this(hvdInfoProvider, mode, -1);
    }

    /**
     * The cell value is the row object itself, so the renderer and editor receive the whole
     * HvdInfo.
     */
    @Nullable
    @Override
    public HvdInfo valueOf(HvdInfo hvdInfo) {
        return hvdInfo;
    }

    /**
     * Gets component.
     *
     * @param hvdInfo the HvdInfo
     * @return the component
     */
    public ActionRenderer getComponent(HvdInfo hvdInfo) {
        // The renderer is created on first use for a row and reused afterwards.
        ActionRenderer renderer = ourActionPanelRendererEditor.get(hvdInfo);
        if (renderer == null) {
            renderer = new ActionRenderer(hvdInfo);
            ourActionPanelRendererEditor.put(hvdInfo, renderer);
        }
        return renderer;
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(HvdInfo hvdInfo) {
        return getComponent(hvdInfo);
    }

    /**
     * Every cell is editable so that mouse events reach the buttons in the action panel through
     * the editor.
     */
    @Override
    public boolean isCellEditable(HvdInfo hvdInfo) {
        return true;
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(HvdInfo hvdInfo) {
        return getComponent(hvdInfo);
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }

    /**
     * One NewHvdActionPanel per row is returned both for painting and for editing.
     */
    private class ActionRenderer extends AbstractTableCellEditor implements TableCellRenderer {
        private static final long serialVersionUID = -388274089898L;

        /**
         * The My component.
         */
        private NewHvdActionPanel myComponent;

        /**
         * Instantiates a new Action renderer.
         *
         * @param hvdInfo the hvd info
         */
        ActionRenderer(HvdInfo hvdInfo) {
            // The outer column's provider, mode and action count are read once, when the panel is
            // created.
            myComponent = new NewHvdActionPanel(hvdInfo, NewHvdActionsColumnInfo.this.myHvdInfoProvider,
                    NewHvdActionsColumnInfo.this.myMode, NewHvdActionsColumnInfo.this.myNumVisibleActions);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return getComponent(table, row, column);
        }

        private Component getComponent(JTable table, int row, int column) {
            // The panel follows the table's selection colors only for the selected row. Every
            // other row uses the table's normal colors.
            if (table.getSelectedRow() == row) {
                myComponent.setBackground(table.getSelectionBackground());
                myComponent.setForeground(table.getSelectionForeground());
            } else {
                myComponent.setBackground(table.getBackground());
                myComponent.setForeground(table.getForeground());
            }
            myComponent.setAlignmentX(0);
            return this.myComponent;
        }

        /**
         * The panel carries no value to write back, so every edit returns null.
         */
        @Override
        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table, Object value, boolean isSelected, int row, int column) {
            return getComponent(table, row, column);
        }
    }
}
