// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.documentation;

public abstract class AbstractDocumentationProvider implements DocumentationProvider {
}
