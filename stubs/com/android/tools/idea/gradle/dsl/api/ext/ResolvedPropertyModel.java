// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.ext;

/** A property of a DSL block: its value as text, set or deleted. */
public interface ResolvedPropertyModel {
    String getName();

    String valueAsString();

    void setValue(Object value);

    void delete();
}
