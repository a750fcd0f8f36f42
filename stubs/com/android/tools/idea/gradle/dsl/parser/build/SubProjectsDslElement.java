// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.build;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "subprojects" block. */
public class SubProjectsDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<SubProjectsDslElement> SUBPROJECTS =
            new PropertiesElementDescription<>("subprojects", SubProjectsDslElement.class, SubProjectsDslElement::new);

    public SubProjectsDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
