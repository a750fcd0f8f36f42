// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.build;

import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;

/** The "buildscript" block. */
public class BuildScriptDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<BuildScriptDslElement> BUILDSCRIPT =
            new PropertiesElementDescription<>("buildscript", BuildScriptDslElement.class, BuildScriptDslElement::new);

    public BuildScriptDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }

    @Override
    protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
        // The host IDE's buildscript block also knows "ext" and "repositories"; in this stub those
        // are read as generic blocks.
        return ImmutableMap.of("dependencies", DependenciesDslElement.DEPENDENCIES);
    }
}
