// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

/**
 * Makes string patterns and negates any pattern, with or without context.
 */
public class StandardPatterns {
    public static StringPattern string() {
        return new StringPattern();
    }

    public static <T> ElementPattern<T> not(ElementPattern<T> pattern) {
        return new ElementPattern<T>() {
            @Override
            public boolean accepts(Object o) {
                return !pattern.accepts(o);
            }

            @Override
            public boolean accepts(Object o, ProcessingContext context) {
                return !pattern.accepts(o, context);
            }
        };
    }
}
