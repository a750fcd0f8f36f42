/*
 * Passes each batch of virtual file system events, after it has been applied, to an
 * IndexChangesListener built for the given project.
 */
package com.huawei.codecomplete.app;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class BulkIndexListener implements BulkFileListener {

  private final IndexChangesListener changesListener;

  public BulkIndexListener(@Nullable Project project) {
    this.changesListener = new IndexChangesListener(project);
  }

  @Override
  public void after(@NotNull List<? extends VFileEvent> events) {
    changesListener.processEvents(events);
  }

}
