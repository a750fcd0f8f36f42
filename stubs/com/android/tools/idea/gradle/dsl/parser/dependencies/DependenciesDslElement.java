// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.dependencies;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "dependencies" block. */
public class DependenciesDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<DependenciesDslElement> DEPENDENCIES =
            new PropertiesElementDescription<>("dependencies", DependenciesDslElement.class, DependenciesDslElement::new);

    public DependenciesDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
