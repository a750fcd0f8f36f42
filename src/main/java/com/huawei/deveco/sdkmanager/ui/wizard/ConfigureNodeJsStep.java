/*
 * Asks for a Node.js location when SdkUtil reports that no valid one is configured. Any edit to
 * the text field makes the wizard re-evaluate its buttons. On completion, the step stores the
 * trimmed path in the IDE's application-level properties.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.intellij.ide.util.PropertiesComponent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Apply wizard step shown before a js component is installed when no Node.js is configured: the
 * js install runs 'npm install' with it.
 */
public class ConfigureNodeJsStep extends SdkWizardStep {
    /**
     * Key under which the accepted path is persisted.
     */
    private static final String ACE_NODE_PATH = "ace.nodejs.path";

    private final JPanel contentPanel = new JPanel(new BorderLayout());

    private final JTextField nodeJsLocation = new JTextField();

    public ConfigureNodeJsStep(String title) {
        super(title);
        contentPanel.add(new JLabel("Node.js Location:"), BorderLayout.WEST);
        contentPanel.add(nodeJsLocation, BorderLayout.CENTER);
        // Insert, remove and attribute changes all route to refresh, so every edit re-runs the
        // button-state update.
        nodeJsLocation.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                refresh();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                refresh();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                refresh();
            }
        });
    }

    private void refresh() {
        // Edits made before a wizard reference is set skip the button update instead of failing.
        if (sdkStepAbstractWizard != null) {
            sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(),
                sdkStepAbstractWizard.isLastStep());
        }
    }

    @Override
    public boolean isStepVisible() {
        // The step is shown only while the currently configured path fails validation.
        return !SdkUtil.validateNodeJSPath();
    }

    @Override
    public boolean validate() {
        return SdkUtil.isValidNodeJSPath(nodeJsLocation.getText().trim());
    }

    @Override
    public boolean doAfterStepRun() {
        // Re-checks the trimmed text, so an invalid path is never saved and the step reports
        // failure.
        if (!validate()) {
            return false;
        }
        PropertiesComponent.getInstance().setValue(ACE_NODE_PATH, nodeJsLocation.getText().trim());
        return true;
    }

    @Override
    public JComponent getComponent() {
        return contentPanel;
    }
}
