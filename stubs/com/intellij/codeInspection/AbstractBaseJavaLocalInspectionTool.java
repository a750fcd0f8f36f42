// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

/** An inspection of Java files. */
public abstract class AbstractBaseJavaLocalInspectionTool extends LocalInspectionTool {
}
