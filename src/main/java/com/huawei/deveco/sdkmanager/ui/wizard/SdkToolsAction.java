/*
 * Opens the IDE settings dialog at the SDK configurable created for SdkConfigProvider; as a
 * DumbAwareAction it stays available during indexing.
 */
package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.ui.service.SdkConfigProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;
import com.intellij.openapi.project.DumbAwareAction;

import java.util.Objects;

/**
 * description about SdkToolsAction
 */
public class SdkToolsAction extends DumbAwareAction {
    @Override
    public void actionPerformed(final AnActionEvent event) {
        Objects.requireNonNull(event, "event should not be null");

        final Configurable configurable =
                ConfigurableExtensionPointUtil.createApplicationConfigurableForProvider(SdkConfigProvider.class);
        // If no configurable is created for the provider, nothing is shown.
        if (configurable == null) {
            return;
        }

        // A null project opens the application-level settings.
        ShowSettingsUtil.getInstance().showSettingsDialog(null, configurable.getClass());
    }
}
