/*
 * Shows one left-aligned bold warning label, with a warning icon, whose text can be replaced
 * later.
 */
package com.huawei.ide.remotetest.ui.view;

import com.intellij.icons.AllIcons;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.UIUtil;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * 远程设备申请提示面板
 *
 */
public class MessagePanel extends JPanel {
    private static final long serialVersionUID = -7399890315787843123L;
    private JBLabel warningMsg;

    /**
     * The argument becomes the label's initial text.
     */
    public MessagePanel(String local) {
        super(new FlowLayout(FlowLayout.LEFT));
        warningMsg = new JBLabel(AllIcons.General.Warning);
        warningMsg.setText(local);
        warningMsg.setFontColor(UIUtil.FontColor.BRIGHTER);
        warningMsg.setFont(warningMsg.getFont().deriveFont(Font.BOLD));
        add(warningMsg);
    }

    /**
     * Revalidates and repaints so a new message is laid out again.
     */
    public void setMessage(String message) {
        warningMsg.setText(message);
        warningMsg.revalidate();
        warningMsg.repaint();
    }
}
