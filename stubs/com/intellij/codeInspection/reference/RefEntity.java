// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection.reference;

/** An entry of the inspected code's reference graph. */
public interface RefEntity {
    String getName();
}
