/*
 * Runs for each opened project. It first wires usage reporting for that project. It then starts
 * the assist service right away if the plugin is enabled or the project is a light ProjectImpl.
 * Otherwise it registers a settings listener that starts the service on the first change that
 * enables the plugin, and it removes that listener when the project's disposable is disposed. A
 * per-project user-data flag, checked and set under a shared lock, keeps repeated enabling changes
 * from starting the service twice.
 */
package com.huawei.codecomplete.app;

import com.huawei.code.ast.usagedata.UsageDataService;
import com.huawei.codecomplete.app.usagedata.LocalUsageDataReporter;
import com.huawei.codecomplete.app.usagedata.harmony.HarmonyUsageDataReporter;
import com.huawei.codecomplete.contributors.settings.ISettingsListener;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class AssistServerStartupActivity implements StartupActivity, DumbAware {

  /**
   * Per-project flag set once the listener has started the service. The key object also serves as
   * the lock for that check-and-set.
   */
  private static final Key<Boolean> INIT_KEY = new Key<>("INIT_ASSIST");

  @Override
  public void runActivity(@NotNull Project project) {
    setupUsageReporter(project);

    boolean pluginEnabled = SmartAssistSettings.getInstance().isEnablePlugin();
    // A light project starts the service even while the plugin setting is off.
    if (pluginEnabled || project instanceof ProjectImpl && ((ProjectImpl) project).isLight()) {
      new ServiceInitializer(project).initAssistService();
    } else {
      ISettingsListener settingsListener = getSettingsListener(project);
      SmartAssistSettings.getInstance().addSettingsListener(settingsListener);
      Disposer.register(ServiceInitializer.getProjectDisposable(project),
          getDisposable(settingsListener));
    }
  }

  private static ISettingsListener getSettingsListener(Project project) {
    return settings -> {
      // The work is moved to a pooled thread, so the settings listener returns at once.
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        boolean first;
        // The check and the set happen under one lock, so two quick enable events cannot both
        // pass. Initialization itself runs outside the lock.
        synchronized (INIT_KEY) {
          first = settings.isEnablePlugin() && !Boolean.TRUE.equals(project.getUserData(INIT_KEY));
          if (first) {
            project.putUserData(INIT_KEY, true);
          }
        }
        if (first) {
          new ServiceInitializer(project).initAssistService();
        }
      });
    };
  }

  /**
   * Unregisters the listener. It is registered under the project disposable, so the listener lives
   * no longer than the project.
   */
  private static Disposable getDisposable(ISettingsListener settingsListener) {
    return () -> SmartAssistSettings.getInstance().removeSettingsListener(settingsListener);
  }

  /**
   * Runs for every project, so each call installs a new LocalUsageDataReporter in the shared
   * UsageDataService. The stats listeners are bound to the project disposable.
   */
  private void setupUsageReporter(@NotNull Project project) {
    UsageDataService.getInstance().setUsageDataReporter(new LocalUsageDataReporter());
    UsageStatsUtil.getInstance().addListeners(project, ServiceInitializer.getProjectDisposable(project));
    UsageStatsUtil.getInstance().setUsageStatsReporter(HarmonyUsageDataReporter.getInstance());
  }
}
