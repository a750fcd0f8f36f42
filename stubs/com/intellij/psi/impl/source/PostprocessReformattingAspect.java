// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

/** Formatting after changes; this host has no formatter, so the computation just runs. */
public class PostprocessReformattingAspect {
    private static final PostprocessReformattingAspect INSTANCE = new PostprocessReformattingAspect();

    /** The stand-in postpones no formatting: nothing is left to do. */
    public void doPostponedFormatting() {
    }

    public void doPostponedFormatting(com.intellij.psi.FileViewProvider viewProvider) {
    }

    public static PostprocessReformattingAspect getInstance(Project project) {
        return INSTANCE;
    }

    public <T> T postponeFormattingInside(Computable<T> computable) {
        return computable.compute();
    }
}
