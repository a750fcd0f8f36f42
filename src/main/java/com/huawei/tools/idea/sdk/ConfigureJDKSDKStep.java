/*
 * Shows a wizard step that makes sure a JDK and the Huawei SDK are set up before the user can move
 * on. The button handler drives the flow. If the JDK check fails, it first runs the JDK selection
 * dialog. It then triggers the "Huawei.sdk" action when the SDK is missing, and updates the label
 * and button to show the outcome. A boolean property records success, and the wizard reads it
 * through canGoForward to enable its forward step.
 */
package com.huawei.tools.idea.sdk;

import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.huawei.common.StringNormalizer;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConfigureJDKSDKStep extends ModelWizardStep.WithoutModel {
    private JPanel mainPanel;
    private JButton configureButton;
    private JBLabel myMessage;
    /**
     * Starts false and is set true only after both the JDK and Huawei SDK checks pass. It is the
     * same object canGoForward returns, so changes reach the wizard directly.
     */
    private final BoolValueProperty goForwardProperity;
    /**
     * Static, so every instance of the step shares the one success icon.
     */
    private static Icon icon = IconLoader.getIcon("/icons/icon_success.png");

    public ConfigureJDKSDKStep() {
        super(ProjectMgmtBundle.message("wizard.configure.sdk.jdk.step.title"));
        // Must run before the listener is attached, because it creates configureButton and
        // myMessage, which the handler and configureJDK use.
        setupUI();
        goForwardProperity = new BoolValueProperty(false);

        configureButton.addActionListener(e -> {
            // Short-circuits, so the JDK dialog appears only when the existing JDK fails
            // validation. If the dialog ends without a JDK, the handler returns without touching
            // the forward flag.
            if (!CommonProjectUtil.validateJDK() && !configureJDK()) {
                configureButton.setVisible(true);
                myMessage.setText(ProjectMgmtBundle.message("sdk.install.message"));
                return;
            }
            if (!IdeSdk.huaweiSdkIsInstalled()) {
                AnAction huaweiSDKAction = ActionManager.getInstance().getAction("Huawei.sdk");
                // Runs the registered SDK action directly with an empty event, then checks the
                // install state again. If the SDK is still missing, the step stays blocked.
                huaweiSDKAction.actionPerformed(ActionUtil.createEmptyEvent());
                boolean success = IdeSdk.huaweiSdkIsInstalled();
                if (!success) {
                    goForwardProperity.set(false);
                    return;
                }
                myMessage.setIcon(icon);
                myMessage.setIconTextGap(16);
                myMessage.setText(ProjectMgmtBundle.message("wizard.hwsdk.install.success"));
                configureButton.setVisible(false);
            }
            // Reached both when the SDK was already installed and when it was just installed, so
            // the label only changes in the second case.
            goForwardProperity.set(true);
        });
    }

    @Override
    protected JComponent getComponent() {
        return mainPanel;
    }

    @Override
    protected ObservableBool canGoForward() {
        return goForwardProperity;
    }

    /**
     * On cancel, asks whether a JDK should still be configured. "Yes" calls this method again to
     * reopen the dialog, so it repeats until the user picks a JDK (true) or answers "No" (false).
     */
    private boolean configureJDK() {
        SelectJdkDialog dialog = new SelectJdkDialog();
        dialog.setModal(true);
        if (!dialog.showAndGet()) {
            int res = Messages.showYesNoDialog(ProjectMgmtBundle.message("sdk.need.jdk.message"),
                ProjectMgmtBundle.message("wizard.dialog.configure.jdk.title"), null);
            if (res == Messages.YES) {
                return configureJDK();
            }
            return false;
        } else {
            // The JDK path change runs inside a write action on the event thread. The path text is
            // normalized before it becomes a File.
            UIUtil.invokeLaterIfNeeded(()-> {
                ApplicationManager.getApplication().runWriteAction(() ->
                    CommonProjectUtil.IDE_JDK_INSTANCE.setJdkPath(new File(StringNormalizer.normalize(dialog.getJdkHome())))
                );
            });
            myMessage.setIcon(icon);
            myMessage.setText(ProjectMgmtBundle.message("sdk.configure.jdk.successful"));
            configureButton.setVisible(false);
            // Repaints because the label icon and button visibility changed after the panel was
            // shown.
            mainPanel.repaint();
            return true;
        }
    }

    /**
     * Builds a 4-row, 1-column grid: row 0 the message, row 1 a 16-pixel-high spacer, row 2 the
     * button anchored west, and row 3 a growing spacer that keeps the content at the top.
     */
    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myMessage = new JBLabel();
        // A style of -1 keeps the label's current style and only sets the size to 16.
        Font myMessageFont = this.$$$getFont$$$(null, -1, 16, myMessage.getFont());
        if (myMessageFont != null) {
            myMessage.setFont(myMessageFont);
        }
        myMessage.setFontColor(UIUtil.FontColor.NORMAL);
        myMessage.setText("In order to create an HarmonyOS project,you need to configure SDK.");
        mainPanel.add(myMessage, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        configureButton = new JButton();
        Font configureButtonFont = this.$$$getFont$$$(null, -1, 14, configureButton.getFont());
        if (configureButtonFont != null) {
            configureButton.setFont(configureButtonFont);
        }
        configureButton.setText("Install SDK");
        configureButton.setMnemonic('I');
        configureButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(configureButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // With no current font it returns null, and callers then keep the component's default. A
        // named font is used only if it can render 'a' and '1'. Negative style or size keep the
        // current values, so (null, -1, 16, f) gives f's name and style at size 16.
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }
}
