/*
 * Each edit sends the full document text as a single large change event inside a one-event group.
 * The group is keyed by the file path with Unix separators. Nothing is sent once the project is
 * disposed or while the plug-in is disabled in the settings.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.local.AbstractDocumentEvent;
import com.huawei.code.complete.local.DocumentChangeEventGroup;
import com.huawei.code.complete.local.LargeChangeEvent;
import com.huawei.code.complete.suggestions.ITrackingSuggestionService;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;

import java.util.Collections;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Sends the new text of an edited document to the tracking suggestion service, so that its view of the file stays
 * current between completions.
 */
class DocumentChangeNotifier implements DocumentListener {
    private final ITrackingSuggestionService service;
    private final String path;
    private final Project project;

    DocumentChangeNotifier(ITrackingSuggestionService service, String path, Project project) {
        this.service = service;
        // The path gets forward slashes on every system, so C:\a\B.java becomes C:/a/B.java.
        this.path = FilenameUtils.separatorsToUnix(path);
        this.project = project;
    }

    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
        if (project.isDisposed() || !SmartAssistSettings.getInstance().isEnablePlugin()) {
            return;
        }
        // The event's offsets are not used. Each change carries the whole text, so one event
        // brings the service's copy of the file up to date.
        AbstractDocumentEvent change = new LargeChangeEvent(path, event.getDocument().getText());
        service.changeGroup(new DocumentChangeEventGroup(Collections.singletonList(change)));
    }
}
