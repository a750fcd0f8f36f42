// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

/** A template listener that does nothing until a method is overridden. */
public abstract class TemplateEditingAdapter implements TemplateEditingListener {
    @Override
    public void templateFinished(Template template, boolean brokenOff) {
    }
}
