// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;

/** A template with a key, a group and its text. */
public class TemplateImpl extends Template {
    private final String key;
    private final String text;
    private final String group;

    public TemplateImpl(String key, String text, String group) {
        this.key = key;
        this.text = text;
        this.group = group;
    }

    public String getKey() {
        return key;
    }

    public String getGroupName() {
        return group;
    }

    @Override
    public String getString() {
        return text + getSegmentsText();
    }

    public TemplateImpl copy() {
        TemplateImpl copy = new TemplateImpl(key, text, group);
        getVariables().forEach((name, expression) -> copy.addVariable(name, expression, null, true));
        return copy;
    }

    private com.intellij.openapi.util.TextRange inlineRange;

    /** The document range an inline template replaces; null for a template inserted at the caret. */
    public com.intellij.openapi.util.TextRange getInlineRange() {
        return inlineRange;
    }

    public void setInlineRange(com.intellij.openapi.util.TextRange inlineRange) {
        this.inlineRange = inlineRange;
    }
}
