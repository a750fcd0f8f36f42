package com.huawei.codecomplete.app;

import com.intellij.openapi.Disposable;

/**
 * Parent disposable for project-scoped resources.
 */
public class ProjectDisposable implements Disposable {
  /**
   * Empty on purpose: children registered under it with Disposer are disposed along with it.
   */
  @Override
  public void dispose() {
    // no resources to dispose
  }
}
