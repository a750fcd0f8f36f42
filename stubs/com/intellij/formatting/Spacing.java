// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

/**
 * The white space between two blocks: spaces, line feeds, and how many existing line breaks and blank lines stay.
 * A dependent spacing needs its line feeds only when its range spans lines.
 */
public class Spacing {
    private final int minSpaces;
    private final int maxSpaces;
    private final int minLineFeeds;
    private final boolean keepLineBreaks;
    private final int keepBlankLines;
    private final TextRange dependency;

    protected Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines,
                      TextRange dependency) {
        this.minSpaces = minSpaces;
        this.maxSpaces = maxSpaces;
        this.minLineFeeds = minLineFeeds;
        this.keepLineBreaks = keepLineBreaks;
        this.keepBlankLines = keepBlankLines;
        this.dependency = dependency;
    }

    public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks,
                                        int keepBlankLines) {
        return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines, null);
    }

    public static Spacing createDependentLFSpacing(int minSpaces, int maxSpaces, TextRange dependency,
                                                   boolean keepLineBreaks, int keepBlankLines) {
        return new Spacing(minSpaces, maxSpaces, 0, keepLineBreaks, keepBlankLines, dependency);
    }

    public int getMinSpaces() {
        return minSpaces;
    }

    public int getMaxSpaces() {
        return maxSpaces;
    }

    public int getMinLineFeeds() {
        return minLineFeeds;
    }

    public boolean shouldKeepLineFeeds() {
        return keepLineBreaks;
    }

    public int getKeepBlankLines() {
        return keepBlankLines;
    }

    /** The range whose spanning lines adds a line feed, or null. */
    public TextRange getDependency() {
        return dependency;
    }

    @Override
    public String toString() {
        return "Spacing(" + minSpaces + ".." + maxSpaces + " spaces, " + minLineFeeds + " line feeds"
            + (dependency == null ? "" : ", depends on " + dependency) + ")";
    }
}
