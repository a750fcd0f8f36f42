package com.huawei.ide.testapp.util.common;

import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * MyComboBoxRenderer inherits BasicComboBoxRenderer and overrides getListCellRendererComponent
 * Implement different font colors for the same drop-down construction when no item is selected and an item is selected
 *
 */

public class MyComboBoxRenderer extends BasicComboBoxRenderer {

    private static final long serialVersionUID = 1993113651847904771L;
    private String[] tooltips;

    /**
     * get tooltips from method args
     * @param itemToolTips
     */
    public MyComboBoxRenderer(String[] itemToolTips) {
        // The array is copied so later changes to the caller's array do not alter the tooltips.
        if (itemToolTips == null) {
            this.tooltips = null;
        } else {
            this.tooltips = itemToolTips.clone();
        }
    }

    /**
     * MyComboBoxRenderer inherits BasicComboBoxRenderer and overrides getListCellRendererComponent
     * Implement different font colors for the same drop-down construction when no item is selected and an item is selected
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
            // Index -1 is the closed combo's display cell and gets no tooltip. The tooltip is set
            // on the list, so it shows the tip of the selected row, and only while the index is
            // within the array.
            if (-1 < index && null != tooltips && index < tooltips.length) {
                list.setToolTipText(tooltips[index]);
            }
        } else {
            // Unselected rows use fixed backgrounds: dark under Darcula, white otherwise.
            if (UIUtil.isUnderDarcula()) {
                setBackground(Color.decode("#333840"));
            } else {
                setBackground(Color.decode("#FFFFFF"));
            }
            this.setForeground(list.getForeground());
        }
        // The same component is reused for every cell, so font, colors and text are set on each
        // call.
        this.setFont(StyleUtils.PLAIN16FONT);
        // A null item shows as empty text.
        this.setText(value == null ? "" : value.toString());
        return this;
    }
}
