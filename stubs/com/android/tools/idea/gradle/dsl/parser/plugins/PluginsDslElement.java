// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.plugins;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "plugins" block. */
public class PluginsDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<PluginsDslElement> PLUGINS =
            new PropertiesElementDescription<>("plugins", PluginsDslElement.class, PluginsDslElement::new);

    public PluginsDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
