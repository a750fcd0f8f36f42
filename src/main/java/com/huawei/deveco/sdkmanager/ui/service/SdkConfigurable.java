/*
 * Settings page for the SDK manager. It builds an SdkConfigPanel and refreshes it with true each
 * time the panel's component is added to an ancestor. On apply it does one of two things. If a
 * background task is running, it hands that task to the dialog handler. Otherwise it starts a
 * cancelable task for the components collected from the tree tables. createComponent must run
 * before isModified, apply or reset, since those use the panel it stores.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkStepDialogHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.ui.AncestorListenerAdapter;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;

public class SdkConfigurable implements SearchableConfigurable, Configurable.NoScroll {
    private static final Logger LOGGER = Logger.getInstance(SdkConfigurable.class);

    private SdkConfigPanel sdkConfigPanel;
    private Runnable myChannelChangedCallback;

    @Override
    public String getId() {
        return "SdkWebView";
    }

    @Override
    public String getDisplayName() {
        return "HarmonyOS SDK";
    }

    @Override
    public JComponent createComponent() {
        sdkConfigPanel = new SdkConfigPanel();
        // Callback shared by the ancestor listener; apply refreshes with false instead.
        myChannelChangedCallback = () -> sdkConfigPanel.refresh(true);
        JComponent sdkComponent = sdkConfigPanel.getComponent();
        sdkComponent.addAncestorListener(new AncestorListenerAdapter() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Runs on every ancestorAdded event, not only the first, so the panel refreshes
                // each time it is attached again.
                myChannelChangedCallback.run();
            }
        });
        return sdkComponent;
    }

    @Override
    public boolean isModified() {
        return sdkConfigPanel.isModified();
    }

    @Override
    public void apply() {
        BackgroundTask task = BackgroundTaskManager.getInstance().getBackgroundTask();
        // A running task goes to the dialog handler instead of starting a second task.
        if (task != null) {
            SdkStepDialogHandler.processYesDialog(task, sdkConfigPanel);
            sdkConfigPanel.refresh(false);
        } else {
            // The components gathered from the panel's tree table list are run as a new cancelable
            // task, then the panel refreshes.
            RequiredComponent requiredComponent = sdkConfigPanel.getComponentCollection(sdkConfigPanel.getTreeTableList());
            sdkConfigPanel.executeCancelableTask(requiredComponent);
            sdkConfigPanel.refresh(false);
        }
    }

    @Override
    public void reset() {
        sdkConfigPanel.reset();
        // Runs after the panel's reset, so the modified check sees the restored state.
        SdkConfigPanel.checkModified();
    }
}
