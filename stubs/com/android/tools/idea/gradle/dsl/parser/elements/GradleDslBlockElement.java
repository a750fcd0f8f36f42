// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.GradleDslNameConverter;
import com.android.tools.idea.gradle.dsl.parser.semantics.SemanticsDescription;
import com.google.common.collect.ImmutableMap;

import kotlin.Pair;

/** A block such as "name { ... }". */
public class GradleDslBlockElement extends GradlePropertiesDslElement {
    protected GradleDslBlockElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }

    /** How the block's written property names map to model names. */
    public ImmutableMap<Pair<String, Integer>, Pair<String, SemanticsDescription>> getExternalToModelMap(
            GradleDslNameConverter converter) {
        return ImmutableMap.of();
    }
}
