// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** A block of named elements, such as "signingConfigs". */
public interface GradleDslNamedDomainContainer {
    PropertiesElementDescription getChildPropertiesElementDescription(String name);

    boolean implicitlyExists(String name);
}
