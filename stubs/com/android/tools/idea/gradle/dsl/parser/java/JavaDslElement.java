// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.java;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

/** The "java" block. */
public class JavaDslElement extends GradleDslBlockElement {
    public static final PropertiesElementDescription<JavaDslElement> JAVA =
            new PropertiesElementDescription<>("java", JavaDslElement.class, JavaDslElement::new);

    public JavaDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }
}
