package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.progress.InstallSelectedProgress;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.ui.util.LogConstants;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class InstallSelectedPackagesStep extends SdkWizardStep {
    private static final Logger LOGGER = Logger.getInstance(InstallSelectedPackagesStep.class);

    private static final int SHOW_TEXT_LENGTH = 80;

    private JPanel contentPanel;
    private JTextPane sdkLogOutput;
    private JLabel progressOverallLabel;
    private JProgressBar progressBar;
    private JLabel progressDetailLabel;
    private JLabel tipsLabel;
    private JLabel descriptionLabel;
    private JTextField sdkLocationPathTextField;
    private JBScrollPane scrollPane;

    private final SdkSettings sdkSettings;
    private InstallSelectedProgress progress;
    private final Collection<Component> installComponents;
    private final Collection<Component> unInstallComponents;

    /**
     * Whether the install task runs in background.
     * If isBackgrounding is true, a notification is shown when the task finishes.
     */
    private boolean isBackgrounding = false;

    public InstallSelectedPackagesStep(String step, SdkSettings sdkSettings,
                                       Collection<Component> installComponents, Collection<Component> unInstallComponents) {
        super(step);
        $$$setupUI$$$();

        Objects.requireNonNull(sdkSettings, "sdkSettings should not be null");
        this.sdkSettings = sdkSettings;
        this.installComponents = installComponents;
        this.unInstallComponents = unInstallComponents;
        setComponentsLog();
    }

    @Override
    public boolean isStepVisible() {
        return !installComponents.isEmpty() || !unInstallComponents.isEmpty();
    }

    @Override
    public void enterStep(DependencyData dependencyData) {
        // initialize root panel
        descriptionLabel.setText(SdkBundle.message("sdk.apply.download.selected.Components.title"));
        sdkLocationPathTextField.setText(sdkSettings.getLocation());
        sdkLocationPathTextField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sdkLocationPathTextField.setEditable(false);
        sdkLocationPathTextField.setBackground(contentPanel.getBackground());
        tipsLabel.setIcon(AllIcons.General.Information);
        tipsLabel.setText(SdkBundle.message("sdk.apply.install.finished.description"));
        sdkLogOutput.setEditable(false);
        this.handleComponents();
    }

    private void handleComponents() {
        sdkStepAbstractWizard.setDownloading(true);

        BackgroundTask backgroundTask = BackgroundTaskManager.getInstance().getBackgroundTask();
        if (backgroundTask == null) {
            progress = new InstallSelectedProgress(this);
            backgroundTask = new BackgroundTask(progress, sdkSettings, installComponents, unInstallComponents);
        } else if (backgroundTask.getProgress() instanceof InstallSelectedProgress) {
            progress = (InstallSelectedProgress) backgroundTask.getProgress();
            progress.setFraction(progress.getFraction());
        }
        backgroundTask.setFinishedCallback(() -> UIUtil.invokeLaterIfNeeded(this::updateFinishedComponentUI));
        progress.setStep(this);

        ProgressIndicator indicator;
        // a backgroundable indicator is only used when a project is open
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        if (openProjects.length > 0) {
            indicator = new BackgroundableProcessIndicator(backgroundTask);
        } else {
            indicator = new EmptyProgressIndicator();
        }
        indicator.setIndeterminate(false);
        progress.setIndicator(indicator);

        ProgressManager.getInstance().runProcessWithProgressAsynchronously(backgroundTask, indicator);
    }

    private void updateFinishedComponentUI() {
        progressBar.setValue(progressBar.getMaximum() - progressBar.getMinimum());
        progressOverallLabel.setText("");
        progressDetailLabel.setText("");
        sdkStepAbstractWizard.setDownloaded(true);
        sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(), sdkStepAbstractWizard.isLastStep());
        if (StringUtil.isEmpty(progress.getErrorInfo())) {
            progressDetailLabel.setText("Done");
            tipsLabel.setVisible(false);
        } else {
            tipsLabel.setIcon(AllIcons.General.Error);
            tipsLabel.setText(SdkBundle.message("sdk.apply.install.error.description"));
        }
        if (this.isBackgrounding) {
            showBackgroundNotification();
        }
    }

    private void showBackgroundNotification() {
        NotificationListener notificationListener = new NotificationListener.Adapter() {
            @Override
            protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
                Objects.requireNonNull(notification, "notification should not be null");
                AnAction huaweiSDKAction = ActionManager.getInstance().getAction("Huawei.sdk");
                huaweiSDKAction.actionPerformed(ActionUtil.createEmptyEvent());
                notification.expire();
            }
        };

        NotificationGroup notificationGroup = getNotificationGroup();

        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        if (projects.length == 0) {
            projects = new Project[]{null};
        }
        String info = SdkBundle.message("sdk.background.notification.info");
        for (Project project : projects) {
            notificationGroup.createNotification(SdkBundle.message("sdk.background.notification.title"), info,
                    NotificationType.INFORMATION, notificationListener).notify(project);
        }
    }

    @SuppressWarnings("deprecation")
    private static NotificationGroup getNotificationGroup() {
        String notificationGroupName = "SDK Manager";
        NotificationGroup notificationGroup = NotificationGroup.findRegisteredGroup(notificationGroupName);
        if (notificationGroup == null) {
            notificationGroup = new NotificationGroup(notificationGroupName,
                    NotificationDisplayType.STICKY_BALLOON, false);
        }
        return notificationGroup;
    }

    public void setProgressOverallLabelText(String text) {
        progressOverallLabel.setText(processLabelText(text));
    }

    public void setProgressBarValue(double fraction) {
        progressBar.setValue((int) (fraction * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    public void setProgressDetailLabelText(String text) {
        progressDetailLabel.setText(processLabelText(text));
    }

    private String processLabelText(String text) {
        if (text == null || text.length() <= SHOW_TEXT_LENGTH) {
            return text;
        }
        return text.substring(text.length() - SHOW_TEXT_LENGTH);
    }

    public void setSdkLogOutputText(String text, Color col) {
        if (StringUtil.isEmpty(text)) {
            return;
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrSet, "Monospaced");
        StyleConstants.setForeground(attrSet, col);
        StyleConstants.setBold(attrSet, false);
        StyleConstants.setFontSize(attrSet, 12);
        Document doc = sdkLogOutput.getDocument();
        try {
            String currentString = doc.getText(0, doc.getLength());
            String lineSep = System.lineSeparator();
            if (StringUtil.isEmpty(currentString) || currentString.endsWith("\n")) {
                lineSep = "";
            }
            int currentPosition = doc.getLength();
            doc.insertString(doc.getLength(), lineSep + text, attrSet);
            sdkLogOutput.setCaretPosition(currentPosition + lineSep.length());
            JScrollBar horizontalBar = scrollPane.getHorizontalScrollBar();
            if (horizontalBar.isVisible()) {
                horizontalBar.setValue(0);
            }
        } catch (BadLocationException e) {
            LOGGER.error("BadLocationException: " + e);
        }
    }

    @Override
    public JComponent getComponent() {
        return contentPanel;
    }

    @Override
    public boolean canBackgroundRun() {
        return true;
    }

    @Override
    public void runInBackground() {
        isBackgrounding = true;
    }

    @Override
    public void doCancel() {
        if (progress == null) {
            return;
        }
        if (!isBackgrounding) {
            progress.cancel();
        }
    }

    private void setComponentsLog() {
        setComponentsLog(unInstallComponents, SdkBundle.message("sdk.uninstall.log"));
        setComponentsLog(installComponents, SdkBundle.message("sdk.install.log"));
    }

    private void setComponentsLog(Collection<Component> components, String title) {
        if (CollectionUtils.isNotEmpty(components)) {
            setSdkLogOutputText(title, LogConstants.LOG_INFO_COLOR);
            for (Component component : components) {
                setSdkLogOutputText(String.format(Locale.ENGLISH, "- %s version %s (%s)", component.getDisplayName(),
                        component.getVersion(), component.getDisplayName().toLowerCase(Locale.ENGLISH)), LogConstants.LOG_INFO_COLOR);
            }
            setSdkLogOutputText("\n", LogConstants.LOG_INFO_COLOR);
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(9, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("SDK Location:");
        contentPanel.add(label1, new GridConstraints(2, 0, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        scrollPane = new JBScrollPane();
        scrollPane.setVerticalScrollBarPolicy(22);
        contentPanel.add(scrollPane, new GridConstraints(4, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        sdkLogOutput = new JTextPane();
        scrollPane.setViewportView(sdkLogOutput);
        progressOverallLabel = new JLabel();
        progressOverallLabel.setText("");
        contentPanel.add(progressOverallLabel, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        progressBar = new JProgressBar();
        contentPanel.add(progressBar, new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        progressDetailLabel = new JLabel();
        progressDetailLabel.setBackground(new Color(-3355444));
        progressDetailLabel.setText("");
        contentPanel.add(progressDetailLabel, new GridConstraints(7, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        contentPanel.add(spacer1, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        tipsLabel = new JLabel();
        tipsLabel.setText("");
        contentPanel.add(tipsLabel, new GridConstraints(8, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        descriptionLabel = new JLabel();
        final Font descriptionLabelFont = this.$$$getFont$$$(null, Font.BOLD, 18, descriptionLabel.getFont());
        if (descriptionLabelFont != null) {
            descriptionLabel.setFont(descriptionLabelFont);
        }
        descriptionLabel.setText("Installing Requested Components");
        contentPanel.add(descriptionLabel, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        sdkLocationPathTextField = new JTextField();
        contentPanel.add(sdkLocationPathTextField, new GridConstraints(2, 1, 2, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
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
