// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.semantics;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;

import java.util.function.BiFunction;

/** How a child block of a given name is made. */
public final class PropertiesElementDescription<T extends GradleDslElement> {
    public final String name;
    public final Class<T> clazz;
    public final BiFunction<GradleDslElement, GradleNameElement, T> constructor;

    public PropertiesElementDescription(String name, Class<T> clazz,
            BiFunction<GradleDslElement, GradleNameElement, T> constructor) {
        this.name = name;
        this.clazz = clazz;
        this.constructor = constructor;
    }
}
