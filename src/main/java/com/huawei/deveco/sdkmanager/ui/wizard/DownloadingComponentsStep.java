/*
 * Installs the components chosen in earlier wizard steps into the chosen location, then shows the
 * result in a read-only log pane. Entering the step stores the step data, creates a progress
 * object and starts a background install task that calls back when done. That callback updates the
 * log and the wizard's downloading, downloaded and button state on the UI thread. Cancelling
 * reaches the install only through the progress object created on entry.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.ui.progress.DownloadComponentProgress;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTask;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Last step of the first-run wizard: downloads and installs the chosen components into the chosen
 * location and shows the install log.
 */
public class DownloadingComponentsStep extends SdkWizardStep {
    private static final Logger LOGGER = Logger.getInstance(DownloadingComponentsStep.class);

    private final JPanel contentPanel = new JPanel(new BorderLayout());

    private final JTextPane docs = new JTextPane();

    private DependencyData dependencyData;

    private DownloadComponentProgress progress;

    public DownloadingComponentsStep(String title) {
        super(title);
        docs.setEditable(false);
        contentPanel.add(new JScrollPane(docs), BorderLayout.CENTER);
    }

    @Override
    public void enterStep(DependencyData dependencyData) {
        this.dependencyData = dependencyData;
        // The wizard is marked as downloading before the task starts, and onFinished clears the
        // mark.
        sdkStepAbstractWizard.setDownloading(true);
        // A new progress object is made on each entry, and onFinished later reads its error text.
        progress = new DownloadComponentProgress(this);
        BackgroundTask task = new BackgroundTask(progress, new SdkStudioSettings(dependencyData.getSdkPath()),
            dependencyData.getMinComponents(), Collections.emptyList());
        // The callback may arrive off the UI thread, so invokeLaterIfNeeded moves onFinished onto
        // it, because onFinished touches Swing text and wizard buttons.
        task.setFinishedCallback(() -> UIUtil.invokeLaterIfNeeded(this::onFinished));
        ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, new EmptyProgressIndicator());
    }

    private void onFinished() {
        String errorInfo = progress.getErrorInfo();
        // Empty error text counts as success and shows "Done"; otherwise the error text itself is
        // appended in gray, bold, size 12.
        setDocs(errorInfo.isEmpty() ? "Done" : errorInfo, Color.GRAY, true, 12);
        sdkStepAbstractWizard.setDownloading(false);
        // The flags are set before the button refresh, so updateButtonState sees the finished
        // state.
        sdkStepAbstractWizard.setDownloaded(true);
        sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(),
            sdkStepAbstractWizard.isLastStep());
    }

    /**
     * Append a line to the install log.
     *
     * @param msg line
     * @param color text color
     * @param bold whether the line is bold
     * @param fontSize font size
     */
    public void setDocs(String msg, Color color, boolean bold, int fontSize) {
        // A null message adds nothing, not even a line separator.
        if (msg == null) {
            return;
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setForeground(attrSet, color);
        StyleConstants.setBold(attrSet, bold);
        StyleConstants.setFontSize(attrSet, fontSize);
        Document doc = docs.getDocument();
        try {
            // Appends at the end, with a separator before every line but the first, so the log
            // never starts with a blank line.
            doc.insertString(doc.getLength(), (doc.getLength() == 0 ? "" : System.lineSeparator()) + msg, attrSet);
        } catch (BadLocationException e) {
            LOGGER.error("BadLocationException: " + e);
        }
    }

    @Override
    public DependencyData getDependencyData() {
        return dependencyData;
    }

    @Override
    public JComponent getComponent() {
        return contentPanel;
    }

    @Override
    public void doCancel() {
        // Before enterStep runs there is no progress object, so cancelling does nothing.
        if (progress != null) {
            progress.cancel();
        }
    }
}
