// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import java.util.LinkedHashMap;
import java.util.Map;

/** A live template: its text with $NAME$ variables and the expressions that give their values. */
public abstract class Template {
    private final Map<String, Expression> variables = new LinkedHashMap<>();
    private boolean toReformat;

    public abstract String getString();

    public void addVariable(String name, Expression expression, Expression defaultValueExpression, boolean isAlwaysStopAt) {
        variables.put(name, expression != null ? expression : defaultValueExpression);
    }

    public void addVariable(String name, String expression, String defaultValue, boolean isAlwaysStopAt) {
        variables.putIfAbsent(name, null);
    }

    public Map<String, Expression> getVariables() {
        return variables;
    }

    public void setToReformat(boolean toReformat) {
        this.toReformat = toReformat;
    }

    public boolean isToReformat() {
        return toReformat;
    }

    private final StringBuilder segments = new StringBuilder();

    private boolean toShortenLongNames;

    private boolean toIndent;

    /** Adds plain text at the end of the template. */
    public void addTextSegment(String text) {
        segments.append(text);
    }

    /** Adds the variable's place, written $NAME$, at the end of the template. */
    public void addVariableSegment(String name) {
        segments.append('$').append(name).append('$');
    }

    /** The text built with addTextSegment and addVariableSegment. */
    public String getSegmentsText() {
        return segments.toString();
    }

    public void setToShortenLongNames(boolean toShortenLongNames) {
        this.toShortenLongNames = toShortenLongNames;
    }

    public void setToIndent(boolean toIndent) {
        this.toIndent = toIndent;
    }
}
