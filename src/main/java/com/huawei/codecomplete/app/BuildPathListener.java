/*
 * Keeps a project-based suggestion service informed of the project's library set. An update is
 * scheduled with a delay of 1 when the object is built, and every roots change schedules another
 * through the same debouncer with a longer delay. Each update runs inside a read action and
 * collects the libraries. It sends them with the project directory's canonical path only when the
 * set differs from the one sent last.
 */
package com.huawei.codecomplete.app;

import com.huawei.code.complete.remote.server.DebounceExecutor;
import com.huawei.code.complete.suggestions.IProjectBasedService;
import com.huawei.code.complete.suggestions.ISuggestionService;
import com.huawei.codecomplete.app.buildpath.BuildPathUtil;
import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BuildPathListener implements ModuleRootListener {

  private final Project project;
  /**
   * Last set sent to the service. It is null until the first update, so the first comparison never
   * matches and the first set is always sent.
   */
  private Set<String> prevLibraries = null;
  private final DebounceExecutor buildPathDebouncer = new DebounceExecutor();

  /**
   * Delay for updates caused by roots changes. The constructor uses 1 instead, so the first update
   * comes almost at once.
   */
  private static final int DEBOUNCE_DELAY = 10 * 1000;

  BuildPathListener(Project project) {
    this.project = project;
    buildPathDebouncer.debounce(1L, () -> doUpdateBuildPath(project));
  }

  @Override
  public void beforeRootsChange(@NotNull ModuleRootEvent event) {
    // do nothing
  }

  @Override
  public void rootsChanged(@NotNull ModuleRootEvent event) {
    buildPathDebouncer.debounce(DEBOUNCE_DELAY, () -> doUpdateBuildPath(project));
  }

  private void doUpdateBuildPath(Project project) {
    ApplicationManager.getApplication().runReadAction(() -> {
      VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
      ISuggestionService suggestionService = SuggestionServiceProvider.getInstance()
          .getSuggestionService(project);
      // Services that are not project-based get nothing, and prevLibraries stays unchanged for
      // them.
      if (suggestionService instanceof IProjectBasedService) {
        Set<String> libraries = new HashSet<>(BuildPathUtil.getLibraries(project));
        // An unchanged set is not resent. Copying into a HashSet makes the comparison ignore order
        // and duplicates.
        if (libraries.equals(prevLibraries)) {
          return;
        }
        prevLibraries = libraries;
        IProjectBasedService service = (IProjectBasedService) suggestionService;
        // An empty string stands in when no project directory can be guessed.
        service.setLibraries(projectDir != null ? projectDir.getCanonicalPath() : "", libraries);
      }
    });
  }
}
