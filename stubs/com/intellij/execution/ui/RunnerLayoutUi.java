// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.ui.content.Content;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

/** The tabs of a run or debug window, by id, and the one selected. */
public class RunnerLayoutUi {
    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final Map<Content, String> ids = new LinkedHashMap<>();
    private Content selected;

    public Content createContent(String contentId, JComponent component, String displayName, Icon icon,
            JComponent toFocus) {
        Content content = new Content(component, displayName);
        ids.put(content, contentId);
        return content;
    }

    public void addContent(Content content) {
        contents.put(ids.getOrDefault(content, content.getDisplayName()), content);
    }

    public Content findContent(String contentId) {
        return contents.get(contentId);
    }

    public void selectAndFocus(Content content, boolean requestFocus, boolean forced) {
        selected = content;
    }

    public Content getSelectedContent() {
        return selected;
    }
}
