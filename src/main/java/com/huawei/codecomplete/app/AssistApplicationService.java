/*
 * Reports whether the plugin is enabled when this application service is built, and again when the
 * IDE closes without restarting. On disposal it shuts down the suggestion service provider and
 * forcibly kills any server process that was handed in through setServerProcess.
 */
package com.huawei.codecomplete.app;

import com.huawei.codecomplete.app.usagedata.harmony.HarmonyUsageDataReporter;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.slf4j.LoggerFactory;

public class AssistApplicationService implements Disposable {

  private Process serverProcess;

  public AssistApplicationService() {
    ApplicationManager.getApplication().getMessageBus().connect()
        .subscribe(AppLifecycleListener.TOPIC, LIFECYCLE_LISTENER);
    HarmonyUsageDataReporter.getInstance()
        .reportPluginEnabled(SmartAssistSettings.getInstance().isEnablePlugin());
  }

  /**
   * Holds no state, so one static instance is shared. On a restart nothing is reported.
   */
  private static final AppLifecycleListener LIFECYCLE_LISTENER = new AppLifecycleListener() {
    @Override
    public void appWillBeClosed(boolean isRestart) {
      if (!isRestart) {
        HarmonyUsageDataReporter.getInstance()
            .reportPluginEnabled(SmartAssistSettings.getInstance().isEnablePlugin());
      }
    }
  };

  @Override
  public void dispose() {
    LoggerFactory.getLogger(getClass()).info("Shutting down Hi Code AI Assist service");
    SuggestionServiceProvider.getInstance().shutdown();
    // The field stays null unless setServerProcess ran, so a disposal without a server only shuts
    // down the provider.
    if (serverProcess != null) {
      LoggerFactory.getLogger(getClass()).info("Shutting down Hi Code AI Assist server process");
      serverProcess.destroyForcibly();
    }
  }

  /**
   * Package-private. It stores the process so that dispose can destroy it, and a null argument
   * throws NullPointerException at once.
   */
  void setServerProcess(@NotNull Process serverProcess) {
    Objects.requireNonNull(serverProcess);
    this.serverProcess = serverProcess;
  }

}
