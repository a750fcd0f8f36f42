// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
    boolean accepts(Object o);

    boolean accepts(Object o, ProcessingContext context);
}
