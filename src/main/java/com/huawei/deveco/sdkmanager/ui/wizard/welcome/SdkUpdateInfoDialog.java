package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkStepDialogHandler;
import com.intellij.openapi.updateSettings.impl.AbstractUpdateDialog;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  对话框组件，显示SDK升级信息<br>
 */
public class SdkUpdateInfoDialog extends AbstractUpdateDialog {
    private static final int MAX_GROW_COUNT = 4;
    private final RequiredComponent requiredComponent;
    private JPanel rootPanel;
    private JScrollPane updateInfoScrollPane;
    private JEditorPane settingsLink;
    private JLabel downloadSize;
    private JEditorPane updateInfoEditorPane;
    private JLabel descLabel;

    protected SdkUpdateInfoDialog(boolean enableLink, RequiredComponent requiredComponent) {
        super(enableLink);
        setTitle(SdkBundle.message("sdk.update.dialog.title"));
        this.requiredComponent = requiredComponent;
        initSelf();
    }

    private void initSelf() {
        configureMessageArea(settingsLink);

        StringBuilder text = new StringBuilder();
        text.append("<html><head>");

        // add css to <head> element
        text.append(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(),
                null, null));
        text.append("</head><body>");

        // start a new table
        text.append("<table cellspacing=\"0px\" cellpadding=\"0px\">");

        long downloadTotalSize = 0L;
        for (Component component : requiredComponent.getInstallComponents()) {
            long sizeBytes = component.getArchive().getSize();
            downloadTotalSize += sizeBytes;
            text.append("<tr>")
                    .append("<td>").append("&nbsp;&nbsp;").append(component.getDisplayName()).append(
                    "</td>")
                    .append("<td>").append("&nbsp;&nbsp;:&nbsp;&nbsp;").append("</td>")
                    .append("<td>").append(component.getVersion()).append("</td>")
                    .append("<td>").append("&nbsp;&nbsp;&nbsp;&nbsp;")
                    .append(FileUtils.formatFileSize(sizeBytes)).append("</td>")
                    .append("</tr>");
        }

        text.append("</table></body></html>");
        updateInfoEditorPane.setText(text.toString());
        updateInfoEditorPane.setBackground(UIUtil.getPanelBackground());

        // set download size
        downloadSize.setText("Download Size: " + FileUtils.formatFileSize(downloadTotalSize));

        // set descLabel value
        descLabel.setText(String
                .format(Locale.ENGLISH, "<html>%s</html>",
                        SdkBundle.message("sdk.update.label.description")));
        setScrollPaneHeight();

        super.init();
    }

    private void setScrollPaneHeight() {
        int installCount = requiredComponent.getInstallComponents().size();
        if (installCount < MAX_GROW_COUNT) {
            // one component height is about 20px
            updateInfoScrollPane.setPreferredSize(new Dimension(160, installCount * 20));
        } else {
            updateInfoScrollPane.setPreferredSize(new Dimension(160, 80));
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        Action action = new AbstractAction(SdkBundle.message("sdk.update.updateNow.button")) {
            private static final long serialVersionUID = -1378647965677826921L;

            @Override
            public void actionPerformed(ActionEvent e) {
                SdkStepDialogHandler.showInstallSelectedPackagesDialog(requiredComponent);
                close(0);
            }
        };
        action.putValue(DEFAULT_ACTION, Boolean.TRUE);
        return new Action[]{action};
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Ignore this update
        Action ignoreAction = new AbstractAction(SdkBundle.message("sdk.update.ignore.button")) {
            private static final long serialVersionUID = -7221378144139635218L;

            @Override
            public void actionPerformed(ActionEvent e) {
                List<String> ignoredBuildNumbers = UpdateSettings.getInstance()
                        .getIgnoredBuildNumbers();
                for (Component component : requiredComponent.getInstallComponents()) {
                    String ignoreId = getIgnoreUpdatesId(component);
                    ignoredBuildNumbers.add(ignoreId);
                }
                close(0);
            }
        };

        // Remind Me Later
        Action remindLaterAction = new AbstractAction(SdkBundle
                .message("sdk.update.remind.later.button")) {
            private static final long serialVersionUID = -8661702779947793438L;

            @Override
            public void actionPerformed(ActionEvent e) {
                doCancelAction();
            }
        };
        return new Action[]{ignoreAction, remindLaterAction};
    }

    /**
     * 获取安装组件ID
     *
     * @param component 安装组件描述信息
     * @return ID
     */
    public static String getIgnoreUpdatesId(Component component) {
        return String.format(Locale.ENGLISH, "%s#%s", component.getPath(),
                component.getVersion());
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        descLabel = new JLabel();
        descLabel.setText("<html>Update these components to access new and enhanced features:</html>");
        rootPanel.add(descLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        updateInfoScrollPane = new JScrollPane();
        rootPanel.add(updateInfoScrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        updateInfoScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        updateInfoEditorPane = new JEditorPane();
        updateInfoEditorPane.setContentType("text/html");
        updateInfoEditorPane.setEditable(false);
        updateInfoEditorPane.setText("<html>\r\n  <head>\r\n    \r\n  </head>\r\n  <body>\r\n  </body>\r\n</html>\r\n");
        updateInfoScrollPane.setViewportView(updateInfoEditorPane);
        downloadSize = new JLabel();
        downloadSize.setText("Download Size:");
        rootPanel.add(downloadSize, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(190, 17), null));
        settingsLink = new JEditorPane();
        settingsLink.setContentType("text/html");
        settingsLink.setText("<html>\r\n  <head>\r\n    \r\n  </head>\r\n  <body>\r\n  </body>\r\n</html>\r\n");
        rootPanel.add(settingsLink, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("");
        rootPanel.add(label1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
