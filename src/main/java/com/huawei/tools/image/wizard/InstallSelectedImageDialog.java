/*
 * Shows a progress dialog that uninstalls one system image and/or installs another. The
 * constructor builds the Swing layout, replaces its placeholder texts from the message bundle,
 * logs the requested components, and starts the tasks on a pooled thread. The tasks report through
 * an InstallSelectedProgress built around this dialog, while the public setters update the labels,
 * bar and log. When the tasks end or one fails, the Swing thread switches the buttons so only
 * Finish is usable. Cancel, or disposing the dialog, cancels the shared progress object so the
 * worker stops.
 */
package com.huawei.tools.image.wizard;

import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.impl.ImgStudioSettings;
import com.huawei.tools.image.loader.SystemImageRepo;
import com.huawei.tools.image.net.IdeaNetClient;
import com.huawei.tools.image.net.NetClient;
import com.huawei.tools.image.task.ImgTask;
import com.huawei.tools.image.task.TaskFactory;
import com.huawei.tools.image.util.PropertyUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.messages.MessagesService;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jetbrains.annotations.Nullable;

/**
 *
 * install selected image dialog
 *
 */
public class InstallSelectedImageDialog extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(InstallSelectedImageDialog.class);
    /**
     * The number of character heights, measured as font ascents, that processLabelText keeps free
     * at the right edge when it cuts label text to fit the log pane's width.
     */
    private static final int AT_LEAST_FONT_NUM = 5;
    private JLabel mainTitleLabel;
    private JTextPane logOutput;
    private JLabel progressOverallLabel;
    private JProgressBar progressBar;
    private JLabel progressDetailLabel;
    private JLabel tipsLabel;
    private JLabel descriptionLabel;
    private JLabel subTitleLabel;
    private JPanel contentPanel;
    private JLabel deviceIcon;
    private JButton cancelButton;
    private JButton finishButton;
    /**
     * Taken from the detail label's font in initSelf, and used by processLabelText to measure text
     * for both the overall label and the detail label.
     */
    private FontMetrics detailLabelFontMetrics;
    /**
     * Shared with the background thread: each task gets a sub-progress from it, and cancel and
     * dispose set its cancelled state so the worker loop stops.
     */
    private InstallSelectedProgress progress;

    /**
     * Either image may be null; a null image gets no task and no log entry.
     */
    private SystemImageRepo install;
    private SystemImageRepo uninstall;

    /**
     * constructor for install selected image dialog
     *
     * @param title item title
     * @param install image need install
     * @param uninstall image need uninstall
     */
    public InstallSelectedImageDialog(String title, SystemImageRepo install, SystemImageRepo uninstall) {
        super(false);
        // The layout must be built first, because initSelf and the task setup read these component
        // fields.
        $$$setupUI$$$();
        super.setTitle(title);
        this.install = install;
        this.uninstall = uninstall;
        // Created before initSelf, because initSelf ends by starting the tasks that report through
        // it.
        progress = new InstallSelectedProgress(this);
        initSelf();
    }

    private void initSelf() {
        // These bundle messages replace the placeholder texts set in $$$setupUI$$$.
        mainTitleLabel.setText(HvdBundle.message("hvd.download.dialog.mainTitle"));
        subTitleLabel.setText(HvdBundle.message("hvd.download.dialog.subTitle"));
        descriptionLabel.setText(HvdBundle.message("hvd.download.dialog.description"));
        tipsLabel.setIcon(AllIcons.General.Information);
        tipsLabel.setText(HvdBundle.message("hvd.download.dialog.tips"));
        logOutput.setEditable(false);
        detailLabelFontMetrics = progressDetailLabel.getFontMetrics(progressDetailLabel.getFont());
        // The buttons must exist before super.init(), because init builds the south panel through
        // createSouthPanel, which adds these two buttons.
        cancelButton = new JButton(HvdBundle.message("hvd.download.button.cancel"));
        finishButton = new JButton(HvdBundle.message("hvd.download.button.finish"));
        deviceIcon.setPreferredSize(new Dimension(64, 64));
        deviceIcon.setIcon(HvdIcons.DEVICE_PHONE_DARK_64X64);
        cancelButton.addActionListener(event -> executeCancelOperation());
        finishButton.addActionListener(event -> executeFinishButtonOperation());
        // Finish stays disabled until updateFinishedComponentUI runs on completion or failure.
        finishButton.setEnabled(false);
        super.init();
        // The requested components are logged before the tasks start, so they appear at the top of
        // the log.
        setComponentsLog();
        handleImages();
    }

    private void handleImages() {
        List<ImgTask> tasks = createTasks();
        // With no tasks, the finished state is shown at once. The pooled thread then runs an empty
        // loop and schedules the same update again.
        if (tasks.isEmpty()) {
            updateFinishedComponentUI();
        }
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // progressMax is the upper bound of each task's share of the bar. With two tasks, the
            // first reports up to 0.5 and the second up to 1.0.
            double progressMax = 0.0D;
            for (ImgTask task : tasks) {
                progressMax += 1.0 / tasks.size();
                // A failing task fills the bar and skips the remaining tasks. The finished UI is
                // still shown, with the error tip if the progress collected error info.
                if (!task.execute(progress.createSubProgress(progressMax))) {
                    progress.setFraction(1.0);
                    break;
                } else if (progress.isCancelled()) {
                    // After a cancellation, the worker returns without touching the UI, since the
                    // dialog is being closed.
                    return;
                }
            }
            if(!progress.isCancelled()) {
                // The UI update goes through invokeLater because this code runs on a pooled
                // thread, not the Swing event thread.
                SwingUtilities.invokeLater(this::updateFinishedComponentUI);
            }
        });
    }

    /**
     * The uninstall task is added before the install task, so the old image is removed before the
     * new one is fetched. Both tasks share one settings object that points at the stored or
     * default SDK location.
     */
    private List<ImgTask> createTasks() {
        List<ImgTask> tasks = new ArrayList<>();
        TaskFactory factory = new TaskFactory();
        ImgSettings settings = new ImgStudioSettings(PropertyUtil.getSdkLocation());
        NetClient netClient = new IdeaNetClient();
        if (uninstall != null) {
            tasks.add(factory.createUninstallTask(uninstall, settings));
        }
        if (install != null) {
            tasks.add(factory.createInstallTask(install, settings, netClient));
        }
        return tasks;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The panel is given a fixed preferred size with 12px top and 24px side padding. There is
        // no bottom padding because the south panel adds its own 8px top gap.
        contentPanel.setPreferredSize(new Dimension(864, 600));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(12, 24, 0, 24));
        return contentPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Replaces the default dialog buttons, so only Cancel and Finish appear, aligned to the
        // right.
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(finishButton);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.EAST);
        southPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        return southPanel;
    }

    private void executeCancelOperation() {
        // Asks for confirmation first. Option 0 is the yes label; any other result, including
        // closing the message box, leaves the tasks running.
        int result = MessagesService.getInstance().showMessageDialog(null,
                getRootPane(), HvdBundle.message("hvd.download.cancel.msg"),
                HvdBundle.message("hvd.download.cancel.title"),
                new String[]{
                        HvdBundle.message("hvd.download.cancel.yes"),
                        HvdBundle.message("hvd.download.cancel.no")
                }, 0, -1, AllIcons.General.Warning,
                null, true);
        if (result == 0) {
            doCancel();
            close(DialogWrapper.OK_EXIT_CODE);
        }
    }

    private void doCancel() {
        if (progress != null) {
            // This only signals the worker, which notices through isCancelled or through the
            // tasks' own cancellation checks.
            progress.cancel();
        }
    }

    private void executeFinishButtonOperation() {
        close(DialogWrapper.OK_EXIT_CODE);
    }

    private void updateFinishedComponentUI() {
        // Sets the bar to its full range whatever fractions were reported; with bounds 0..100 this
        // gives 100.
        progressBar.setValue(progressBar.getMaximum() - progressBar.getMinimum());
        progressOverallLabel.setText("");
        // Empty error info means success. Otherwise the tips label stays visible and switches to
        // the error icon and message.
        if (StringUtil.isEmpty(progress.getErrorInfo())) {
            progressDetailLabel.setText("Done");
            tipsLabel.setVisible(false);
        } else {
            tipsLabel.setIcon(AllIcons.General.Error);
            tipsLabel.setText(HvdBundle.message("hvd.download.dialog.tips.error"));
        }
        updateButtonState();
    }

    private void updateButtonState() {
        // Cancel is disabled because nothing is left to stop. Finish becomes the default button,
        // so Enter closes the dialog.
        cancelButton.setEnabled(false);
        finishButton.setEnabled(true);
        getRootPane().setDefaultButton(finishButton);
    }

    /**
     * set progress overall label
     *
     * @param text Overall info
     */
    public void setProgressOverallLabelText(String text) {
        progressOverallLabel.setText(processLabelText(text));
    }

    /**
     * set progress bar value between [0.0, 1.0]
     *
     * @param fraction between [0.0, 1.0]
     */
    public void setProgressBarValue(double fraction) {
        // Maps the fraction onto the bar's range, so 0.5 on 0..100 gives 50. The int cast
        // truncates toward zero.
        progressBar.setValue((int) (fraction * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    /**
     * set progress detail label
     *
     * @param text Detail info
     */
    public void setProgressDetailLabelText(String text) {
        progressDetailLabel.setText(processLabelText(text));
    }

    /**
     * Cuts text to fit the log pane's width minus AT_LEAST_FONT_NUM ascents. It walks growing
     * prefix lengths and returns the first prefix whose measured width passes that limit; if no
     * prefix does, it returns the whole text. For example, a 600px pane with ascent 12 gives a
     * limit of 540px.
     */
    private String processLabelText(String text) {
        int ascent = detailLabelFontMetrics.getAscent();
        char[] textCharArray = text.toCharArray();
        // offset never changes, so every measured prefix starts at the first character.
        int offset = 0;
        for (int end = 0; end < textCharArray.length; end++) {
            if (detailLabelFontMetrics.charsWidth(textCharArray, offset, end - offset)
                    > logOutput.getWidth() - ascent * AT_LEAST_FONT_NUM) {
                return new String(textCharArray, offset, end);
            }
        }
        return text;
    }

    /**
     * append log with a new line
     *
     * @param text log text
     * @param col log text color
     */
    public void setSdkLogOutputText(String text, Color col) {
        // Empty text adds nothing to the log.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrSet, "Monospaced");
        StyleConstants.setForeground(attrSet, col);
        StyleConstants.setBold(attrSet, false);
        StyleConstants.setFontSize(attrSet, 12);

        Document doc = logOutput.getDocument();
        try {
            String current = doc.getText(0, doc.getLength());
            String separator = System.lineSeparator();
            // A line separator goes before the text unless the document is empty or already ends
            // in "\n". Each entry therefore starts on its own line, and there is no leading blank
            // line.
            if (StringUtil.isEmpty(current) || current.endsWith("\n")) {
                separator = "";
            }
            doc.insertString(doc.getLength(), separator + text, attrSet);
        } catch (BadLocationException e) {
            // The error is only logged, and this log entry is dropped.
            LOGGER.error("BadLocationException: " + e);
        }
    }

    private void setComponentsLog() {
        // Uses the same order as createTasks: uninstall first, then install.
        setComponentsLog(uninstall, HvdBundle.message("hvd.download.log.uninstall"));
        setComponentsLog(install, HvdBundle.message("hvd.download.log.install"));
    }

    private void setComponentsLog(SystemImageRepo systemImageRepo, String text) {
        if (systemImageRepo != null) {
            setSdkLogOutputText(text, LogConstants.LOG_INFO_COLOR);
            setSdkLogOutputText(String.format(Locale.ENGLISH, "- %s version %s",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()), LogConstants.LOG_INFO_COLOR);
            // The previous entry does not end in a newline, so this call adds a separator plus
            // "\n", leaving a blank line before the next group.
            setSdkLogOutputText("\n", LogConstants.LOG_INFO_COLOR);
        }
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Cancelling here also stops the background tasks when the dialog is closed by other
        // means, such as the window's close control.
        doCancel();
    }

    /**
     * Builds an eight-row, one-column grid: rows 0 to 7 hold the header, separator, description,
     * log, overall label, progress bar, detail label and tips. The texts and icon set here are
     * placeholders that initSelf replaces.
     */
    private void $$$setupUI$$$() { //NOSONAR
        JPanel panel = new JPanel();
        contentPanel = panel;
        panel.setLayout(new GridLayoutManager(8, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JLabel label = new JLabel();
        descriptionLabel = label;
        // $$$getFont$$$ returns null when the label has no base font, and in that case the label
        // keeps its default font.
        Font font = $$$getFont$$$(null, Font.BOLD, 16, label.getFont());
        if (font != null) {
            label.setFont(font);
        }
        label.setText("Installing Requested Components");
        panel.add(label,
            new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JScrollPane scrollPane = new JBScrollPane();
        scrollPane.setVerticalScrollBarPolicy(22);
        // The log scroll pane is the only row that wants to grow vertically, and its preferred
        // height is 400px; -1 leaves the width unset.
        panel.add(scrollPane,
            new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(-1, 400), null));
        JTextPane logPane = new JTextPane();
        logOutput = logPane;
        logPane.setText("");
        // The log pane sits inside the scroll pane, so a long log scrolls instead of stretching
        // the dialog.
        scrollPane.setViewportView(logPane);
        JLabel overallLabel = new JLabel();
        progressOverallLabel = overallLabel;
        overallLabel.setText("");
        panel.add(overallLabel,
            new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JProgressBar bar = new JProgressBar();
        progressBar = bar;
        bar.setForeground(new Color(-16746753));
        panel.add(bar, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel detailLabel = new JLabel();
        progressDetailLabel = detailLabel;
        detailLabel.setText("");
        panel.add(detailLabel,
            new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel tipsText = new JLabel();
        tipsLabel = tipsText;
        tipsText.setText("");
        panel.add(tipsText,
            new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        Container headerPanel = new JPanel();
        // The header row places the icon and the title block left to right.
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.add(headerPanel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                new Dimension(426, 45), null));
        JLabel iconLabel = new JLabel();
        deviceIcon = iconLabel;
        iconLabel.setHorizontalAlignment(0);
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/icons/64_64.png")));
        iconLabel.setText("");
        iconLabel.setVerticalAlignment(0);
        headerPanel.add(iconLabel);
        Container titlePanel = new JPanel();
        // A two-row title block whose 10px left inset separates it from the icon.
        titlePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), 0, 0, false, false));
        headerPanel.add(titlePanel);
        JLabel mainTitle = new JLabel();
        mainTitleLabel = mainTitle;
        Font titleFont = $$$getFont$$$(null, Font.BOLD, 24, mainTitle.getFont());
        if (titleFont != null) {
            mainTitle.setFont(titleFont);
        }
        mainTitle.setText("Configure Hardware Profile");
        titlePanel.add(mainTitle,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 28), null));
        JLabel subTitle = new JLabel();
        subTitleLabel = subTitle;
        // Style -1 keeps the label's current style and only changes the size to 16.
        Font subTitleFont = $$$getFont$$$(null, -1, 16, subTitle.getFont());
        if (subTitleFont != null) {
            subTitle.setFont(subTitleFont);
        }
        subTitle.setText("Harmony OS");
        titlePanel.add(subTitle,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 19),
                null));
        final JSeparator separator1 = new JSeparator();
        panel.add(separator1,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * $$$getRootComponent$$$
     *
     * @return panel
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    /**
     * A null fontName keeps the base font's name; a named font is used only if it can display both
     * 'a' and '1'. A negative style or size keeps the base value, and the method returns null when
     * there is no base font.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font font) {
        if (font == null) {
            return null;
        }
        String name;
        if (fontName == null) {
            name = font.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                name = fontName;
            } else {
                name = font.getName();
            }
        }
        return new Font(name, style >= 0 ? style : font.getStyle(), size >= 0 ? size : font.getSize());
    }
}
