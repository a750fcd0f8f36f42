// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

/** A block whose children are named blocks of one kind, such as the items of "signingConfigs". */
public class GradleDslElementMap extends GradlePropertiesDslElement {
    protected GradleDslElementMap(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
