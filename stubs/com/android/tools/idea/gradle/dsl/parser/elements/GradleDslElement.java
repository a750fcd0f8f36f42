// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

/** A node of a build file's DSL tree. */
public abstract class GradleDslElement {
    private final GradleDslElement parent;
    private final GradleNameElement name;

    protected GradleDslElement(GradleDslElement parent, GradleNameElement name) {
        this.parent = parent;
        this.name = name;
    }

    public GradleDslElement getParent() {
        return parent;
    }

    public GradleNameElement getNameElement() {
        return name;
    }

    public String getName() {
        return name.name();
    }

    public boolean isBlockElement() {
        return false;
    }
}
