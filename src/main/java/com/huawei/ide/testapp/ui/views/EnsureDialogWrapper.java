/*
 * Shows a modal yes/no confirmation dialog with a theme-specific question icon and a message, and
 * reports which button closed it. showConfirmDialog builds the dialog, blocks in show() and then
 * reads the result field, which only the Yes button sets to true; No, Escape or closing the window
 * leave it false. The standard DialogWrapper button bar is replaced by an empty component, so the
 * Yes and No buttons laid out in the content panel are the only buttons. The dialog is sized
 * 320x116 and centered on the screen rather than on the project window.
 */
package com.huawei.ide.testapp.ui.views;

import com.huawei.ide.testapp.util.CloudIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class EnsureDialogWrapper extends DialogWrapper {
    private JPanel contentPanel;
    private JLabel messageLabel;
    private JButton yesBtn;
    private JButton noBtn;
    private JLabel iconLabel;
    /**
     * showConfirmDialog reads this after show() returns.
     */
    private boolean result = false;

    /**
     * show() blocks until the modal dialog closes, so result is settled by the time it is read.
     */
    public static boolean showConfirmDialog(Project project,String title,String msg) {
        EnsureDialogWrapper dialogWrapper = new EnsureDialogWrapper(project,title,msg);
        dialogWrapper.show();
        return dialogWrapper.result;
    }

    public EnsureDialogWrapper(Project project,String title,String msg) {
           super(project);
           // Must run before the icon, message and button setup below and before init(), which
           // calls createCenterPanel to fetch contentPanel.
           $$$setupUI$$$();
           setTitle(title);
           // The dark or light icon is chosen once at construction, so a theme change while the
           // dialog is open does not swap it.
           Icon icon = UIUtil.isUnderDarcula() ? CloudIcons.QUESTION_DARK_ICON : CloudIcons.QUESTION_LIGHT_ICON;
           iconLabel.setIcon(icon);
           messageLabel.setText(msg);
           setDialogLocationAndSize();
           //按回车默认点击yesBtn
           getRootPane().setDefaultButton(yesBtn);
           initListener();
           // DialogWrapper.init() assembles the dialog from createCenterPanel and
           // createSouthPanel, so contentPanel must already exist at this point.
           init();
           //去掉内容面板的边框
           this.getContentPanel().setBorder(BorderFactory.createEmptyBorder());
    }

    private void initListener() {
        // Each button sets result and then calls dispose(), which closes the modal dialog and lets
        // showConfirmDialog return.
        if (noBtn != null) {
            noBtn.addActionListener(actionEvent -> {
                result = false;
                this.dispose();
            });
        }

        if (yesBtn != null) {
            yesBtn.addActionListener(actionEvent -> {
                result = true;
                this.dispose();
            });
        }
    }

    /**
     * Non-Windows systems get 130px of content height instead of 110px, and the width is held at
     * 200 in both cases.
     */
    private void setDialogLocationAndSize() {
        setModal(true);
        setSize(320, 116);
        // 非Windows系统的输入框高度比较高；
        int messageHeight = 110;
        if (!SystemInfo.isWindows) {
            messageHeight = 130;
        }
        if (contentPanel != null) {
            contentPanel.setPreferredSize(new Dimension(200,messageHeight));
            contentPanel.setMaximumSize(new Dimension(200,messageHeight));
        }
        // 将弹窗修改为屏幕居中,非父工程居中
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        int width = this.getSize().width;
        int height = this.getSize().height;
        // Centers the dialog by subtracting half its size from half the screen size: with the
        // 320x116 set above on a 1920x1080 screen, the dialog lands at (800, 482).
        this.setLocation(screenWidth / 2 - width / 2, screenHeight / 2 - height / 2);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    /**
     * Returning an empty component replaces DialogWrapper's standard button bar, leaving only the
     * Yes and No buttons in the content panel.
     */
    @Override
    protected JComponent createSouthPanel() {
        return new JComponent() {
            private static final long serialVersionUID = -2329201553709612317L;
        };
    }

    /**
     * Only delegates to the superclass, so cancelling leaves result false.
     */
    @Override
    public void doCancelAction() {
        super.doCancelAction();
    }

    /**
     * 初始化界面布局
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Three rows: message, buttons, and a bottom spacer that takes the spare vertical space.
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        // 提示信息区域
        JPanel messagePanel = new JPanel();
        // The icon goes in column 0 with 10px side padding and the message in column 1, and a
        // growing spacer in column 2 pushes both to the left, with 20px top padding.
        messagePanel.setLayout(new GridLayoutManager(1, 3, new Insets(20, 0, 0, 0), -1, -1));
        contentPanel.add(messagePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        messageLabel = new JLabel();
        messageLabel.setText("Label");
        messagePanel.add(messageLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        messagePanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 10), -1, -1));
        messagePanel.add(iconPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        iconLabel = new JLabel();
        iconLabel.setText("");
        iconPanel.add(iconLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // 按钮区域
        JPanel buttonPanel = new JPanel();
        // Five columns: spacers in columns 0, 2 and 4 share the spare width, which centers Yes in
        // column 1 and No in column 3 with a gap between them, inside 80px side insets.
        buttonPanel.setLayout(new GridLayoutManager(1, 5, new Insets(10, 80, 0, 80), -1, -1));
        contentPanel.add(buttonPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        yesBtn = new JButton();
        yesBtn.setText("Yes");
        buttonPanel.add(yesBtn, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        noBtn = new JButton();
        noBtn.setText("No");
        buttonPanel.add(noBtn, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

}
