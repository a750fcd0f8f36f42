/*
 * Collects file-system changes for one project into a ResourceDelta and sends them, debounced, to
 * the project's suggestion service through sourcesChanged, together with the project directory
 * path. It also forwards single document events, which it finds through a static weak map keyed by
 * project, to changeGroup. When the first write is rejected it retries once with the full document
 * text. The service is looked up lazily with double-checked locking, and one lock guards both that
 * lookup and the swap of the pending delta.
 */
package com.huawei.codecomplete.app;

import com.huawei.code.complete.local.AbstractDocumentEvent;
import com.huawei.code.complete.local.DocumentChangeEventGroup;
import com.huawei.code.complete.local.LargeChangeEvent;
import com.huawei.code.complete.local.ResourceDelta;
import com.huawei.code.complete.remote.server.DebounceExecutor;
import com.huawei.code.complete.remote.server.RemoteSuggestionService;
import com.huawei.code.complete.suggestions.IProjectBasedService;
import com.huawei.code.complete.suggestions.ISuggestionService;
import com.huawei.code.complete.suggestions.ITrackingSuggestionService;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class IndexChangesListener {

  /**
   * Volatile for the double-checked lookup in checkService. It is null until that method runs.
   */
  private volatile ISuggestionService suggestionService;
  private final Project project;
  private final DebounceExecutor debounceExecutor = new DebounceExecutor();
  private final Object lock = new Object();
  private static final int DEBOUNCE_DELAY = 100;
  /**
   * Changes pending since the last flush. Under the lock it is swapped for a new object rather
   * than cleared, so a flush sends the old delta while new events collect into the fresh one.
   */
  private ResourceDelta resourceDelta = new ResourceDelta();

  IndexChangesListener(Project project) {
    this.project = project;
    // Schedules an empty flush. That flush calls checkService, which fills in suggestionService.
    scheduleFireChanges(Collections.emptyList());
    // Registered so scheduleDocumentEvent can find this listener by its project. The listener holds
    // its project, so the entry is removed when the project is disposed, or neither is collected.
    LISTENER_WEAK_HASH_MAP.put(project, this);
    Disposer.register(ServiceInitializer.getProjectDisposable(project),
        () -> LISTENER_WEAK_HASH_MAP.remove(project));
  }

  /**
   * suggestionService is null until some flush or document event has looked it up, so file events
   * that arrive before that are dropped.
   */
  void processEvents(@NotNull List<? extends VFileEvent> events) {
    if (SmartAssistSettings.getInstance().isEnablePlugin() && events.size() > 0
        && suggestionService instanceof IProjectBasedService) {
      scheduleFireChanges(events);
    }
  }

  private static final WeakHashMap<Project, IndexChangesListener> LISTENER_WEAK_HASH_MAP =
      new WeakHashMap<>();

  private void scheduleFireChanges(List<? extends VFileEvent> events) {
    VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
    // Null, invalid or temp:-prefixed project directories are logged as errors, and the events are
    // neither recorded nor scheduled.
    if (projectDir == null || !projectDir.isValid() || projectDir.toString().startsWith("temp:")) {
      Logger.getInstance(getClass()).error("Could not get a project dir!");
    } else {
      synchronized (lock) {
      for (VFileEvent event : events) {
        // Creates and copies record the event path as added, content edits record it as changed,
        // and deletes record it as removed. Other event types are ignored.
        if (event instanceof VFileCreateEvent || event instanceof VFileCopyEvent) {
          resourceDelta.pathAdded(event.getPath());
        } else if (event instanceof VFileContentChangeEvent) {
          resourceDelta.pathChanged(event.getPath());
        } else if (event instanceof VFileDeleteEvent) {
          resourceDelta.pathRemoved(event.getPath());
        } else if (event instanceof VFileMoveEvent) {
          // A move is recorded as an addition of the new path and a removal of the old path.
          resourceDelta.pathAdded(event.getPath());
          resourceDelta.pathRemoved(((VFileMoveEvent) event).getOldPath());
        }
      }
      }

      // Scheduled even for an empty batch, as the constructor does. The task takes whatever delta
      // is pending when it runs.
      debounceExecutor.debounce(DEBOUNCE_DELAY, () -> internalFireChanges(projectDir));
    }
  }

  /**
   * A null project, or one with no registered listener, finds nothing in the map and the call does
   * nothing.
   */
  public static void scheduleDocumentEvent(@Nullable Project project,
      @Nullable AbstractDocumentEvent event) {
    IndexChangesListener indexChangesListener = LISTENER_WEAK_HASH_MAP.get(project);
    if (indexChangesListener != null) {
      indexChangesListener.fireDocumentEvent(event);
    }
  }

  private void fireDocumentEvent(AbstractDocumentEvent event) {
    if (!SmartAssistSettings.getInstance().isEnablePlugin()) {
      return;
    }
    // At most two attempts. Attempt 0 sends the event. If changeGroup returns false, the event is
    // rebuilt as a LargeChangeEvent and attempt 1 sends it, and the loop then stops whatever that
    // call returns. If no project directory is found, the second attempt resends the original
    // event.
    for (int i = 0; ; i++) {
      ArrayList<AbstractDocumentEvent> events = new ArrayList<>();
      events.add(event);
      DocumentChangeEventGroup group = new DocumentChangeEventGroup(events);
      checkService();
      boolean writed = ((ITrackingSuggestionService) suggestionService).changeGroup(group);
      if (writed || i != 0) {
        break;
      }
      VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
      if (projectDir != null) {
        // Backslashes are normalized so the prefix test in getLargeDocumentEvent works for Windows
        // paths.
        String eventPath = FilenameUtils.separatorsToUnix(event.getPath());
        event = getLargeDocumentEvent(event, projectDir, eventPath);
      }
    }
  }

  private AbstractDocumentEvent getLargeDocumentEvent(AbstractDocumentEvent event,
      VirtualFile projectDir, String eventPath) {
    // Only paths under the project directory are rebuilt. For example, directory /p and path
    // /p/src/A.java give relPath src/A.java. If the file or its document cannot be found, the
    // original event is returned.
    if (StringUtils.startsWith(eventPath, projectDir.getPath())) {
      String relPath = FilenameUtils.separatorsToUnix(
          Paths.get(projectDir.getPath()).relativize(Paths.get(eventPath)).toString());
      VirtualFile fileByRelativePath = projectDir.findFileByRelativePath(relPath);
      if (fileByRelativePath != null) {
        Document document = FileDocumentManager.getInstance().getDocument(fileByRelativePath);
        if (document != null) {
          event = new LargeChangeEvent(eventPath, document.getText());
        }
      }
    }
    return event;
  }

  private void internalFireChanges(VirtualFile projectDir) {
    // Resolves the service before the swap, so the first flush also performs the lookup.
    checkService();
    ResourceDelta delta;
    // The pending delta is taken and replaced in one locked step, so no event recorded
    // concurrently is lost or sent twice.
    synchronized (lock) {
      delta = resourceDelta;
      resourceDelta = new ResourceDelta();
    }
    ((RemoteSuggestionService) suggestionService).sourcesChanged(
            projectDir.getCanonicalPath(), delta
    );
  }

  private void checkService() {
    if (suggestionService == null) {
      synchronized (lock) {
        if (suggestionService == null) {
          suggestionService = SuggestionServiceProvider.getInstance().getSuggestionService(project);
        }
      }
    }
  }
}
