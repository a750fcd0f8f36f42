package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.nio.file.Path;
import java.util.Collection;

/**
 * A unit of work on one component under an SDK root.
 */
public interface ComponentTask {
  /**
   * Execute task.
   *
   * @param progress use progress to show the status
   * @return true for success
   */
  boolean execute(Progress progress);

  /**
   * Get the sdk root.
   *
   * @return sdk root path
   */
  Path getSdkRoot();

  /**
   * Get current component.
   *
   * @return return current component
   */
  Component getComponent();

  /**
   * Register.
   *
   * @param listener listener
   */
  void registerListener(TaskStateChangeListener listener);

    /**
     * Read-only view of the registered listeners.
     */
    Collection<TaskStateChangeListener> getListeners();
}
