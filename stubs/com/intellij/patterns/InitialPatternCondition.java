// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

/** The first test of a pattern: the object is of the accepted class. */
public class InitialPatternCondition<T> {
    private final Class<T> acceptedClass;

    public InitialPatternCondition(Class<T> acceptedClass) {
        this.acceptedClass = acceptedClass;
    }

    public Class<T> getAcceptedClass() {
        return acceptedClass;
    }

    public boolean accepts(Object o, ProcessingContext context) {
        return acceptedClass.isInstance(o);
    }

    public void append(StringBuilder builder, String indent) {
        builder.append("instanceOf(").append(acceptedClass.getSimpleName()).append(')');
    }
}
