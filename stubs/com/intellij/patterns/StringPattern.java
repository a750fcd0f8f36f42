// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

/** A pattern of strings. */
public class StringPattern extends ObjectPattern<String, StringPattern> {
    protected StringPattern() {
        super(String.class);
    }

    public StringPattern startsWith(String prefix) {
        return with(new PatternCondition<String>("startsWith") {
            @Override
            public boolean accepts(String s, ProcessingContext context) {
                return s.startsWith(prefix);
            }
        });
    }
}
