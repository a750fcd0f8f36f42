// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

/** The value a template expression gives, as text. */
public interface Result {
    @Override
    String toString();
}
