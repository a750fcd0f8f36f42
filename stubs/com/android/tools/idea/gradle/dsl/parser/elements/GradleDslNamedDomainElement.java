// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

/** An element of a named domain container, created by a method call or by its name. */
public interface GradleDslNamedDomainElement {
    String getMethodName();

    void setMethodName(String methodName);
}
