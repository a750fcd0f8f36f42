// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.configurations;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "configurations" block. */
public class ConfigurationsDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<ConfigurationsDslElement> CONFIGURATIONS =
            new PropertiesElementDescription<>("configurations", ConfigurationsDslElement.class, ConfigurationsDslElement::new);

    public ConfigurationsDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
