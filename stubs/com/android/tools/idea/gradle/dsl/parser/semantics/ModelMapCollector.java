// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.semantics;

import com.google.common.collect.ImmutableMap;

import java.util.stream.Collector;

import kotlin.Pair;

/** Collects rows {external name, arity, model name, semantics} into a map. */
public final class ModelMapCollector {
    private ModelMapCollector() {
    }

    public static Collector<Object[], ?, ImmutableMap<Pair<String, Integer>, Pair<String, SemanticsDescription>>> toModelMap() {
        return Collector.of(ImmutableMap.Builder<Pair<String, Integer>, Pair<String, SemanticsDescription>>::new,
                (builder, row) -> builder.put(new Pair<>((String) row[0], (Integer) row[1]),
                        new Pair<>((String) row[2], (SemanticsDescription) row[3])),
                (first, second) -> first.putAll(second.build()),
                ImmutableMap.Builder::build);
    }
}
