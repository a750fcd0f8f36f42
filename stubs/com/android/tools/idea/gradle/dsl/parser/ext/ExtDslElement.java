// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.ext;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "ext" block. */
public class ExtDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<ExtDslElement> EXT =
            new PropertiesElementDescription<>("ext", ExtDslElement.class, ExtDslElement::new);

    public ExtDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
