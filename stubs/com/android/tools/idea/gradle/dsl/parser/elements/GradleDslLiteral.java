// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

/** A property with a plain value. */
public class GradleDslLiteral extends GradleDslElement {
    private Object value;

    public GradleDslLiteral(GradleDslElement parent, GradleNameElement name, Object value) {
        super(parent, name);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
