// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options.colors;

/** A named plain colour of a colour page. */
public class ColorDescriptor {
    public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
