// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

/** Hears when a live template ends. */
public interface TemplateEditingListener {
    void templateFinished(Template template, boolean brokenOff);
}
