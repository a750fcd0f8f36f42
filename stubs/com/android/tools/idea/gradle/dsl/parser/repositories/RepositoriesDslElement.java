// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.repositories;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "repositories" block. */
public class RepositoriesDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<RepositoriesDslElement> REPOSITORIES =
            new PropertiesElementDescription<>("repositories", RepositoriesDslElement.class, RepositoriesDslElement::new);

    public RepositoriesDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
